/*
 * Base screen that creates its presenter only once permissions are granted, then passes lifecycle
 * events and button clicks to that presenter. Subclasses supply the layout, the permission check
 * and request, and the presenter through overridable hooks that are empty or false here. onCreate
 * sets the layout, finds the busy indicator, then checks permissions. A permission result repeats
 * that check. showBusy and hideBusy may be called from any thread and toggle the indicator on the
 * UI thread.
 */
package app.editor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.camera.OverlayController;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Stays null until createPresenter runs, so the lifecycle hooks check for null before
     * forwarding to it.
     */
    protected OverlayController presenter;
    public View busyView;
    /**
     * Starts at 0, so the first click always passes the debounce.
     */
    private long lastClickTime;

    /**
     * Runs from onCreate and again after each permission result, so the presenter is created as
     * soon as the check passes.
     */
    private void setupAfterPermissions() {
        if (this.hasPermissions()) {
            this.createPresenter();
        } else {
            this.requestPermissions();
        }
    }

    public void createPresenter() {
    }

    public boolean hasPermissions() {
        return false;
    }

    public void hideBusy() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 is View.VISIBLE, so the indicator is hidden only when it is currently shown.
                if (BaseActivity.this.busyView != null && BaseActivity.this.busyView.getVisibility() == 0) {
                    BaseActivity.this.busyView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void initLayout() {
    }

    /**
     * A child started with request code 1 that returns OK with the finish flag makes this screen
     * pass the same flag to its own caller and finish, so a chain of screens unwinds together.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    boolean back2Menu = data.getBooleanExtra("INTENT_DONE_TO_FINISH", false);
                    if (back2Menu) {
                        Intent to = new Intent();
                        to.putExtra("INTENT_DONE_TO_FINISH", true);
                        this.setResult(RESULT_OK, to);
                        this.finish();
                    }
                }
            }
        }
    }

    public void onBtnClick(View view) {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;

        // preventing double clicks, using threshold of 300 ms
        if (elapsedTime < 300) {
            return;
        }
        this.lastClickTime = currentClickTime;

        // Clicks are ignored while the busy indicator is showing.
        if (findViewById(R.id.busy_pb).getVisibility() == View.VISIBLE) {
            return;
        }

        presenter.onIndexChanged(view.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or busyView would be null.
        this.initLayout();

        this.busyView = findViewById(R.id.busy_pb);
        this.setupAfterPermissions();
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            this.presenter.loadOverlay();
        }
        super.onPause();
    }

    public void onPrepare() {
    }

    /**
     * The request code and grant results are ignored. hasPermissions is checked again, and if it
     * still fails nothing more is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hasPermissions()) {
            this.setupAfterPermissions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.presenter != null) {
            this.presenter.onLoaded();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (this.presenter != null) {
            this.presenter.setRenderMode(level);
        }
    }

    public void prepare() {
        this.onPrepare();
    }

    public void requestPermissions() {
    }

    public void showBusy() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseActivity.this.busyView != null && BaseActivity.this.busyView.getVisibility() == View.GONE) {
                    BaseActivity.this.busyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

/*
 * Photo editing screen that needs only storage permission and uses a PhotoEditor as its presenter.
 * Results from child screens are routed to the presenter by request code. Back presses first pop
 * any fragment back stack, then ask before quitting with unsaved work. A static counter tracks how
 * many instances have been created and not yet destroyed. Ads are loaded on each resume, and an ad
 * is shown before a confirmed quit.
 */
package app.editor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import app.camera.PhotoEditor;
import app.util2.BitmapLoader;
import app.util2.StoragePermissionHelper;

import com.velsavex.corephoto.view.RationaleDialog;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class EditorActivity extends BaseActivity
{
    /**
     * Incremented in onCreate and decremented in onDestroy. It is static, so every instance shares
     * one count.
     */
    public static int activeCount = 0;

    public EditorActivity()
    {
    }

    @Override
    public void createPresenter()
    {
        // Same instance in both fields: the base class forwards lifecycle events, and this class
        // calls editor-specific methods.
        this.presenter = this.presenter3 = new PhotoEditor(this);
    }

    @Override
    public void initLayout()
    {
        this.setContentView(R.layout.tr_activity_editor);
    }

    @Override
    public boolean hasPermissions()
    {
        return StoragePermissionHelper.hasStoragePermission(this);
    }

    @Override
    public void requestPermissions()
    {
        StoragePermissionHelper.requestStoragePermission(this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results that are not OK are dropped without calling super. Codes 1001, 1002, 1004 and
        // 1006 return before super, so only other codes, such as 1 with its finish flag, reach the
        // base handling.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Code 1001 reads one path extra, and its intent is used without a null check.
                    String path = intent.getStringExtra("INTENT_OUT_PATH");
                    this.presenter3.setInputPath(path);
                    return;
                case 1002:
                    String[] paths = intent.getStringArrayExtra("INTENT_PATHS");
                    // Exactly one path is accepted. A missing array, an empty one or one with
                    // several entries shows a toast and leaves the input path unchanged.
                    if (paths == null || paths.length != 1) {
                        BitmapLoader.showCenteredToast(this, "Error: Uri is empty, Please email us to fix it");
                        return;
                    }
                    this.presenter3.setInputPath(paths[0]);
                    return;
                case 1004:
                    this.presenter3.onCropResult();
                    return;
                case 1006:
                    this.presenter3.onTiltResult();
                    return;
            }

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onBackPressed()
    {
        // Checked in order: platform fragments first, then support fragments, so a back press
        // closes open fragments before it can quit.
        if (this.getFragmentManager().getBackStackEntryCount() > 0) {
            this.getFragmentManager().popBackStack();
        } else if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
        } else if (this.presenter3 == null) {
            super.onBackPressed();
        } else if (this.presenter3.dismissCurrentEditor()) {
            new RationaleDialog(this, R.string.title_warning, R.string.str_quit_without_saving,
                    android.R.string.cancel, android.R.string.ok, Message.obtain(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // The dialog reports the chosen button in arg1. Only RESULT_OK (-1) goes on to
                    // show an ad and finish.
                    if (msg.arg1 != RESULT_OK) {
                        return;
                    }
                    com.pesonal.adsdk.AdManager.getInstance(EditorActivity.this).showAd(R.mipmap.ic_launcher, EditorActivity.this,
                            new com.pesonal.adsdk.AdManager.AdFinishListener() {
                                @Override
                                public void onAdFinished() {
                                    EditorActivity.this.finish();
                                }
                            }
                    );
                }
            })).show();
        }
    }

    protected PhotoEditor presenter3;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate ( savedInstanceState );
        EditorActivity.activeCount++;
    }

    @Override
    public void onDestroy()
    {
        EditorActivity.activeCount--;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent)
    {
        // Only key code 23 is taken over: it applies the edits and consumes the event. Every other
        // key goes to the default handling.
        if (i != 23) {
            return super.onKeyDown(i, keyEvent);
        }
        this.presenter3.applyEdits();
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Ads are preloaded on every resume, and the empty callbacks ignore whether loading
        // succeeded.
        com.pesonal.adsdk.AdManager.getInstance(this).loadInterstitialAd(this, new com.pesonal.adsdk.AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        com.pesonal.adsdk.AdManager.getInstance(this).loadNativeAd(this, new com.pesonal.adsdk.AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });
    }
}

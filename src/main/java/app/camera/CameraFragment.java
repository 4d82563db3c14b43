/*
 * Drives a camera screen: it builds the GL preview, routes toolbar taps to camera actions or to
 * effect and frame grid panels, and writes each captured bitmap to the path held in rendererName.
 * That path starts as a timestamped JPEG in the media directory. When another app asks for a
 * capture, it becomes the Uri path that app supplied, unless that path lies inside this app's data
 * directory. After saving, a finishAfterSave screen returns the path and closes; otherwise it may
 * open the share screen and picks a new path for the next shot.
 */
package app.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;

import app.blender2.CameraGLView;
import app.editor.ui.CameraActivity;
import app.item.EffectItem;
import app.util2.BitmapLoader;
import app.util2.PreferenceStore;
import app.share.ShareLauncher;
import com.velsavex.corephoto.SettingsActivity;
import tool.video.multipleblender.bgeraser.magiccut.R;

import java.io.File;
import java.io.IOException;

public class CameraFragment extends CameraOverlay {
    /**
     * Set by the INTENT_DONE_TO_FINISH extra or by an image-capture request; decides whether a
     * saved capture ends the screen.
     */
    private boolean finishAfterSave;

    public CameraFragment(CameraActivity activity) {
        super(activity);
    }

    @Override
    public void onPrepare() {
        glView = new CameraGLView(activity, this, log);
    }

    @Override
    public void initHelper() {
        super.initHelper();
        // Default target, replaced below only for an image-capture request with a usable Uri path.
        rendererName = new File(BitmapLoader.peekInstance().getMediaDirectory(), BitmapLoader.timestampFileName() + ".jpg").getAbsolutePath();

        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            finishAfterSave = activity.getIntent().getExtras().getBoolean("INTENT_DONE_TO_FINISH");
        }
        // Started by another app to capture a photo: save where it asks and return the result
        Intent intent = activity.getIntent();
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            Parcelable output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            finishAfterSave = true;
            // Without a Uri output the default path is kept and the camera_r1_btn view is hidden.
            if (output == null || !(output instanceof Uri)) {
                if (activity.findViewById(R.id.camera_r1_btn) != null) {
                    activity.findViewById(R.id.camera_r1_btn).setVisibility(View.INVISIBLE);
                }
            } else {
                String requestedPath = ((Uri) output).getPath();
                // A requested path inside the app's own data directory is ignored, leaving the
                // default media path.
                if (requestedPath != null && !isInsideAppData(requestedPath)) {
                    rendererName = requestedPath;
                }
            }
        }
    }

    /**
     * Compares canonical paths so .. segments are resolved first; for example
     * /data/data/pkg/../pkg/files/a.jpg becomes /data/data/pkg/files/a.jpg and matches. Appending
     * the separator keeps a sibling such as /data/data/pkgx from matching. If canonicalization
     * fails, the path counts as inside and is rejected.
     */
    private boolean isInsideAppData(String path) {
        try {
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /** Shows the picture just saved on the share screen. */
    @Override
    public void onRelease() {
        ShareLauncher.startShareWithAd(activity, rendererName);
    }

    @Override
    public void loadOverlay() {
        // Hides the toolbar and pauses the GL preview while the overlay loads; onLoaded resumes
        // it.
        slideOutToolbar();
        glView.onPause();
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        overlayKeys = SettingsActivity.loadRandomOps(1, activity);
        slideOutToolbar();
        glView.onResume();
    }

    @Override
    public void onIndexChanged(int lastIndex) {
        // lastIndex is compared with view ids, so each button maps to one action and other ids go
        // to the superclass.
        if (lastIndex == R.id.camera_switch_btn) {
            resetCamera();
        } else if (lastIndex == R.id.camera_capture_ib) {
            startSelfTimer();
        } else if (lastIndex == R.id.camera_random_btn) {
            // With activeOption at -1, onItemSelected assigns neither overlay.
            activeOption = -1;
            resetState();
        } else if (lastIndex == R.id.camera_effect_btn) {

            // The grid is filled only after the hide animation ends; selectedIndex is -1 when
            // primaryOverlay is not in the list.
            hidePanelAnimated(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    items = overlays;
                    selectedIndex = items.indexOf(primaryOverlay);
                    showGridPanel(1);
                }
            });
        } else if (lastIndex == R.id.camera_frame_btn) {

            hidePanelAnimated(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Same flow as the effect button, but for frames: grid mode 2 and
                    // secondaryOverlay.
                    items = secondaryOverlays;
                    selectedIndex = items.indexOf(secondaryOverlay);
                    showGridPanel(2);
                }
            });
        } else if (lastIndex == R.id.camera_quit) {
            activity.onBackPressed();
        } else {
            super.onIndexChanged(lastIndex);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        // The saved flash mode is applied once the camera's list of modes is loaded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFlashModes();
                applyFlashMode();
                slideInToolbar();
            }
        });
    }

    @Override
    public void onItemSelected(int index) {
        // An index at or past the list end skips the assignment but still reaches the superclass.
        if (index < items.size()) {
            EffectItem item = items.get(index);
            // activeOption 1 stores into primaryOverlay and 2 into secondaryOverlay; any other
            // value stores nothing.
            if (activeOption == 1) {
                primaryOverlay = item;
            } else if (activeOption == 2) {
                secondaryOverlay = item;
            }
        }
        super.onItemSelected(index);
    }

    @Override
    public void onBitmapReady(Bitmap bmp) {
        if (bmp != null) {
            // Rotated by the activity's orientation before being written to rendererName.
            BitmapLoader.peekInstance().saveBitmap(BitmapLoader.rotateBySensor(bmp, activity.getOrientation()), rendererName);
            if (finishAfterSave) {
                final Intent data = new Intent();
                data.putExtra("INTENT_OUT_PATH", rendererName);
                // Captures arrive on the GL thread; the screen is closed from the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                });
            } else {
                // onRelease reads rendererName, so it must run before the path is replaced; the
                // preference defaults to showing.
                if (PreferenceStore.getInstance().getBoolean("PREF_SHOW_AFTER_CAPTURE", true))
                    onRelease();
                // A fresh timestamped name keeps the next capture from overwriting this one.
                rendererName = new File(BitmapLoader.peekInstance().getMediaDirectory(), BitmapLoader.timestampFileName() + ".jpg").getAbsolutePath();
            }
        }
        // The superclass is always notified, with null rather than the bitmap, even when no bitmap
        // arrived.
        super.onBitmapReady(null);
    }
}

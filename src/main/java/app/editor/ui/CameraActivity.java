/*
 * Camera screen that needs both storage and camera permission before it creates its CameraFragment
 * presenter. It tracks the device's reported orientation in degrees while it is in the foreground
 * and loads ads on each resume. A back press finishes the screen only after an ad is shown, and
 * only when the presenter is missing or idle.
 */
package app.editor.ui;

import android.os.Bundle;
import android.view.OrientationEventListener;

import app.camera.CameraFragment;
import app.util2.StoragePermissionHelper;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class CameraActivity extends BaseActivity
{
    private OrientationEventListener orientationListener;
    /**
     * Holds the last value from the orientation listener, in degrees, or
     * OrientationEventListener.ORIENTATION_UNKNOWN (-1) when the device is flat. It changes only
     * between onResume and onPause.
     */
    public int orientation;
    public CameraActivity()
    {
    }

    @Override
    public void createPresenter()
    {
        // One instance is stored in both fields, so the base class's lifecycle forwarding and this
        // class's isIdle check reach the same presenter.
        this.presenter = this.presenter2 = new CameraFragment(this);
    }

    @Override
    public void initLayout()
    {
        this.setContentView(R.layout.tr_activity_camera);
    }

    @Override
    public boolean hasPermissions()
    {
        return StoragePermissionHelper.hasStoragePermission(this) && StoragePermissionHelper.hasCameraPermission(this);
    }

    @Override
    public void requestPermissions()
    {
        StoragePermissionHelper.requestMediaPermissions(this, true);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onBackPressed()
    {
        // Without a presenter (for example, while permissions are still missing), back shows an ad
        // and finishes without checking for idle.
        if (this.presenter2 == null) {
            com.pesonal.adsdk.AdManager.getInstance(this).showAd(R.mipmap.ic_launcher, this,
                    new com.pesonal.adsdk.AdManager.AdFinishListener() {
                        @Override
                        public void onAdFinished() {
                            CameraActivity.this.finish();
                        }
                    }
            );
            return;
        }

        // A busy presenter swallows the back press entirely.
        if (!this.presenter2.isIdle()) {
            return;
        } else
            com.pesonal.adsdk.AdManager.getInstance(this).showAd(R.mipmap.ic_launcher, this,
                    new com.pesonal.adsdk.AdManager.AdFinishListener() {
                        @Override
                        public void onAdFinished() {
                            CameraActivity.this.finish();
                        }
                    }
            );
    }

    protected CameraFragment presenter2;


    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate ( savedInstanceState );
        // Created after super.onCreate, so it exists before the first onResume enables it.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                orientation = degrees;
            }
        };
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Interstitial and native ads are requested on every resume, and both load callbacks are
        // empty.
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
        orientationListener.enable();
    }

    @Override
    public void onPause()
    {
        // Disabled before super.onPause so that orientation updates stop while the screen is in
        // the background.
        orientationListener.disable();
        super.onPause();
    }

}

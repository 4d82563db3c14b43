/*
 * Shows an interstitial ad, and once it finishes, opens the share screen for path. The path is
 * passed as the INTENT_OUT_PATH extra and also stored in AppState.sharedOutputPath. The activity
 * is started with request code 1.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import app.camera.PhotoEditor;

import app.state.AppState;

import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.SplashExit.activities.S_ShareActivity;

public class AdShareLauncher extends PhotoEditor {

    public static void launchShareAfterAd(final Activity activity, final String path){
        com.pesonal.adsdk.AdManager.getInstance(activity)
                .showInterstitialAd(R.mipmap.ic_launcher, activity, new com.pesonal.adsdk.AdManager.AdFinishListener() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(activity, S_ShareActivity.class);
                        intent.putExtra("INTENT_OUT_PATH",
                                path);
                        AppState.sharedOutputPath = path;
                        activity.startActivityForResult(intent, 1);
                    }
                });
    }

    /**
     * Passes null to the superclass constructor; the shown entry point is static.
     */
    protected AdShareLauncher() {
        super(null);
    }
}

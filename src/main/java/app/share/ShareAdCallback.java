/*
 * Ad finish listener that opens the share screen using the activity and path of the ShareRunnable
 * it was built with.
 */
package app.share;

import android.content.Intent;

import app.state.AppState;

import tool.video.multipleblender.bgeraser.magiccut.SplashExit.activities.S_ShareActivity;

class ShareAdCallback implements com.pesonal.adsdk.AdManager.AdFinishListener {
    /**
     * Read only when the ad finishes.
     */
    final ShareRunnable outer;

    ShareAdCallback(ShareRunnable outer) {
        this.outer = outer;
    }

    // opens the share screen for the output path
    @Override
    public void onAdFinished() {
        Intent intent = new Intent(outer.activity, S_ShareActivity.class);
        intent.putExtra("INTENT_OUT_PATH", outer.path);
        AppState.sharedOutputPath = outer.path;
        outer.activity.startActivityForResult(intent, 1);
    }
}

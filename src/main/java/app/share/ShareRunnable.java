/*
 * When run, shows an interstitial ad and passes a ShareAdCallback bound to this runnable's
 * activity and path.
 */
package app.share;

import android.app.Activity;

import tool.video.multipleblender.bgeraser.magiccut.R;

class ShareRunnable implements Runnable {
    final Activity activity;
    final String path;

    ShareRunnable(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        com.pesonal.adsdk.AdManager.getInstance(activity).showInterstitialAd(R.mipmap.ic_launcher,
                activity, new ShareAdCallback(this));
    }
}

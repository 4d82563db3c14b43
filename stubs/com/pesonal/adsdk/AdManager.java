package com.pesonal.adsdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad service (an outside SDK that cannot be had here). It shows no ad: every
 * "show" hands control back at once through its finish/close listener, every load reports a
 * failure, and the native-ad banner stays hidden. All callers of the ad service use this class.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public interface AdFinishListener {
        void onAdFinished();
    }

    public interface AdCloseListener {
        void onAdClosed();
    }

    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }

    public interface NativeAdListener {
        void onShowBanner();

        void onHideBanner();
    }

    public static AdManager getInstance(Activity activity) {
        return INSTANCE;
    }

    public void showInterstitialAd(int iconRes, Activity activity, AdFinishListener listener) {
        listener.onAdFinished();
    }

    public void showBackPressAd(int iconRes, Activity activity, AdFinishListener listener) {
        listener.onAdFinished();
    }

    public void showAd(int iconRes, Activity activity, AdFinishListener listener) {
        listener.onAdFinished();
    }

    public void showInterstitial(int iconRes, Activity activity, AdCloseListener listener) {
        listener.onAdClosed();
    }

    public void showBackInterstitial(int iconRes, Activity activity, AdCloseListener listener) {
        listener.onAdClosed();
    }

    public void showNativeAd(Activity activity, ViewGroup container, NativeAdListener listener) {
        listener.onHideBanner();
    }

    public void loadInterstitialAd(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }

    public void loadBackPressAd(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }

    public void loadNativeAd(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }

    public void loadInterstitial(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }

    public void loadBackInterstitial(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }
}

// Stand-in for the IronSource ad SDK: nothing is ready before init, then a rewarded video and an
// interstitial are; a banner loads at once. A shown ad calls its listener as a finished ad does.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSource";
    private static boolean sInitialized, sInterstitialReady;
    private static RewardedVideoListener sRewardedVideoListener;

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) { sInitialized = true; }
    public static void onResume(Activity activity) { }
    public static void setConsent(boolean consent) { Log.i(TAG, "consent " + consent); }
    public static void setRewardedVideoListener(RewardedVideoListener listener) { sRewardedVideoListener = listener; }
    public static boolean isRewardedVideoAvailable() { return sInitialized; }
    /**
     * Always false here, whatever the placement.
     */
    public static boolean isRewardedVideoPlacementCapped(String placementName) { return false; }

    /**
     * Calls opened, rewarded and closed at once, even before init; the real SDK plays the ad
     * asynchronously and reports failures through onRewardedVideoAdShowFailed.
     */
    public static void showRewardedVideo(String placementName) {
        sRewardedVideoListener.onRewardedVideoAdOpened();
        sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
        sRewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void loadInterstitial() { sInterstitialReady = sInitialized; }
    public static boolean isInterstitialReady() { return sInterstitialReady; }

    public static void showInterstitial(String placementName) {
        Log.i(TAG, "interstitial " + placementName);
        sInterstitialReady = false;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) { return new IronSourceBannerLayout(activity); }
    public static void loadBanner(IronSourceBannerLayout banner) { banner.listener.run(); }
    public static void destroyBanner(IronSourceBannerLayout banner) { banner.listener = null; }
}

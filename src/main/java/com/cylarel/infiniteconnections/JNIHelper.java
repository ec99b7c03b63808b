/*
 * Bridges native game code and the Java platform layer. Each static wrapper forwards to the
 * current GameActivity from getActivity, so calls only work while an activity is alive. The native
 * declarations go the other way: Java code calls handleRewardVideoSuccess, handleBannerAdLoaded
 * and handlePromptConsent on the GL thread.
 */
package com.cylarel.infiniteconnections;

public class JNIHelper {



    /**
     * serviceId 1 routes to Firebase and 2 to Kochava and Facebook; other ids are ignored.
     */
    public static void trackEvent(String eventName, String values, int serviceId) {
        GameActivity.getActivity().trackEvent(eventName, values, serviceId);
    }

    public static void supportMail(String body) {  
        GameActivity.getActivity().supportMail(body);  
    }  

    public static void rateApp() {  
        GameActivity.getActivity().rateApp();  
    }  

    public static void shareApp() {  
        GameActivity.getActivity().share();  
    }  

    public static void showFullscreenAd(String placement) {  
        GameActivity.getActivity().showFullscreenAd(placement);  
    }  

    public static void showBannerAd() {  
        GameActivity.getActivity().showBannerAd();  
    }  

    public static void hideBannerAd() {  
        GameActivity.getActivity().hideBannerAd();  
    }  

    public static void showRewardVideo(String placement) {  
        GameActivity.getActivity().showRewardVideo(placement);  
    }  

    public static boolean isVideoAvailable(String placement) {  
        return GameActivity.getActivity().isVideoAvailable(placement);  
    }  

    public static void startPurchase(String sku) {  
        GameActivity.getActivity().startPurchase(sku);  
    }  

    public static void restorePurchases() {  
        GameActivity.getActivity().restorePurchases();  
    }  

    public static String getLocalPrice() {  
        return GameActivity.getActivity().getLocalizedPrice();  
    }  

    public static String getCountryCode() {  
        return GameActivity.getActivity().getUserCountry();  
    }  

    /**
     * In PlatformActivity, status 1 grants consent to Kochava and IronSource, and any other value
     * denies it.
     */
    public static void notifyConsent(int status) {  
        GameActivity.getActivity().handleUserConsent(status);  
    }  

    public static void requestUserData() {  
        GameActivity.getActivity().requestUserData();  
    }  

    /**
     * Type 1 gives virtual-key feedback; any other value gives a keyboard tap.
     */
    public static void performHapticFeedback(int type) {  
        GameActivity.getActivity().performHapticFeedback(type);  
    }  

    /**
     * False until the Play update check started in onCreate has succeeded and reported an update.
     */
    public static boolean isUpdateAvailable() {
        return GameActivity.getActivity().isUpdateAvailable();
    }

    public static void scheduleDailyRewardNotif() {
        // getActivity is called again inside the lambda, so the scheduled work uses whichever
        // activity is current when it runs.
        GameActivity.getActivity().run(() -> RewardNotifManager.scheduleDailyRewardNotif(GameActivity.getActivity()));
    }

    public static void fbLogin() {
        GameActivity.getActivity().loginToFacebook();
    }

    public static void googleLogin() {
        GameActivity.getActivity().googleLogin();
    }

    public static String deviceId() {
        return GameActivity.getActivity().deviceId();
    }

    public static void setKochavaIdentityLink(String linkStr) {  
        GameActivity.getActivity().setKochavaIdentityLink(linkStr);  
    }  

    /**
     * Declared for native code to implement; Java calls these to pass results into the game.
     */
    public static native void handleLoginSuccess(String userId, String token);  

    public static native void handleRemoteConfig(String json);  

    public static native void handleBannerAdLoaded(int w, int h);  

    public static native void handleRewardVideoSuccess(String placement);  

    public static native void handlePurchaseSuccess(String json);  

    public static native void handleRestorePurchaseSuccess(String sku);  

    public static native void handlePromptConsent();  

    public static native void handleDeeplink(String uri);  
}

/*
 * Robolectric tests that drive PlatformActivity the way the native game does: they call
 * JNIHelper's static entry points, then idle the main looper so the posted work runs. The
 * NativeGame shadow captures native callbacks into the static calls list. Library effects are read
 * back from ShadowLog tags and from the static setters and getters of Tracker, BillingClient,
 * AppUpdateManager and FirebaseRemoteConfig. launch sets that library state, starts a fresh
 * activity and clears calls before each test. A test that changes state read at start-up must
 * relaunch through start for onCreate to see the change.
 */
package com.cylarel.infiniteconnections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.HapticFeedbackConstants;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kochava.base.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The app from its start, and through JNIHelper as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class PlatformActivityTest {
    /**
     * Static because shadow methods are static. It outlives each test, so launch clears it after
     * the start-up callbacks.
     */
    private static final List<String> calls = new ArrayList<>();
    private ActivityController<PlatformActivity> controller;
    private PlatformActivity activity;

    /** The native game: records the callbacks that Java hands to JNIHelper's native methods. */
    @Implements(JNIHelper.class)
    public static class NativeGame {
        @Implementation protected static void handleLoginSuccess(String id, String token) { calls.add("login " + id + " " + token); }
        @Implementation protected static void handleRemoteConfig(String json) { calls.add("config " + json); }
        @Implementation protected static void handleBannerAdLoaded(int w, int h) { calls.add("banner " + w + "x" + h); }
        @Implementation protected static void handleRewardVideoSuccess(String where) { calls.add("reward " + where); }
        @Implementation protected static void handlePurchaseSuccess(String json) { calls.add("purchase " + json); }
        @Implementation protected static void handleRestorePurchaseSuccess(String sku) { calls.add("restore " + sku); }
        @Implementation protected static void handlePromptConsent() { calls.add("consent"); }
        @Implementation protected static void handleDeeplink(String uri) { calls.add("link " + uri); }
    }

    @Before
    public void launch() {
        // Library state is static, so these values are set before the start for onCreate to read:
        // consent not required, purchases cancelled, one store price, and store version 31.
        Tracker.setConsentRequired(false);
        Tracker.setConsentGranted(false);
        BillingClient.setPaid(false);
        BillingClient.setPrice("coins_small", "EUR 1,09");
        AppUpdateManager.setAvailableVersionCode(31);
        start(new Intent());
        // Drops start-up callbacks such as the remote config, so a test sees only what it
        // triggers.
        calls.clear();
    }

    private void start(Intent intent) {
        // setup drives the activity through create, start and resume; idle(0) then runs what those
        // steps posted.
        controller = Robolectric.buildActivity(PlatformActivity.class, intent).setup();
        activity = controller.get();
        idle(0);
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then, so
        // delays can be checked to the millisecond.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String log(String tag) {
        // Joins the messages logged under a tag, each followed by a newline, for example "event
        // Up\n".
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
    }

    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Unwraps a chooser so the test reads the intent inside it, as with share.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void appStartsWithProductsTrackerAndAds() {
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("reward_notif"));
        assertEquals(3, activity.getIProduct("REMOVE_ADS").index);
        assertTrue(JNIHelper.deviceId().startsWith("KA"));
        assertTrue(JNIHelper.isVideoAvailable("level_end"));
    }

    @Test
    public void consentPromptOnlyWhenRequired() {
        // With consent not required, the first relaunch adds only its config callback. The second
        // relaunch adds its config and then the prompt, and also stores the consent-required flag.
        start(new Intent());
        Tracker.setConsentRequired(true);
        start(new Intent());
        assertEquals(2, calls.indexOf("consent")); // after both launches' remote configs
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("consent-required", false));
    }

    @Test
    public void dailyRewardNotifScheduledOnceAndPosted() {
        // Called twice to show that scheduling is idempotent: there is one alarm, due a day after
        // now on the elapsed-realtime clock. Firing it posts notification 100, whose tap reopens
        // PlatformActivity.
        JNIHelper.scheduleDailyRewardNotif();
        JNIHelper.scheduleDailyRewardNotif();
        idle(0);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(List.of(alarm), alarms.getScheduledAlarms());
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        idle(0);
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(100);
        assertEquals("reward_notif", notification.getChannelId());
        assertEquals(PlatformActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void deeplinkAndRemoteConfigReachGame() {
        // The manifest must route this link to PlatformActivity. The config is published before
        // the relaunch so the new onCreate fetches it, and the game must receive the config before
        // the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("infiniteconnections://level/7"));
        assertEquals(PlatformActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FirebaseRemoteConfig.publish("hint_cost", "3");
        start(link);
        assertEquals(List.of("config {\"hint_cost\":\"3\"}", "link infiniteconnections://level/7"), calls);
    }

    @Test
    public void trackEventByService() {
        // One value of each JSON type. The long l is expected to be dropped, so typed lists only
        // b, d, i and s.
        String params = "{\"s\":\"x\",\"i\":3,\"d\":2.5,\"b\":true,\"l\":12345678901}";
        JNIHelper.trackEvent("Up", "", 2);
        JNIHelper.trackEvent("Buy", params, 2);
        JNIHelper.trackEvent("Go", params, 1);
        JNIHelper.trackEvent("Ignored", "", 9);
        // The expected logs show the routing. Service 2 reaches Facebook after one second (nothing
        // at 999 ms, both events at 1000 ms), with null parameters for Up. It reaches Kochava only
        // for Up, whose params are empty. Service 1 reaches Firebase, and 9 reaches nothing.
        idle(999);
        assertEquals("", log("Facebook"));
        idle(1);
        String typed = "[{b=true, d=2.5, i=3, s=x}]\n";
        assertEquals("event Up\n", log("Kochava"));
        assertEquals("event Up null\nevent Buy Bundle" + typed, log("Facebook"));
        assertEquals("event Go Bundle" + typed, log("Firebase"));
    }

    @Test
    public void loginsThenSupportMail() {
        // Results without extras are answered as cancelled and must reach no callback.
        login(false, new Intent());
        login(true, new Intent());
        assertTrue(calls.isEmpty());
        login(false, new Intent().putExtra("user_id", "fb1").putExtra("token", "t1"));
        login(true, new Intent().putExtra("id", "g1").putExtra("id_token", "jwt"));
        assertEquals(List.of("login fb1 t1", "login g1 jwt"), calls);
        // idle(300) lets the delayed mail intent start. Its body must carry the Facebook id from
        // the login above.
        JNIHelper.supportMail("Stuck");
        idle(300);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("App: Infinite Connections\nOS: ") && text.contains("\nFBID: fb1\n") && text.endsWith("\nStuck"));
    }

    private void login(boolean google, Intent result) {
        if (google) {
            JNIHelper.googleLogin();
        } else {
            JNIHelper.fbLogin();
        }
        idle(0);
        // Answers the screen the login opened: -1 (RESULT_OK) when the result has extras, 0
        // (RESULT_CANCELED) otherwise.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, result.getExtras() == null ? 0 : -1, result);
        idle(0);
    }

    @Test
    public void rateAndShare() {
        // Rating is seen only through its log line. Share starts a chooser whose text ends with
        // the package's store id.
        JNIHelper.rateApp();
        JNIHelper.shareApp();
        idle(0);
        assertEquals("review_dialog_shown\n", log("PlatformActivity"));
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.cylarel.infiniteconnections"));
    }

    @Test
    public void interstitialAndBanner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Both interstitials log in order. The banner reports 320x50 to the game and adds one view
        // to the content, and hiding removes it.
        JNIHelper.showFullscreenAd("end");
        idle(0);
        JNIHelper.showFullscreenAd("menu");
        JNIHelper.showBannerAd();
        idle(0);
        assertEquals("interstitial end\ninterstitial menu\n", log("IronSource"));
        assertEquals(List.of("banner 320x50"), calls);
        assertEquals(2, content.getChildCount());
        JNIHelper.hideBannerAd();
        idle(0);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void rewardVideoPaidOnceAfterResume() {
        // The first resume after showing the video pays nothing within 299 ms. After a second
        // resume and another 300 ms, exactly one reward has arrived, not one per resume.
        idle(300); // the launch's own resume check passes first
        JNIHelper.showRewardVideo("bonus");
        idle(0);
        controller.pause().resume();
        idle(299);
        assertTrue(calls.isEmpty());
        idle(1);
        controller.pause().resume();
        idle(300);
        assertEquals(List.of("reward bonus"), calls);
    }

    @Test
    public void purchaseRestoreAndPrices() {
        // Unpaid, the flow is cancelled and the game hears nothing. Once paid, neither the unknown
        // id nor coins_large, which has no store price, launches a flow. So only coins_small is
        // bought and consumed, and of the owned coins_large and remove_ads only remove_ads is
        // restored.
        JNIHelper.startPurchase("coins_small");
        idle(0);
        assertTrue(calls.isEmpty());
        BillingClient.setPaid(true);
        JNIHelper.startPurchase("unknown");
        JNIHelper.startPurchase("coins_small");
        JNIHelper.startPurchase("coins_large");
        BillingClient.setOwned("coins_large");
        BillingClient.setOwned("remove_ads");
        JNIHelper.restorePurchases();
        idle(0);
        assertEquals(List.of("purchase {\"index\":1,\"sku\":\"coins_small\",\"title\":\"Small Coin Pack\",\"consumable\":true,"
                + "\"type\":\"coins\",\"price\":0.99,\"amount\":100}", "restore remove_ads"), calls);
        assertEquals("consumed [coins_small]\n", log("Billing"));
        assertEquals("{\"coins_small\":\"EUR 1,09\",\"coins_large\":\"4.99\",\"remove_ads\":\"2.99\"}", JNIHelper.getLocalPrice());
    }

    @Test
    public void countryAndConsent() {
        // Robolectric's default locale is en-US.
        assertEquals("US", JNIHelper.getCountryCode());
        Tracker.setConsentRequired(true);
        // 1 grants consent and 0 withdraws it. Both changes also reach IronSource.
        JNIHelper.notifyConsent(1);
        idle(0);
        assertTrue(Tracker.isConsentGrantedOrNotRequired());
        JNIHelper.notifyConsent(0);
        idle(0);
        assertFalse(Tracker.isConsentGrantedOrNotRequired());
        assertEquals("consent true\nconsent false\n", log("IronSource"));
    }

    @Test
    public void userDataHapticsAndIdentityLink() {
        JNIHelper.requestUserData();
        idle(0);
        // The data request opens a URL carrying the Kochava id, the advertising id, the Facebook
        // id and the package.
        assertTrue(started().getDataString().matches("https://datarequest.studio.example/\\?kochavaid=" + Tracker.getDeviceId()
                + "&idfa=[-\\w]+&fbid=\\w+&package=com.cylarel.infiniteconnections&os=ANDROID"));
        // 1 maps to VIRTUAL_KEY and 0 to KEYBOARD_TAP.
        JNIHelper.performHapticFeedback(1);
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(activity.getGLSurfaceView()).lastHapticFeedbackPerformed());
        JNIHelper.performHapticFeedback(0);
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(activity.getGLSurfaceView()).lastHapticFeedbackPerformed());
        // Only the hashedEmail link is logged; a plain email and invalid JSON leave no log line.
        JNIHelper.setKochavaIdentityLink("{\"hashedEmail\":\"5d41402a\"}");
        JNIHelper.setKochavaIdentityLink("{\"email\":\"a@b.c\"}");
        JNIHelper.setKochavaIdentityLink("not json");
        assertEquals("identity link hashedEmail=5d41402a\n", log("Kochava"));
    }

    @Test
    public void updateOnlyForNewerVersion() {
        assertFalse(JNIHelper.isUpdateAvailable()); // the store has this version, 31
        // Set before a relaunch so the new activity checks the store against 32.
        AppUpdateManager.setAvailableVersionCode(32);
        start(new Intent());
        assertTrue(JNIHelper.isUpdateAvailable());
    }
}

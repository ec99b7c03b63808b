/*
 * Provides the platform services that native game code reaches through JNIHelper. The one live
 * activity is kept in a static handle that is set in onCreate and cleared in onDestroy. Ads,
 * purchases, consent and rating are left to abstract hooks that a subclass fills in, while this
 * class loads bundled products, routes analytics events, builds support mail and checks for
 * updates. A rewarded video pays out in two steps: the ad listener records the placement and sets
 * a flag, and the next onResume hands that placement to native code on the GL thread and clears
 * the flag.
 */
package com.cylarel.infiniteconnections;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class abstracts the platform specific services and defines the basic interface used by the native side.
 *
 * The JNI interface simply delegates the native methods to the game-activity which is only one at a given time in the app.
 */
public abstract class GameActivity extends FirebaseActivity {

    private static final String TAG = "GameActivity";

    /**
     * The single activity that JNIHelper forwards to; it is null before onCreate and after
     * onDestroy, so native calls only reach an activity while one is alive.
     */
    private static GameActivity mGameActivity;

    /**
     * Set by the reward callback and consumed by onResume; together with mRVPlacement it carries a
     * reward from the ad callback to the next resume.
     */
    boolean mRewardVideoSeen = false;
    String mRVPlacement = "";
    private boolean mUpdateAvailable = false;
    /**
     * Filled once in onCreate from the bundled raw resource; getIProduct searches it.
     */
    protected ArrayList<IProduct> mIProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle state) {
        // Assigned before super.onCreate so the static handle is already set while the parent
        // classes run their setup.
        mGameActivity = this;

        super.onCreate(state);

        RewardNotifManager.createNotifChannel(this);

        loadBillingProducts(); // load bundled billing products

        checkUpdateAvailable(); // check if update available (fire-forget)
    }

    @Override protected void onDestroy() {
        // Cleared first so getActivity stops returning this activity once it is being destroyed.
        mGameActivity = null;
        super.onDestroy();
    }

    public static GameActivity getActivity() {
        return mGameActivity;
    }

    public abstract void rateApp();

    public abstract void initIronsource();
    public abstract void showBannerAd();
    public abstract void hideBannerAd();
    public abstract void showFullscreenAd(String placement);
    public abstract boolean isVideoAvailable(String placement);

    public abstract void startPurchase(String identifier);
    public abstract void restorePurchases();
    public abstract String getLocalizedPrice();

    public abstract void handleUserConsent(int status);
    public abstract void requestUserData();
    public abstract String deviceId();
    public abstract void setKochavaIdentityLink(String jsonStr);

    public void initIronsourceAd() {

        // The subclass starts the SDK first; the listener is registered afterwards so that reward
        // callbacks reach this activity.
        initIronsource();

        // setup listener
        run(() -> {
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                /**
                 * Invoked when the RewardedVideo ad view has opened.
                 */
                @Override
                public void onRewardedVideoAdOpened() {
                }

                /**
                 * Invoked when the RewardedVideo ad view is about to be closed.
                 */
                @Override
                public void onRewardedVideoAdClosed() {
                }

                /**
                 * Invoked when there is a change in the ad availability status.
                 */
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                }

                /**
                 * Invoked when the video ad starts playing.
                 */
                @Override
                public void onRewardedVideoAdStarted() {

                }

                /**
                 * Invoked when the video ad finishes playing.
                 */
                @Override
                public void onRewardedVideoAdEnded() {

                }

                /**
                 * Invoked when the user completed the video and should be rewarded.
                 * The reward itself is handed to the native side on the next resume.
                 *
                 * @param reward - the placement the video was shown for.
                 */
                @Override
                public void onRewardedVideoAdRewarded(Placement reward) {
                    // Only records the reward, and payment to native code waits for onResume. A
                    // second reward before the next resume overwrites the placement, so a single
                    // payout is made, for the latest placement.
                    run(()-> {
                        mRewardVideoSeen = true;
                        mRVPlacement = reward.getPlacementName();
                        //track
                        trackEvent("Video Ad View", "", 1);
                        // Logged twice because trackEvent routes by id: service 1 reaches the
                        // Firebase path, and service 2 reaches Kochava and Facebook.
                        trackEvent("Video Ad View", "", 2);
                    });
                }

                /**
                 * Invoked when RewardedVideo call to show a rewarded video has failed
                 *
                 * @param error The reason for the error
                 */
                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError error) {
                }

                /**
                 * Invoked when the end user clicked on the RewardedVideo ad
                 */
                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                }
            });
        });
    }


    public void showRewardVideo(String placement) {

        run(()-> {
            // Relies on the subclass check; in PlatformActivity a video must be loaded and its
            // placement not capped, otherwise the request is dropped without notice.
            if(isVideoAvailable(placement)) {
                IronSource.showRewardedVideo(placement);
            }
        });
    }


    @Override protected void onResume() {
        super.onResume();

        IronSource.onResume(this);

        // see if we want to reward the user
        run(()-> {
            // Pays the recorded reward once: the placement goes to native code on the GL thread,
            // and the flag is cleared so later resumes do not repeat it.
            if(mRewardVideoSeen) {
                runOnGLThread(()-> JNIHelper.handleRewardVideoSuccess(mRVPlacement));
                mRewardVideoSeen = false;
            }
        }, 300);
    }


    // load bundled billing products
    private void loadBillingProducts() {

        // read bundled products
        try {
            // Reads the raw products resource into a buffer sized by available() and decodes it as
            // UTF-8 JSON, which must be an array of objects.
            InputStream inputStream = getResources().openRawResource(R.raw.products);
            byte[] buffer = new byte[inputStream.available()];
            //noinspection ResultOfMethodCallIgnored
            inputStream.read(buffer);
            inputStream.close();
            JSONArray products = new JSONArray(new String(buffer, "UTF-8"));

            int length = products.length();
            for(int i = 0; i < length; i++) {
                JSONObject item = products.getJSONObject(i);
                // Index is the 1-based position in the array, so the third entry gets index 3;
                // every key read here must be present with the matching type, or its getter
                // throws.
                mIProducts.add(new IProduct(i + 1,
                        item.getString("sku"),
                        item.getString("title"),
                        item.getBoolean("consumable"),
                        item.getString("type"),
                        item.getDouble("price"),
                        item.getInt("amount")));
            }
        }
        catch (Exception e) {
            // Any failure, such as a missing key, ends the loop; products added before it stay in
            // the list and startup continues.
            e.printStackTrace();
        }
    }

    // get iproduct with given sku
    protected IProduct getIProduct(String sku) {
        // Matches the sku ignoring case and returns the first hit in file order, or null when none
        // matches.
        for(IProduct product : mIProducts) {
            if(product.sku.equalsIgnoreCase(sku)) {
                return product;
            }
        }
        return null;
    }


    public void trackEvent(String eventName, String paramsJSON, int serviceId) {

        run(() -> {
            try {
                // Service 1 goes to the Firebase tracker, service 2 to Kochava and Facebook; any
                // other id does nothing.
                if (serviceId == 1) {
                    trackFirebaseEvent(eventName, paramsJSON);
                } else if (serviceId == 2) {
                    // Kochava only receives events without parameters, so an event that carries
                    // parameter JSON reaches only Facebook on this path.
                    if (TextUtils.isEmpty(paramsJSON)) {
                        trackKochavaEvent(eventName);
                    }
                    // facebook app events
                    AppEventsLogger logger = AppEventsLogger.newLogger(this);
                    if (TextUtils.isEmpty(paramsJSON)) {
                        logger.logEvent(eventName);
                    } else {
                        logger.logEvent(eventName, toBundle(paramsJSON));
                    }
                }
            } catch (JSONException e) {
                // A JSONException raised anywhere in the block is printed, and the event is
                // dropped.
                e.printStackTrace();
            }
        }, 1000);
    }


    public void supportMail(String body) {

        run(() -> {
            // Builds a diagnostic header of OS release, device name and, when known, local IP,
            // Facebook user id and advertising id, then a UTC timestamp, with the caller's body
            // appended last.
            String message = "App: Infinite Connections\n";
            message += "OS: " + Build.VERSION.RELEASE + "\n";
            message += "DEV: " + getDeviceName() + "\n";
            String ip = getLocalIpAddress();
            if(ip != null) {
                message += "IP: " + ip + "\n";
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null) {
                message += "FBID: " + accessToken.getUserId() + "\n";
            }
            if(!TextUtils.isEmpty(mAdvertisingId)) {
                message += "ADID: " + mAdvertisingId + "\n";
            }
            message += "TIME(UTC): " + getUTCTimestamp() + "\n";
            message += body;

            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:"));
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Infinite Connections - Android - Support (V1.0.31)");
            mailIntent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                // The mailto data limits the chooser to mail apps; if nothing can handle it, the
                // exception is printed and no mail is sent.
                startActivityForResult(Intent.createChooser(mailIntent, "Send mail..."), REQUEST_SUPPORT_EMAIL);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }, 300);
    }

    public void performHapticFeedback(int type) {
        // Type 1 maps to a virtual-key press and any other value to a keyboard tap; the feedback
        // is performed on the GL surface view.
        if(type == 1) {
            type = HapticFeedbackConstants.VIRTUAL_KEY;
        }
        else {
            type = HapticFeedbackConstants.KEYBOARD_TAP;
        }
        getGLSurfaceView().performHapticFeedback(type);
    }

    public void checkUpdateAvailable() {

        run(() -> {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getContext());
            com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            // Listener triggered when appUpdateManager.getAppUpdateInfo() retrieves AppUpdateInfo.
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Only ever set to true, so a failed or negative check leaves it false.
                    mUpdateAvailable = true;
                }
            });

        });
    }

    /**
     * Returns false until the asynchronous Play check succeeds, so an early call can miss an
     * available update.
     */
    public boolean isUpdateAvailable() {
        return mUpdateAvailable;
    }
}

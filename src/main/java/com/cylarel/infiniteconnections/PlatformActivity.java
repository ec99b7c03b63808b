/*
 * Implements the abstract platform hooks with IronSource ads, Kochava tracking and consent, and
 * the Google Play review flow. onCreate configures Kochava, whose consent listener records that
 * consent is required and asks native code to prompt, and it starts IronSource only when Kochava
 * reports a device id. Banner state lives in mBanner, which showBannerAd creates once and
 * hideBannerAd tears down.
 */
package com.cylarel.infiniteconnections;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.kochava.base.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements abstracted platform functionalities
 */
public class PlatformActivity extends BillingActivity {

    private static final String TAG = "PlatformActivity";

    /**
     * Non-null exactly while a banner is attached; it keeps a second banner from being added.
     */
    private IronSourceBannerLayout mBanner;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // setup and start kochava
        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setLogLevel(3)
                .setIntelligentConsentManagement(true)
                .setConsentStatusChangeListener(() -> {
                    // Nothing to do if consent is granted or not required.
                    if (Tracker.isConsentGrantedOrNotRequired()) {
                        return;
                    }
                    // Check if consent is required.
                    if (Tracker.isConsentRequired()) {
                        // When consent is required, the flag is saved in the default preferences
                        // and native code is asked on the GL thread to show its prompt; if consent
                        // is neither granted nor required, nothing happens.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        sp.edit().putBoolean("consent-required", true).apply();
                        runOnGLThread(JNIHelper::handlePromptConsent);
                    }
                })
        );

        // initialize iron source only if kochava init succeeds
        if (!Tracker.getDeviceId().equals("")) {
            initIronsourceAd();
        }
    }


    @Override
    public void initIronsource() {
        // Starts the three ad units together and preloads an interstitial so that showFullscreenAd
        // can find one ready.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY",
                IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        IronSource.loadInterstitial();
    }

    @Override
    public void showBannerAd() {
        run(() -> {
            // Returns early while a banner exists, so repeated calls add no duplicate view.
            if (mBanner != null) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            // Converts the banner's dp size to pixels, e.g. a width of 320 at density 2.0 becomes
            // 640; the same pixel size is later sent to native code.
            int width = Math.round(ISBannerSize.BANNER.getWidth() * density);
            int height = Math.round(ISBannerSize.BANNER.getHeight() * density);
            mBanner = IronSource.createBanner(this, ISBannerSize.BANNER);
            addContentView(mBanner, new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            // Native code learns the pixel size only after the banner loads, on the GL thread.
            mBanner.setBannerListener(() -> runOnGLThread(() -> JNIHelper.handleBannerAdLoaded(width, height)));
            IronSource.loadBanner(mBanner);
        });
    }

    @Override
    public void hideBannerAd() {
        run(() -> {
            // The view is detached from its parent before the SDK destroys it; nulling the field
            // lets a later showBannerAd build a fresh banner.
            if (mBanner != null) {
                ((ViewGroup) mBanner.getParent()).removeView(mBanner);
                IronSource.destroyBanner(mBanner);
                mBanner = null;
            }
        });
    }

    @Override
    public void showFullscreenAd(String placement) {
        run(() -> {
            // Shows only a ready interstitial and then requests the next one at once; when none is
            // ready, nothing is shown and no new load is requested here.
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial(placement);
                IronSource.loadInterstitial();
            }
        });
    }

    @Override
    public boolean isVideoAvailable(String placement) {
        return IronSource.isRewardedVideoAvailable() && !IronSource.isRewardedVideoPlacementCapped(placement);
    }

    @Override
    public void rateApp() {
        run(() -> {
            ReviewManager manager = ReviewManagerFactory.create(PlatformActivity.this);
            manager.requestReviewFlow().addOnCompleteListener(request -> {
                // The outcome of the review flow is only logged; nothing is reported back to
                // native code.
                if (request.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = request.getResult();
                    Task<Void> flow = manager.launchReviewFlow(PlatformActivity.this, reviewInfo);
                    flow.addOnCompleteListener(task -> {
                        // The flow has finished.
                        Log.d(TAG, "review_dialog_shown");
                    });
                } else {
                    Log.d(TAG, "review_dialog_not_shown");
                }
            });
        });
    }

    @Override
    public void trackKochavaEvent(String eventName) {
        Tracker.sendEvent(new Tracker.Event(eventName));
    }

    @Override
    public void handleUserConsent(int status) {
        run(() -> {
            // Any status other than 1 counts as a refusal, and both SDKs always receive the same
            // choice.
            if (status == 1) {
                Tracker.setConsentGranted(true);
                IronSource.setConsent(true);
            } else {
                Tracker.setConsentGranted(false);
                IronSource.setConsent(false);
            }
        });
    }

    @Override
    public void requestUserData() {
        run(() -> {
            String kochavaId = Tracker.getDeviceId();
            // Missing Kochava, advertising or Facebook ids are sent as NOT_AVAILABLE, so the query
            // always carries all five keys; it opens in whatever app handles the link.
            String adId = TextUtils.isEmpty(mAdvertisingId) ? "NOT_AVAILABLE" : mAdvertisingId;
            String userId = "NOT_AVAILABLE";
            if(AccessToken.getCurrentAccessToken() != null) {
                userId = AccessToken.getCurrentAccessToken().getUserId();
            }
            String packageName = getPackageName();
            String params = "kochavaid=" + (TextUtils.isEmpty(kochavaId)?"NOT_AVAILABLE":kochavaId) + "&idfa=" + adId + "&fbid=" + userId + "&package=" + packageName + "&os=ANDROID";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://datarequest.studio.example/?" + params));
            startActivity(i);
        });
    }

    @Override
    public String deviceId() {
        return Tracker.getDeviceId();
    }

    @Override
    public void setKochavaIdentityLink(String linkStr) {
        try {
            JSONObject json = new JSONObject(linkStr);
            // Expects a JSON object and uses only its hashedEmail key; input without that key, or
            // input that does not parse as JSON, has no effect.
            if(json.has("hashedEmail")) {
                Tracker.setIdentityLink(new Tracker.IdentityLink()
                        .add("hashedEmail", json.getString("hashedEmail")));
            }
        } catch (JSONException e) {
            // Ignored
        }
    }
}

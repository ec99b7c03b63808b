/*
 * Platform services behind the game. onCreate starts reading the advertising id on a background
 * thread, fetches remote config and hands every key to the game as one JSON object, registers the
 * Facebook login callback, and forwards an ACTION_VIEW link. Results for the game go through
 * JNIHelper on the GL thread via runOnGLThread. UI work such as logins and sharing is posted to
 * the main thread through run. onActivityResult has to see each result so that both the Facebook
 * callback manager and the Google sign-in request get theirs.
 */
package com.cylarel.infiniteconnections;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/** Firebase (analytics, remote config, deep links), the Facebook and Google logins and shared helpers. */
public abstract class FirebaseActivity extends Cocos2dxActivity {

    /**
     * Request codes for activity results. They must differ, because onActivityResult routes by
     * code alone.
     */
    protected static final int REQUEST_SUPPORT_EMAIL = 1001;
    private static final int REQUEST_GOOGLE_SIGN_IN = 1002;

    /**
     * Bound to the main looper, so everything passed to run executes on the UI thread in the order
     * it was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /**
     * Volatile because the background thread in onCreate writes it while other threads read it. It
     * stays null until that read finishes, and for good if the read fails.
     */
    protected volatile String mAdvertisingId;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // read off the main thread, where it may block
        new Thread(() -> {
            try {
                mAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener runs whether or not the fetch succeeded, so the game receives whatever
        // config is active, which may be empty. The empty prefix selects every key. A
        // JSONException keeps the keys already added.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            JSONObject json = new JSONObject();
            try {
                for (String key : remoteConfig.getKeysByPrefix("")) {
                    json.put(key, remoteConfig.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            runOnGLThread(() -> JNIHelper.handleRemoteConfig(json.toString()));
        });

        // Pairs the callback manager with LoginManager; results arrive through onActivityResult. A
        // cancel is ignored.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                runOnGLThread(() -> JNIHelper.handleLoginSuccess(token.getUserId(), token.getToken()));
            }

            @Override
            public void onCancel() {
            }
        });

        // opened with a link
        Uri uri = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && uri != null) {
            runOnGLThread(() -> JNIHelper.handleDeeplink(uri.toString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is offered to the Facebook manager first, which skips request codes that are
        // not its own. The Google sign-in is then matched by REQUEST_GOOGLE_SIGN_IN.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A failed or cancelled sign-in is dropped silently; getResult is reached only on
            // success.
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                runOnGLThread(() -> JNIHelper.handleLoginSuccess(account.getId(), account.getIdToken()));
            }
        }
    }

    public void run(Runnable runnable) {
        run(runnable, 0);
    }

    /**
     * Posts to the main looper even when already on it, so the runnable always runs later, after
     * the current message.
     */
    public void run(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public abstract void trackKochavaEvent(String eventName);

    /**
     * A null or empty string logs the event with no parameters. Invalid JSON throws to the caller.
     */
    public void trackFirebaseEvent(String eventName, String paramsJSON) throws JSONException {
        Bundle params = TextUtils.isEmpty(paramsJSON) ? null : toBundle(paramsJSON);
        FirebaseAnalytics.getInstance(this).logEvent(eventName, params);
    }

    /**
     * Example: {"s":"x","i":3,"d":2.5,"b":true,"l":12345678901} gives a bundle with s, i, d and b
     * only, because 12345678901 parses as a Long.
     */
    static Bundle toBundle(String paramsJSON) throws JSONException {
        JSONObject json = new JSONObject(paramsJSON);
        Iterator<String> keys = json.keys();
        Bundle params = new Bundle();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSON values are mapped to bundle entries by runtime type; longs,
            // nested objects, arrays and nulls are dropped silently.
            Class keyType = json.get(key).getClass();
            if (keyType == String.class) {
                params.putString(key, json.getString(key));
            } else if (keyType == Integer.class) {
                params.putInt(key, json.getInt(key));
            } else if (keyType == Double.class) {
                params.putDouble(key, json.getDouble(key));
            } else if (keyType == Boolean.class) {
                params.putBoolean(key, json.getBoolean(key));
            }
        }
        return params;
    }

    public void loginToFacebook() {
        // Runs on the main thread. The login result comes back through onActivityResult to the
        // callback registered in onCreate.
        run(() -> LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile")));
    }

    public void googleLogin() {
        run(() -> {
            // The requested id token is what handleLoginSuccess receives as the token.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID").build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
        });
    }

    /**
     * Wraps the send intent in a chooser. The store link uses the running package name.
     */
    public void share() {
        run(() -> {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                    "Play Infinite Connections: https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, "Share via..."));
        });
    }

    // the country of the user's locale
    public String getUserCountry() {
        // Empty when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    // the first non-loopback IPv4 address, or null when there is none
    public String getLocalIpAddress() {
        // Interfaces and addresses are tried in the order the system lists them. Any exception is
        // printed and yields null.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUTCTimestamp() {
        // A new formatter per call is never shared between threads, which matters because
        // SimpleDateFormat is not thread-safe. Locale.US and UTC keep the text independent of the
        // device's locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}

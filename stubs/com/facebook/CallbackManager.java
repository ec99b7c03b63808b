// Stand-in for Facebook's CallbackManager: hands the login screen's result to the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> mLoginCallback;

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) { mLoginCallback = callback; }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(token);
            mLoginCallback.onSuccess(new LoginResult(token));
        } else {
            // Never calls onError: any result other than RESULT_OK counts as a cancel. The
            // Facebook SDK reports failures to onError.
            mLoginCallback.onCancel();
        }
        return true;
    }
}

// Stand-in for Google sign-in: the sign-in screen's result carries the account, or none when cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(); }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        boolean signedIn = data != null && data.hasExtra("id");
        return new Task<>(signedIn ? new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token")) : null, signedIn);
    }
}

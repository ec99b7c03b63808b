// Stand-in for Google sign-in's account.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the id and the id token; Google's account also has an email and a display name.
 */
public class GoogleSignInAccount {
    private final String mId, mIdToken;
    GoogleSignInAccount(String id, String idToken) { mId = id; mIdToken = idToken; }
    public String getId() { return mId; }
    public String getIdToken() { return mIdToken; }
}

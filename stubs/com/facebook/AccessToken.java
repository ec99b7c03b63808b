// Stand-in for Facebook's AccessToken: the current one is set by a successful login.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String mToken, mUserId;
    public AccessToken(String token, String userId) { mToken = token; mUserId = userId; }
    public static AccessToken getCurrentAccessToken() { return sCurrent; }
    public static void setCurrentAccessToken(AccessToken accessToken) { sCurrent = accessToken; }
    public String getToken() { return mToken; }
    public String getUserId() { return mUserId; }
}

// Stand-in for com.facebook.AccessToken (facebook-core 8.2.0): a small replacement written from this app's callers.
// The real class keeps the current token in AccessTokenManager, which needs FacebookSdk started, and starting the SDK
// makes it fetch the app settings and gatekeepers from graph.facebook.com; so the log-in entry points are stand-ins
// (this class, login.LoginManager, login.FacebookLoginActivity) and the rest of the SDK (CallbackManager,
// FacebookCallback, FacebookException, LoginResult) is the real one.
package com.facebook;

import java.util.Date;

/** A Facebook user access token; the current one is the token of the last log-in in this process. */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Only sets this field; the real one also caches and broadcasts it.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}

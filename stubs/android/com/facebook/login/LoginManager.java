// Stand-in for com.facebook.login.LoginManager (facebook-login 8.2.0): a small replacement written from this app's
// callers; see com.facebook.AccessToken for why. It uses the real CallbackManager and LoginResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

/**
 * Starts the log-in screen ({@link FacebookLoginActivity}) for a result, and turns that result (handed over by the
 * app's CallbackManager) into the current access token and a LoginResult for the registered callback.
 */
public class LoginManager {

    /** The SDK's log-in request code (its default request code offset, 0xface). */
    private static final int REQUEST_CODE_LOGIN = 0xface;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_LOGIN,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookLoginActivity.class)
                .putStringArrayListExtra(FacebookLoginActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra(FacebookLoginActivity.EXTRA_ACCESS_TOKEN) == null) {
            callback.onError(new FacebookException("Log-in result holds no access token"));
        } else {
            AccessToken token = new AccessToken(data.getStringExtra(FacebookLoginActivity.EXTRA_ACCESS_TOKEN),
                    new Date(data.getLongExtra(FacebookLoginActivity.EXTRA_EXPIRES, 0L)));
            AccessToken.setCurrentAccessToken(token);
            // Every requested permission counts as granted and none as declined; the real manager
            // checks them against the token's permissions.
            callback.onSuccess(new LoginResult(token,
                    new HashSet<>(data.getStringArrayListExtra(FacebookLoginActivity.EXTRA_PERMISSIONS)),
                    Collections.emptySet()));
        }
        return true;
    }
}

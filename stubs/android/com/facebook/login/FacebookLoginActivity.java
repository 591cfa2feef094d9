// Stand-in for Facebook's log-in screen (com.facebook.FacebookActivity of facebook-common 8.2.0): a small replacement
// written from this app's callers; see com.facebook.AccessToken for why.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Logs in at once with this run's Facebook user: grants the requested permissions and returns a new access token,
 * valid 60 days (as Facebook's long-lived user tokens). Needs a manifest entry (no UI: Theme.NoDisplay suits it).
 */
public class FacebookLoginActivity extends Activity {

    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.EXTRA_ACCESS_TOKEN";
    static final String EXTRA_EXPIRES = "com.facebook.login.EXTRA_EXPIRES";
    static final String EXTRA_PERMISSIONS = "com.facebook.login.EXTRA_PERMISSIONS";

    private static final long TOKEN_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A random token, with no UI or network, unlike Facebook's real log-in.
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, token)
                .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS)
                .putStringArrayListExtra(EXTRA_PERMISSIONS,
                        getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS)));
        finish();
    }
}

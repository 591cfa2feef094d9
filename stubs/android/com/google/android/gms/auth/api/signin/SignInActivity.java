// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin; play-services-auth is not served):
// a small replacement written from this app's callers. GoogleSignInOptions and GoogleSignInAccount are the real
// classes of play-services-base; the Tasks are the real ones of play-services-tasks.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.internal.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The stand-in sign-in service: signs in at once with this run's account, remembers it as the signed-in
 * account, and returns it as the result. The account id is made once per run; when the options request an id
 * token, it is an unsigned JWT ("alg": "none") for the requested server client id, issued now, valid one hour.
 * Needs a manifest entry (no UI: Theme.NoDisplay suits it).
 */
public class SignInActivity extends Activity {

    private static final String RUN_ACCOUNT_ID = UUID.randomUUID().toString();
    private static final long TOKEN_LIFETIME_SECONDS = 3600L;
    private static final int ACCOUNT_VERSION_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions options = getIntent().getParcelableExtra(GoogleSignIn.EXTRA_OPTIONS);
        long now = System.currentTimeMillis() / 1000L;
        String idToken = options.isIdTokenRequested() ? idToken(options.getServerClientId(), now) : null;
        String email = options.getAccount() != null ? options.getAccount().name : null;
        GoogleSignInAccount account = new GoogleSignInAccount(ACCOUNT_VERSION_CODE, RUN_ACCOUNT_ID, idToken, email,
                null, null, null, now + TOKEN_LIFETIME_SECONDS, RUN_ACCOUNT_ID, options.getScopes(), null, null);
        Storage.getInstance(this).saveDefaultGoogleSignInAccount(account, options);
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
        finish();
    }

    private String idToken(String serverClientId, long now) {
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "stand-in sign-in")
                    .put("aud", serverClientId)
                    .put("azp", getPackageName())
                    .put("sub", RUN_ACCOUNT_ID)
                    .put("iat", now)
                    .put("exp", now + TOKEN_LIFETIME_SECONDS);
            return base64Url(header) + "." + base64Url(claims) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

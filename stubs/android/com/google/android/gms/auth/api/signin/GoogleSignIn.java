// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin; play-services-auth is not served):
// a small replacement written from this app's callers. GoogleSignInOptions and GoogleSignInAccount are the real
// classes of play-services-base; the Tasks are the real ones of play-services-tasks.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Entry point: makes sign-in clients and reads the account out of the sign-in result. */
public final class GoogleSignIn {

    static final String EXTRA_OPTIONS = "com.google.android.gms.auth.api.signin.EXTRA_OPTIONS";
    static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The account of a sign-in result; fails with an ApiException when there is no result (internal error)
     * or the result holds no account (cancelled).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(account);
    }
}

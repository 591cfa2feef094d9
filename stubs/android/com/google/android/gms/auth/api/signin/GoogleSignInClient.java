// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin; play-services-auth is not served):
// a small replacement written from this app's callers. GoogleSignInOptions and GoogleSignInAccount are the real
// classes of play-services-base; the Tasks are the real ones of play-services-tasks.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Starts a sign-in with its options, and signs out. */
public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Opens the stand-in sign-in screen ({@link SignInActivity}), which returns the signed-in account. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class).putExtra(GoogleSignIn.EXTRA_OPTIONS, options);
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        // Only local storage is cleared, unlike the real Play services sign-out.
        Storage.getInstance(context).clear();
        return Tasks.forResult(null);
    }
}

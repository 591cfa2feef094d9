/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging entry point, written from this app's callers.
 * The real class needs a FirebaseApp configured for a Google project and fetches its token from Google's
 * servers; this one hands out a token made once per run, through the real play-services Task.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = "fcm-" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}

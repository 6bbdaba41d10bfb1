// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase is not served here).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Instance ids without their service: needs no google-services config, contacts nothing, and a
 * token request ends failed with SERVICE_NOT_AVAILABLE (only the service issues tokens).
 */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}

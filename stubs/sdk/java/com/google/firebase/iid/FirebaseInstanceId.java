/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase Instance ID (part of Google's push service,
 * which can't be reached here). A plain stand-in: the token is made locally (a random UUID) on first request and
 * kept until deleteInstanceId(), a blocking call that, as in the SDK, refuses the main thread; getInstanceId() answers with a real, completed Task (play-services-tasks).
 */
package com.google.firebase.iid;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        final String current = token;
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return current;
            }
        });
    }

    /** Drops the token; the next getInstanceId() makes a new one. */
    public synchronized void deleteInstanceId() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        token = null;
    }
}

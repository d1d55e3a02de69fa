/*
 * Stand-in for com.facebook.GraphRequest of the Facebook SDK (a sign-in service that can't be reached here).
 * A plain stand-in: no Graph API is reached; executeAsync answers the callback on the main thread with a
 * GraphResponse, so what the caller does after the request (e.g. logging out) runs.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(new GraphResponse());
                }
            }
        });
    }
}

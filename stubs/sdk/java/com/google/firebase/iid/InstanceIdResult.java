/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult of Firebase Instance ID (part of Google's push service,
 * which can't be reached here). A plain stand-in: the result of FirebaseInstanceId.getInstanceId().
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    /** The registration token of this app instance. */
    String getToken();
}

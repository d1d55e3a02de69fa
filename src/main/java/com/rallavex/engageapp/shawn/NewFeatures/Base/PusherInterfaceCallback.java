package com.rallavex.engageapp.shawn.NewFeatures.Base;

/**
 * Result of FirebaseHelper.replaceChannels: code 1 when the topics were replaced, 2 when it
 * failed, with a message saying what failed.
 */
public interface PusherInterfaceCallback {
    void pusherReplaceChannelsCallback(int code, String msg);
}

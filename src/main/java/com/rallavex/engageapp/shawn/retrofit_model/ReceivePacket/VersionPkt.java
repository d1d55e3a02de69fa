package com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket;

/**
 * Answer of getPlaystoreAppVersion: the institution's current app version (its version code) and
 * whether updating to it is forced (1).
 */
public class VersionPkt extends BasePacket {
    public VersionInfo versionInfo;

    public static class VersionInfo {
        public int version;
        public int is_force_update;
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * A class's live classes that have a recording (getLiveClasses), each by its attendance id.
 */
public class LiveClassPkt extends BasePacket {
    public ArrayList<LiveClassItem> liveClassItems;

    public static class LiveClassItem {
        public int attendance_id;
        public long vimeo_id;
    }
}

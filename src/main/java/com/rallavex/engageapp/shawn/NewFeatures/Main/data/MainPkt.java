package com.rallavex.engageapp.shawn.NewFeatures.Main.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * Answer of getMainPageNotifications: the counters of the main page.
 */
public class MainPkt extends BasePacket {
    public MainData mainData;

    public MainData getMainData() {
        return mainData;
    }
}

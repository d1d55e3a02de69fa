package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * Answer of getSupportInfo: the institution's settings for the app.
 */
public class SupportPkt extends BasePacket {
    public SupportItem supportItem;
}

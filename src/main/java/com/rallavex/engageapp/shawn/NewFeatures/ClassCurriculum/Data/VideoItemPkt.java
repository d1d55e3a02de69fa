/*
 * Response packet holding a single VideoItem: a video material and its offline files.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

public class VideoItemPkt extends BasePacket {
    public VideoItem videoItem;
}

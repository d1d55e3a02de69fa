package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * Answer of enrollForFree: the payment id of the free-preview enrolment.
 */
public class FreePreviewPkt extends BasePacket {
    public Enrolment bundle;

    public static class Enrolment {
        public int payment_id;
    }
}

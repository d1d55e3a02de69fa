package com.rallavex.engageapp.shawn.NewFeatures.Main.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * Answer of getMasterBatchClasses: the classes of one course batch.
 */
public class BatchClassesPkt extends BasePacket {
    public ArrayList<BatchClass> classes;

    public static class BatchClass {
        public int class_id;
        public String name;
    }
}

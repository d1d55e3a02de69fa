package com.rallavex.engageapp.shawn.NewFeatures.Main.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * Answer of getMasterBatch: the student's course batches. masterbatch_pending holds the batches
 * with a payment still due and free_preview_masterbatch those taken as a free preview; their
 * payment ids come as JSON objects keyed by batch id (masterbatch_payment_ids,
 * free_preview_masterbatch_payment), which Gson gives as maps.
 */
public class MasterBatchPkt extends BasePacket {
    public ArrayList<Batches> batches;
    public ArrayList<Integer> free_preview_masterbatch;
    public ArrayList<Integer> masterbatch_pending;
    public Object masterbatch_payment_ids;
    public Object free_preview_masterbatch_payment;

    public static class Batches {
        public int master_batch_id;
        public String master_batch_name;
        /** The batch's classes, comma separated. */
        public String class_ids;
        public int institution_bundle_id;
        public int free_preview_allowed;
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * Answer of getTemplate: the institution's fee templates (how a price is split into parts).
 */
public class FeesTemplatePkt extends BasePacket {
    public Payload payload;

    public static class Payload {
        private ArrayList<FeesTemplateItem> feesTemplates;

        public ArrayList<FeesTemplateItem> getFeesTemplates() {
            return feesTemplates;
        }
    }
}

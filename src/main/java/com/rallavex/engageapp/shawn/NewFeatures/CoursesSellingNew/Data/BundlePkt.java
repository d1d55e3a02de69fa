package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * Answer of getOrgBundles: one bundle of the institution.
 */
public class BundlePkt extends BasePacket {
    public BundleItem bundle;
}

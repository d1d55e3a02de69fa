package com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.data;

/**
 * A class whose students can have their photos taken.
 */
public class ClassListCaptureImgItem {
    public int class_id;
    public String class_name;
}

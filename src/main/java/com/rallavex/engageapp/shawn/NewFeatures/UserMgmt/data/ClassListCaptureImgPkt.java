package com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * getClassListForImgCapture: the classes of the signed-in admin or teacher.
 */
public class ClassListCaptureImgPkt extends BasePacket {
    private ArrayList<ClassListCaptureImgItem> classes;

    public ArrayList<ClassListCaptureImgItem> getClasses() {
        return classes;
    }
}

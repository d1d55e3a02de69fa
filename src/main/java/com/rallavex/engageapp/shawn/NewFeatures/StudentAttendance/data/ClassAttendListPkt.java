/*
 * Response packet that adds the user's class list, under studentAttendClassList, to BasePacket's
 * fields. The getter returns the stored list itself, not a copy.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * The classes of the user (getStudentAttendClassList).
 */
public class ClassAttendListPkt extends BasePacket {
    private ArrayList<ClassAttendListItem> studentAttendClassList;

    public ArrayList<ClassAttendListItem> getStudentAttendClassList() {
        return studentAttendClassList;
    }
}

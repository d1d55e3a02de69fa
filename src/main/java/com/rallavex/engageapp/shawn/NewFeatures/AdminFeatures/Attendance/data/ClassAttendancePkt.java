/*
 * Carries one month of a student's classes on top of BasePacket's fields; the getter returns the
 * list itself, so changes to it show in the packet.
 */
package com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * A student's classes of one month (getAttendance, getParentAttendance).
 */
public class ClassAttendancePkt extends BasePacket {
    private ArrayList<ClassAttendance> studentMonthlyAttendance;

    public ArrayList<ClassAttendance> getStudentMonthlyAttendance() {
        return studentMonthlyAttendance;
    }
}

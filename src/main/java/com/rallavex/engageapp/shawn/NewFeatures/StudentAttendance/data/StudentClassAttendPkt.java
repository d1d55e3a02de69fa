/*
 * Response packet that adds one StudentClassAttend to BasePacket's fields. The getter hands back
 * the stored object itself.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * getStudentAttendanceRecord's answer.
 */
public class StudentClassAttendPkt extends BasePacket {
    private StudentClassAttend studentClassAttend;

    public StudentClassAttend getStudentClassAttend() {
        return studentClassAttend;
    }
}

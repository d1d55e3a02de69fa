package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data;

/**
 * The class whose records the dashboard shows.
 */
public class StudentClassAttend {
    public int class_id;
    public String class_name;
}

package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data;

/**
 * A class whose attendance can be seen; for a parent, the child's class, with the child.
 */
public class ClassAttendListItem {
    public int class_id;
    public String class_name;
    public int child_id;
    public String child_name;
}

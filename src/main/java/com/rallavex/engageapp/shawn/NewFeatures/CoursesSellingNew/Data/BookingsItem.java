package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

/**
 * A booking of the student: the bundle (package) it bought.
 */
public class BookingsItem {
    public int package_id;
}

package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * Answer of getCourseId: the courses of a bundle.
 */
public class CoursesPkt extends BasePacket {
    public ArrayList<CoursesItem> courses;

    public static class CoursesItem {
        public int course_id;
    }
}

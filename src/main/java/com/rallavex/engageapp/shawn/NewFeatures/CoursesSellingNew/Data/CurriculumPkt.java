package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * Answer of getCurriculum: a course's sections and the names of their lessons.
 */
public class CurriculumPkt extends BasePacket {
    public CourseCurriculum course_curriculum;

    public static class CourseCurriculum {
        public String course_name;
        public ArrayList<Section> sections;
    }

    public static class Section {
        public String name;
        public ArrayList<String> lessons;
    }
}

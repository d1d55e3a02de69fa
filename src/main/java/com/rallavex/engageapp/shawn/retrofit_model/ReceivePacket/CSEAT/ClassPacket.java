package com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * The classes of a student's organization as the server sends them; each class carries the
 * student's stats in it.
 */
public class ClassPacket extends BasePacket {

    public static class Organization {

        public static class Class_old {
            public int id;
            public String name;
            public int course_id;
            public Stats stats;

            /**
             * class_progress is a percentage (e.g. 66.7); rank 0 means not ranked yet.
             */
            public static class Stats {
                public float class_progress;
                public int exercises;
                public int materials;
                public int passed;
                public int mat_uviews;
                public int avg_grade;
                public int badges_earned;
                public int num_badges;
                public int num_students;
                public int rank;
                public int rank_ties;
            }
        }
    }
}

package com.rallavex.engageapp.shawn.DataObjects.CSEAT.Progress;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT.ClassPacket;

/**
 * A class with the student's progress in it, flattened from the server's class and its stats.
 * rank is text, ready for a TextView.
 */
public class ClassItem {
    public int class_id;
    public int course_id;
    public String class_name;
    public int exercises;
    public int materials;
    public int passed;
    public int mat_uviews;
    public int avg_grade;
    public int badges_earned;
    public int num_badges;
    public int num_students;
    public int rank_ties;
    public String rank;

    /**
     * A class without stats gets zeros and rank "-".
     */
    public static ClassItem getClassItem(ClassPacket.Organization.Class_old cl) {
        ClassItem item = new ClassItem();
        item.class_id = cl.id;
        item.course_id = cl.course_id;
        item.class_name = cl.name;
        ClassPacket.Organization.Class_old.Stats s = cl.stats;
        if (s == null) {
            item.rank = "-";
            return item;
        }
        item.exercises = s.exercises;
        item.materials = s.materials;
        item.passed = s.passed;
        item.mat_uviews = s.mat_uviews;
        item.avg_grade = s.avg_grade;
        item.badges_earned = s.badges_earned;
        item.num_badges = s.num_badges;
        item.num_students = s.num_students;
        item.rank_ties = s.rank_ties;
        item.rank = s.rank == 0 ? "-" : String.valueOf(s.rank);
        return item;
    }
}

package com.rallavex.engageapp.shawn.DataObjects.CSEAT;

/**
 * One section of a class, with the student's exercise stats in it. activate_at and deactivate_at
 * are Unix seconds; 0 means no bound on that side. freepreview 1 lets a free-preview or unpaid
 * enrolment open it.
 */
public class SectionItem {
    public int id;
    public String name;
    public int freepreview;
    public int availability;
    public long activate_at;
    public long deactivate_at;
    public int num_exercises;
    public int user_passed;
    public int avg_grade;
    public int user_attempts;
}

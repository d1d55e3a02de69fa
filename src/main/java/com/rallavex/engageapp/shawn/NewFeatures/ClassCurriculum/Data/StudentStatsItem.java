package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

/**
 * One student's row in a class's rank list.
 */
public class StudentStatsItem {
    public int user_id;
    public String name;
    public int rank;
    public int attempts;
    public int progress;
}

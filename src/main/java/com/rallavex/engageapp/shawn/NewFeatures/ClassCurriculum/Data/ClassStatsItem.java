package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

/**
 * The header of a class's rank list: class progress is a whole percentage.
 */
public class ClassStatsItem {
    public String className;
    public String tutorName;
    public int cAttempts;
    public int classProgress;
}

package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

/**
 * A test in the lesson plan. The whole object goes to the test screen as JSON.
 */
public class TestItem extends LessonItem {
    public int resultsDeclared;
    public int examType;
    public int max_attempts;
    public int user_attempts;
}

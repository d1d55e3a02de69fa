package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

/**
 * One entry of a section's lesson plan, as the server sends it. lessonType is
 * Constants.TYPE_MATERIALS or Constants.TYPE_TEST, and the entry is then a MaterialsItem or a
 * TestItem. activateAt and deactivateAt are Unix seconds; 0 means no bound on that side.
 */
public class LessonItem {
    public int id;
    public String name;
    public int lessonType;
    public int free_preview_allowed;
    public int availability;
    public long activateAt;
    public long deactivateAt;
}

package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

/**
 * A material in the lesson plan. materialType is a MIME type or "youtube"/"vimeo", and is never
 * null.
 */
public class MaterialsItem extends LessonItem {
    public String materialType = "";
    public int isDownloadable;
}

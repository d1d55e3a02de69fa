package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

import com.rallavex.engageapp.shawn.DataObjects.CSEAT.ExerciseItem;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.SectionItem;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * A section's lesson plan (getLessonPlan): the section with the student's stats, its lessons in
 * order and its exercises.
 */
public class LessonPlanPkt extends BasePacket {
    public SectionItem section;
    public ArrayList<ExerciseItem> exercises;
    JsonArray lessons;

    /**
     * Each lesson as the class its lessonType names: a TestItem or a MaterialsItem (LessonPlan
     * casts them so).
     */
    public ArrayList<LessonItem> getLessonItems() {
        ArrayList<LessonItem> items = new ArrayList<>();
        if (lessons == null)
            return items;
        Gson gson = new Gson();
        for (JsonElement lesson : lessons) {
            int type = lesson.getAsJsonObject().get("lessonType").getAsInt();
            Class<? extends LessonItem> kind = type == Constants.TYPE_TEST ? TestItem.class
                    : type == Constants.TYPE_MATERIALS ? MaterialsItem.class : LessonItem.class;
            items.add(gson.fromJson(lesson, kind));
        }
        return items;
    }
}

/*
 * Builds a fixed catalogue of ten feature entries, each with a name, a decoded icon bitmap, a
 * caption and usually a target activity. An entry's position in the list is what the static
 * constants and the MainFeatures activityIndices refer to. Every construction decodes all ten
 * bitmaps again and starts a new list.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules.UserMonth;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.BrowseCourses.BrowseCoursesAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.SelectStreamAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackagesDisplayAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MasterClassData;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassAttendListAct;
import com.rallavex.engageapp.shawn.NewFeatures.Zoom.LiveClassesAct;

import java.util.ArrayList;

public class MasterClass {

    /**
     * Each constant is a position in masterClassData (TIMETABLE 0 through NEW_BROWSE 9), so
     * reordering the add calls below changes what every constant points to.
     */
    public static int QUESTIONNAIRE = 1;
    public static int ATTENDANCE = 2;
    public static int FEEDBACK = 3;
    public static int BROWSE = 4;
    public static int STREAMS = 5;
    public static int TESTS = 6;
    public static int RATE_US = 7;
    public static int TODAY_CLASSES = 8;
    public static int NEW_BROWSE = 9;
    public static int TIMETABLE = 0;

    ArrayList<MasterClassData> masterClassData;

    public MasterClass(Context mContext) {
        masterClassData = new ArrayList<>();
        // The add order sets the indices; this first entry is index 0, TIMETABLE.
        masterClassData.add(new MasterClassData("Timetable", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.schedule), "Your Monthly Schedule", UserMonth.class));
        masterClassData.add(new MasterClassData("Questionnaire", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.questionnaire), "Class Questionnaires", GenericWebviewAct.class));
        masterClassData.add(new MasterClassData("Attendance", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nav_attendance), "Check your Attendance", StudentClassAttendListAct.class));
        masterClassData.add(new MasterClassData("Feedback", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.message), "Send Your Opinion", GenericWebviewAct.class));
        masterClassData.add(new MasterClassData("Browse", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my_courses), "Browse Courses", BrowseCoursesAct.class));
        masterClassData.add(new MasterClassData("All Courses", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my_courses), "All Courses", SelectStreamAct.class));
        // The name and caption both come from the same string resource.
        masterClassData.add(new MasterClassData(mContext.getString(R.string.exam_test), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exercise), mContext.getString(R.string.exam_test), GenericWebviewAct.class));
        // This entry uses the constructor without an activity class.
        masterClassData.add(new MasterClassData("Rate Us", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_star), "Rate Us"));
        masterClassData.add(new MasterClassData("Today's Classes", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exercise), "Today's Classes", LiveClassesAct.class));
        // This entry has the same name and caption as index 4 but opens a different screen, so
        // callers must pick it by index, not by name.
        masterClassData.add(new MasterClassData("Browse", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my_courses), "Browse Courses", PackagesDisplayAct.class));
    }

    public ArrayList<MasterClassData> getMasterClassData() {
        // Returns the list the class holds, not a copy, so a caller's changes show up here.
        return masterClassData;
    }
}

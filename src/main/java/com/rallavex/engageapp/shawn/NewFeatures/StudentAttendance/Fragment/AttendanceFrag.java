/*
 * Builds the tab once, when the view is created, by counting each class in the dashboard's
 * attendanceList under the status of its first rating. The counts are not refreshed later, so a
 * changed list shows only when the view is made again. A tap copies the selected class, user,
 * month and year into the dashboard's fields, and only then animates the dashboard out with
 * NEXT_ACTIVITY.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendance;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentAttendDashAct;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;

/**
 * The dashboard's "Attendance" tab: the picked month's classes counted by the student's status.
 * A tap opens the month's classes (StudentClassSignin) through the dashboard's NEXT_ACTIVITY.
 */
public class AttendanceFrag extends Fragment {
    /** BaseActivity.NEXT_ACTIVITY, which the dashboard's animation layer answers. */
    private static final int NEXT_ACTIVITY = 5;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails in any other activity, and the activity's attendanceList must already be
        // loaded when this view is created.
        final StudentAttendDashAct parent = (StudentAttendDashAct) getActivity();
        View view = inflater.inflate(R.layout.frag_attendance, container, false);
        // userStatus: 0 absent, 1 present, 2 late, 3 excused; -1 (not marked yet) is not counted
        int[] counts = new int[4];
        for (ClassAttendance attendance : parent.attendanceList) {
            int status = attendance.firstRating().userStatus;
            // Statuses outside 0 to 3 are skipped, which also keeps the index inside the array.
            // Example: statuses 1, 1, 2 and -1 give Present 2, Late 1, Absent 0, Excused 0.
            if (status >= 0 && status < 4) {
                counts[status]++;
            }
        }
        ((TextView) view.findViewById(R.id.tvPresent)).setText("Present: " + counts[1]);
        ((TextView) view.findViewById(R.id.tvLate)).setText("Late: " + counts[2]);
        ((TextView) view.findViewById(R.id.tvAbsent)).setText("Absent: " + counts[0]);
        ((TextView) view.findViewById(R.id.tvExcused)).setText("Excused: " + counts[3]);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second quick tap is dropped, so the dashboard is not sent out twice.
                if (StaticHelperFunctions.isDoubleClick(v.getId())) {
                    return;
                }
                // The dashboard's current selection is copied into these fields before the exit
                // animation starts.
                parent.class_id = parent.mClassId;
                parent.user_id = parent.sharedPrefs.getUserId();
                parent.class_name = parent.classAttendance.class_name;
                parent.month_name = parent.month;
                parent.year_ = parent.year;
                parent.animateActivityOut(NEXT_ACTIVITY);
            }
        });
        return view;
    }
}

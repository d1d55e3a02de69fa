/*
 * Builds the attendance list for the dashboard activity and routes a row tap to the activity's
 * next step. It reads and writes the activity's public fields: attendanceList, liveClassItems,
 * liveAttendanceIds, userRole, attendance_id, classId and vimeo_id. So the activity must fill its
 * lists before this view is created. A tap stores the record's ids on the activity, then calls
 * animateActivityOut so the next screen reads them.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendance;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LiveClassPkt;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Adapter.AttendanceAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Anim.StudentAttendDashAnim;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentAttendDashAct;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.util.Constants;

import java.util.ArrayList;

/**
 * The dashboard's "Class Records" tab: the picked month's classes. A row's rating button rates
 * the class (USER_RATING), its play button plays the live class's recording (LIVE_RECORDING).
 */
public class ClassRecordFrag extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is StudentAttendDashAct; any other host throws
        // ClassCastException.
        final StudentAttendDashAct parent = (StudentAttendDashAct) getActivity();
        // The adapter and the click handler share this one list, so a tapped position indexes the
        // same record the row shows.
        final ArrayList<ClassAttendance> records = parent.attendanceList;
        RecyclerView rvClassRecords = (RecyclerView) inflater.inflate(R.layout.frag_class_record, container, false);
        rvClassRecords.setLayoutManager(new LinearLayoutManager(parent));
        rvClassRecords.setAdapter(new AttendanceAdapter(parent, records, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When isDoubleClick reports a repeat for this view id, the tap is dropped, so the
                // exit animation is not started twice.
                if (StaticHelperFunctions.isDoubleClick(view.getId())) {
                    return;
                }
                ClassAttendance attendance = records.get(position);
                // The ids are set before animateActivityOut, because the next step reads them from
                // the activity.
                parent.attendance_id = attendance.attendanceId;
                parent.classId = attendance.classId;
                if (view.getId() == R.id.llPlayVideo) {
                    // The loop does not break, so if several live items share the attendance id,
                    // the last match's vimeo_id wins. If none match, vimeo_id keeps its earlier
                    // value.
                    for (LiveClassPkt.LiveClassItem item : parent.liveClassItems) {
                        if (item.attendance_id == attendance.attendanceId) {
                            parent.vimeo_id = item.vimeo_id;
                        }
                    }
                    parent.animateActivityOut(StudentAttendDashAnim.LIVE_RECORDING);
                } else {
                    parent.animateActivityOut(StudentAttendDashAnim.USER_RATING);
                }
            }
        }, parent.liveAttendanceIds, parent.userRole == Constants.ROLE_PARENT));
        return rvClassRecords;
    }
}

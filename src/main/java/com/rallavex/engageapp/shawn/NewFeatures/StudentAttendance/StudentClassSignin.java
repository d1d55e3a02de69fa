/*
 * Shows one class's attendance records for a single month and decides whether a tapped record may
 * be opened for rating. onCreate reads the class, month, year, user and role from the launch
 * extras. Each resume calls getPageData, which fetches the month's list either as the student or,
 * for other roles, for the user id from the extras. populatePage binds the list once the data and
 * the inherited entry animation have both reported in. A tap copies the record's ids to public
 * fields, then either animates on to the next screen or shows a toast, depending on the record's
 * rating and statuses.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendance;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendancePkt;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.UserAttendanceRating;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Adapter.AttendanceAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Anim.StudentClassSigninAnim;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.util.Constants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentClassSignin extends StudentClassSigninAnim {

    /**
     * mMonthName holds a 1-based month number, not a name. attendance_id and classId are filled
     * from the tapped row.
     */
    public int mMonthName, mYear, mClassId, mUserId, attendance_id, classId, mUserRole;
    private String mClassName;
    private RecyclerView rvAttendanceList;
    private ArrayList<ClassAttendance> attendanceList;
    String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};
    public RelativeLayout rlData;
    boolean isParent;

    //////////////////////////////////////////// On Create ///////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_class_signin);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing role falls back to 1 here, not -1.
            mUserRole = extras.getInt("user_role", 1);
            mClassId = extras.getInt("class_id", -1);
            mClassName = extras.getString("class_name", "");
            // month_name must be 1 to 12 for the MONTHS lookup in the title; for example, 3 gives
            // "Mar".
            mMonthName = extras.getInt("month_name", -1);
            mYear = extras.getInt("year", -1);
            mUserId = extras.getInt("user_id", -1);
        } else {
            bundleError();
        }
        initViews();
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, mClassName + " (" + MONTHS[mMonthName - 1] + ")",
                Toolbars.BTM_NONE, R.array.mainNavBar);
        topToolbarSetShadow(false);


    }

    //////////////////////////////////////////// On Resume ///////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
        loaderHide();
        getPageData();
    }

    //////////////////////////////////////////// Get Page Data ///////////////////////////////////////////////
    public void getPageData() {

        Call<ClassAttendancePkt> call;

        // Branches on the role from the extras. The month is sent unpadded as mMonthName + " " +
        // mYear, so month 3 goes out as "3 " and then the year. Other roles also pass mUserId, the
        // user id from the extras.
        if (mUserRole == Constants.ROLE_STUDENT) {
            call = apiService.getAttendance(
                    sharedPrefs.getApiKey(),
                    sharedPrefs.getOrgId(),
                    mClassId,
                    mMonthName + " " + mYear
            );
        } else {
            call = apiService.getParentAttendance(
                    sharedPrefs.getApiKey(),
                    sharedPrefs.getOrgId(),
                    mClassId,
                    mMonthName + " " + mYear,
                    mUserId
            );
        }

        call.enqueue(new Callback<ClassAttendancePkt>() {
            @Override
            public void onResponse(Call<ClassAttendancePkt> call, Response<ClassAttendancePkt> response) {
                if (response.isSuccessful()) {
                    ClassAttendancePkt classAttendancePkt = response.body();
                    try {
                        // An exception while reading the body, such as a null body, goes to
                        // parseJsonError, and the list is not shown.
                        attendanceList = classAttendancePkt.getStudentMonthlyAttendance();
                        populatePage(true, false);
                    } catch (Exception e) {
                        parseJsonError(e.getMessage());
                    }
                } else {
                    handleApiError(response.code(), response.errorBody());
                }

            }

            @Override
            public void onFailure(Call<ClassAttendancePkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }

    //////////////////////////////////////////// Populate Page ///////////////////////////////////////////////
    public void populatePage(boolean isDataReceived, boolean isAnimFinished) {
        if (isDataReceived) {
            this.isDataRecv = true;
        }
        if (isAnimFinished) {
            this.isAnimFinished = true;
        }

        if (this.isDataRecv && this.isAnimFinished) {
            // isParent is set here, after the data arrives, and the tap handler reads it only once
            // rows exist.
            isParent = false;
            // role 4 is a parent
            if (mUserRole == Constants.ROLE_PARENT) {
                isParent = true;
            }
            AttendanceAdapter adapter = new AttendanceAdapter(this, attendanceList, null, new ArrayList<Integer>(),
                    isParent);
            rvAttendanceList.setAdapter(adapter);
            animateDataIn();
        }
    }

    //////////////////////////////////////////// Init View ///////////////////////////////////////////////
    public void initViews() {
        rvAttendanceList = findViewById(R.id.rvAttendanceList);
        rlData = findViewById(R.id.rlData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        rvAttendanceList.setLayoutManager(layoutManager);

        // Registered once. It reads attendanceList and isParent at tap time, so it works on
        // whatever list populatePage last bound.
        rvAttendanceList.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (StaticHelperFunctions.isDoubleClick(rvAttendanceList.getId())) {
                            return;
                        } else {
                            ClassAttendance attendance = attendanceList.get(position);
                            // Copied to the public fields before any check, so they hold the
                            // tapped row's ids even when a toast is shown instead.
                            attendance_id = attendance.attendanceId;
                            classId = attendance.classId;
                            // Only the first rating is read. An attendance with an empty rating
                            // list reads as not marked and not rated, which can't be rated.
                            UserAttendanceRating rating = attendance.firstRating();
                            int teacherRating = 0;
                            // Parents are gated on the parent's rating of the teacher; everyone
                            // else is gated on the user's own rating.
                            if (isParent) {
                                teacherRating = rating.pRatingTeacher;
                            } else {
                                teacherRating = rating.uRatingTeacher;
                            }
                            int userAttendSigninStatus = attendance.signinStatus;
                            int userAttendAttendStatus = rating.userStatus;

                            // an unrated class can only be rated for certain sign-in and attendance states
                            if (teacherRating == 0) {
                                // With no rating yet, the row opens only when the sign-in status
                                // is 1, 4 or 5 and the attendance status is 1 or 2. For example,
                                // sign-in 4 with attendance 3 shows the toast, and sign-in 2 shows
                                // it whatever the attendance.
                                if (userAttendSigninStatus == 1 ||
                                        userAttendSigninStatus == 5 ||
                                        userAttendSigninStatus == 4) {

                                    if (userAttendAttendStatus == 1 ||
                                            userAttendAttendStatus == 2) {
                                        animateActivityOut(NEXT_ACTIVITY);

                                    } else {
                                        Toast.makeText(StudentClassSignin.this,
                                                "You can't rate this class",
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(StudentClassSignin.this,
                                            "You can't rate this class",
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // A nonzero rating opens the next screen whatever the statuses
                                // are.
                                animateActivityOut(NEXT_ACTIVITY);
                            }


                        }
                    }
                }));

    }
}

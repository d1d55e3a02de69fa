/*
 * Lists the classes a student has attendance for and opens one on tap. Each resume refetches the
 * list; populatePage then binds it to the RecyclerView once both the data and the inherited entry
 * animation have reported in. A tap stores the chosen class in currClassItem before animating out
 * to the attendance list.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Adapter.StudentClassAttendListAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Anim.StudentClassAttendListAnim;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.ClassAttendListItem;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.ClassAttendListPkt;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentClassAttendListAct extends StudentClassAttendListAnim {

    public RecyclerView rvCLassList;
    public RelativeLayout rlData;
    ArrayList<ClassAttendListItem> classes;
    StudentClassAttendListAdapter studentClassAttendListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_student_class_attend_list);
        initView();
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Your Class Attendance", Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen reloads the class list from the
        // server.
        Call<ClassAttendListPkt> call = apiService.getStudentAttendClassList(sharedPrefs.getApiKey(),
                sharedPrefs.getOrgId());

        call.enqueue(new Callback<ClassAttendListPkt>() {
            @Override
            public void onResponse(Call<ClassAttendListPkt> call, Response<ClassAttendListPkt> response) {
                if (response.isSuccessful()) {
                    ClassAttendListPkt classAttendListPkt = response.body();

                    try {
                        // If the list can't be read, a null body included, the error goes to
                        // parseJsonError and the page is left unbuilt.
                        classes = classAttendListPkt.getStudentAttendClassList();
                        populatePage(true, false);
                    } catch (Exception e) {
                        parseJsonError(e.getMessage());
                    }
                } else {
                    handleApiError(response.code(), response.errorBody());
                }

            }

            @Override
            public void onFailure(Call<ClassAttendListPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }

    //////////////////////////////////////// Populate Page/////////////////////////////////////////////
    public void populatePage(boolean isDataReceived, boolean isAnimFinished) {
        // The flags only become true here; with both set, each later call rebuilds the layout
        // manager and adapter from the current classes list.
        if (isDataReceived) {
            this.isDataRecv = true;
        }
        if (isAnimFinished) {
            this.isAnimFinished = true;
        }
        if (this.isDataRecv && this.isAnimFinished) {
            rvCLassList.setLayoutManager(new LinearLayoutManager(this));
            studentClassAttendListAdapter = new StudentClassAttendListAdapter(classes);
            rvCLassList.setAdapter(studentClassAttendListAdapter);

            rvCLassList.addOnItemTouchListener(new RecyclerItemClickListener(this,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A tap that isDoubleClick flags for this RecyclerView's id is
                            // dropped.
                            if (StaticHelperFunctions.isDoubleClick(rvCLassList.getId())) {
                                return;
                            } else {
                                // classes is read at tap time, and currClassItem is set before
                                // animateActivityOut starts the transition.
                                currClassItem = classes.get(position);
                                animateActivityOut(OPEN_ATTENDANCE_LIST);
                            }
                        }
                    }));


            animateDataIn();
        }
    }

    ////////////////////////////////////// Init View /////////////////////////////////////////
    public void initView() {
        // Only looks up views; the layout manager and adapter wait for populatePage so the list
        // isn't set up before data arrives.
        rvCLassList = findViewById(R.id.rvCLassList);
        rlData = findViewById(R.id.rlData);
    }

}

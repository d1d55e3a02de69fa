/*
 * Shows a ranking list in one of two modes, chosen by the fromTestDetails extra: the class-wide
 * student ranking with a class summary header, or the marks and grades for one test resource. Each
 * onResume starts the matching Retrofit request. Its callback stores the result in fields and
 * calls populatePage, which binds views only once both the data flag and the animation flag
 * inherited from the base class are set. Both modes fill rvRank through StudentRankAdapter,
 * passing the current user id and leaving the other mode's list null.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter.StudentRankAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Anim.StudentRankAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.ClassStatsItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.RankListPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.StudentStatsItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.TestRankPkt;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentRankAct extends StudentRankAnim {
    int classId;
    RecyclerView rvRank;
    ProgressBar progressBar;
    ClassStatsItem classStatsItem;
    /**
     * Only filled by loadPage, in class mode; in test mode it stays null and the adapter receives
     * rankList instead.
     */
    ArrayList<StudentStatsItem> studentStatsItem;
    StudentRankAdapter studentRankAdapter;

    TextView tvClassName,tvTutorName,tvClassAttempt,tvPbProgress;
    TextView tvProgressLable,tvAttemptsLabel;
    int resource_type;
    int resource_id;
    boolean fromTestDetails;
    String title;
    RelativeLayout rlTop;
    BottomNavigationView navigationView;
    public RelativeLayout rlData;
    /**
     * Only filled by loadTestRank, from the response's submissions list, in test mode.
     */
    ArrayList<TestRankPkt.TestRankItem> rankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_rank);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // getInt without a default yields 0 for a missing key, so class_id and resource_id
            // become 0, while resource_type falls back to -1 and title to "Rank List".
            classId = extras.getInt("class_id");
            resource_type = extras.getInt("resource_type",-1);
            resource_id = extras.getInt("resource_id");
            fromTestDetails = extras.getBoolean("fromTestDetails",false);
            title = extras.getString("title","Rank List");

        }
        else {
            bundleError();
        }

        // Runs after the extras are read so the toolbar gets the passed title.
        initTopToolbar(this,Toolbars.SIMPLE_TOOLBAR,title,Toolbars.BTM_NONE,R.array.mainNavBar);
        
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here, not in onCreate, refetches the ranking each time the screen comes back
        // to the foreground.
        if(fromTestDetails)
            loadTestRank();
        else
            loadPage();
    }

    public void loadTestRank(){
        // The request is keyed by the API key and organisation id from shared preferences plus the
        // resource id, resource type and class id from the intent extras.
        apiService.loadTestRank(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), resource_id, resource_type,
                classId, 1, 500).enqueue(new Callback<TestRankPkt>() {
            @Override
            public void onResponse(Call<TestRankPkt> call, Response<TestRankPkt> response) {
                if(response.isSuccessful()){
                    rankList = response.body().submissions;

                    // Only the data half of the gate is reported here; rendering waits until the
                    // animation flag has also been set.
                    populatePage(true,false);
                }
                else{
                    // Non-2xx responses go to the shared error handler with the status code and
                    // error body, and nothing is rendered.
                    handleApiError(response.code(),response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<TestRankPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    public void loadPage() {
        apiService.getStudentRank(sharedPrefs.getApiKey(),sharedPrefs.getOrgId(),classId).enqueue(new Callback<RankListPkt>() {
            @Override
            public void onResponse(Call<RankListPkt> call, Response<RankListPkt> response) {
                if(response.isSuccessful()){
                    classStatsItem = response.body().classStats;
                    // The class header and the student rows come from the same response body, so
                    // both are in place before populatePage reads them.
                    studentStatsItem = response.body().getStudentStats();

                    populatePage(true,false);
                }
                else
                    handleApiError(response.code(),response.errorBody());
            }

            @Override
            public void onFailure(Call<RankListPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    /**
     * Each argument can only set its flag, never clear it, so the first call to find both flags
     * set binds the views. Example: populatePage(true,false) after populatePage(false,true)
     * renders, while the first of the two only records its flag.
     */
    public void populatePage(boolean dataRecv,boolean animFinished){
        if(dataRecv) isDataRecv = true;
        if(animFinished) isAnimFinished = true;

        if(isDataRecv && isAnimFinished){

            if(fromTestDetails){
                // Test mode passes a null student list and the test submissions, so the adapter
                // shows marks rather than class stats.
                studentRankAdapter = new StudentRankAdapter(null,rankList,
                        this,sharedPrefs.getUserId());
                rvRank.setAdapter(studentRankAdapter);

                // The column headers are reused, relabelled to match the test data.
                tvAttemptsLabel.setText("Marks Obtained");
                tvProgressLable.setText("Grade");

                navigationView.setVisibility(View.GONE);
                // The class summary and the bottom navigation are hidden in test mode, where there
                // is no class header to show.
                rlTop.setVisibility(View.GONE);
            }
            else{
                tvClassName.setText(classStatsItem.className);
                tvTutorName.setText(classStatsItem.tutorName);
                // Appending an empty string turns the numeric attempt count into text, so setText
                // shows the number rather than treating it as a resource id.
                tvClassAttempt.setText(classStatsItem.cAttempts+"");
                progressBar.setProgress(classStatsItem.classProgress);
                tvPbProgress.setText(classStatsItem.classProgress+"%");

                studentRankAdapter = new StudentRankAdapter(studentStatsItem,null,
                        this,sharedPrefs.getUserId());
                rvRank.setAdapter(studentRankAdapter);
            }

            // Only runs after the adapter and header are bound, so the content animates in already
            // filled.
            animateDataIn();
        }
    }

    public void initViews(){
        rlData = (RelativeLayout)findViewById(R.id.rlData);
        tvClassName = (TextView)findViewById(R.id.tvClassName);
        tvTutorName = (TextView)findViewById(R.id.tvTutorName);
        tvClassAttempt = (TextView)findViewById(R.id.tvClassAttempt);
        tvPbProgress = (TextView)findViewById(R.id.tvPbProgress);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        rvRank = (RecyclerView)findViewById(R.id.rvRank);
        tvAttemptsLabel = (TextView)findViewById(R.id.tvAttemptsLabel);
        tvProgressLable = (TextView)findViewById(R.id.tvProgressLable);
        rlTop = (RelativeLayout)findViewById(R.id.rlTop);

        // A RecyclerView shows nothing without a layout manager, so it is set here, before any
        // adapter arrives from populatePage.
        rvRank.setLayoutManager(new LinearLayoutManager(this));

        navigationView = (BottomNavigationView)findViewById(R.id.navigationView);
        // The second menu item is marked as the current tab for this screen.
        navigationView.getMenu().getItem(1).setChecked(true);
        navigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.nav_attendance:
                                animateActivityOut(ATTENDANCE);
                                break;

                            case R.id.navigation_classes:
                                animateActivityOutReverse(USER_CLASS);
                                break;

                            case R.id.navigation_stats:
                                // Already on this tab, so nothing happens.
                                break;
                        }

                        // Returning false tells BottomNavigationView not to mark the tapped item
                        // as selected, so the highlight set above stays in place.
                        return false;
                    }
                });
    }
}

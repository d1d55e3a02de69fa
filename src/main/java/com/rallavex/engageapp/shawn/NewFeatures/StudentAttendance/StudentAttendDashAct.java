/*
 * Shows a student's or a parent's view of one class's records as two tabs, with a month filter for
 * the first tab. onResume fetches the class record, then getAttendance fetches that month's
 * attendance list, then loadLiveClasses fetches the live classes and collects their attendance
 * ids, and only then does populatePage build the pager. populatePage also waits for the entry
 * animation from the parent class, so the pager appears only after both the data chain and the
 * animation have reported in. Picking a month in the dialog reruns getAttendance, which repeats
 * the last two steps and rebuilds the tabs.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendance;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendancePkt;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter.FragmentAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LiveClassPkt;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Anim.StudentAttendDashAnim;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Fragment.AttendanceFrag;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Fragment.ClassRecordFrag;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.StudentClassAttend;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.StudentClassAttendPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.MPChartHelper;
import com.rallavex.engageapp.util.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentAttendDashAct extends StudentAttendDashAnim {

    BottomNavigationView navigationView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    FragmentAdapter adapter;
    public LinearLayout llFilter;
    public TextView tvDate;
    public RelativeLayout rlData;
    public ArrayList<LiveClassPkt.LiveClassItem> liveClassItems;
    public ArrayList<Integer> liveAttendanceIds;
    public long vimeo_id;
    public ArrayList<ClassAttendance> attendanceList;
    public StudentClassAttend classAttendance;
    /**
     * Of these, onCreate sets userRole, mClassId and mChildId from the launch extras, each -1 when
     * its key is absent.
     */
    public int attendance_id, userRole, mClassId, mChildId, classId;
    public String mChildName;


    //date picker
    DatePickerDialog datePickerDialog;
    /**
     * Last month and year passed to getAttendance; month here runs 1 to 12, not the 0-based
     * Calendar month.
     */
    public int year,month;
    Calendar calendar;

    /**
     * Indexed by month - 1, so getAttendance needs a month from 1 to 12.
     */
    String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};
    public MPChartHelper helper;
    /**
     * Left at 0 when the extras have no enableBtmNav key.
     */
    int enableBtmNav;

    //////////////////////////////////////////// On Create ///////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);

        // Without extras nothing is read, so the ids stay at 0 instead of the -1 defaults, and
        // bundleError is called; onCreate goes on to build the view either way.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userRole = extras.getInt("user_role", -1);
            mClassId = extras.getInt("class_id", -1);
            mChildId = extras.getInt("child_id", -1);
            mChildName = extras.getString("child_name", "");
            if (extras.containsKey("enableBtmNav")) {
                enableBtmNav = extras.getInt("enableBtmNav", -1);
            }
        } else {
            bundleError();
        }
        // initView has to run first because it looks up llFilter, which gets its click listener
        // further down.
        initView();
        String toolbarTitle;
        // role 4 is a parent viewing a child's records
        if (userRole == Constants.ROLE_PARENT) {
            toolbarTitle = "Class Records (" + mChildName + ")";
        } else {
            toolbarTitle = "Class Records";
        }
        helper = new MPChartHelper();
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, toolbarTitle, Toolbars.BTM_NONE, R.array.mainNavBar);

        // calendar must exist before createDialogWithoutDateField, which reads its year, month and
        // day as the picker's starting values.
        calendar = Calendar.getInstance();
        datePickerDialog = createDialogWithoutDateField();

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        // Created here, before any onResume, so loadLiveClasses can clear and refill it without a
        // null check.
        liveAttendanceIds = new ArrayList<>();
    }

    //////////////////////////////////////////// On Resume ///////////////////////////////////////////////
    @Override
    protected void onResume() {
        // Runs on every resume, so returning to this screen refetches everything for the class in
        // mClassId.
        super.onResume();

        Call<StudentClassAttendPkt> call;
        call = apiService.getStudentAttendanceRecord(
                sharedPrefs.getApiKey(),
                sharedPrefs.getOrgId(),
                mClassId
        );
        call.enqueue(new Callback<StudentClassAttendPkt>() {
            @Override
            public void onResponse(Call<StudentClassAttendPkt> call, Response<StudentClassAttendPkt> response) {
                if (response.isSuccessful()) {
                    try {
                        classAttendance = response.body().getStudentClassAttend();
                        // Calendar.MONTH is 0-based, so the + 1 gives the 1-based month
                        // getAttendance expects; in March, 2 becomes 3.
                        getAttendance(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
                    } catch (Exception e) {
                        // Any exception thrown while reading the body, a null body included, or
                        // while starting getAttendance ends the chain here.
                        parseJsonError(e.getMessage());
                    }
                } else {
                    handleApiError(response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<StudentClassAttendPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }

    //////////////////////////////////////////// Get Attendance ///////////////////////////////////////////////

    public void getAttendance(int month, int year) {
        // The label is updated before the request goes out, so it shows the chosen month while the
        // call is in flight; month 3 shows "Mar, " followed by the year.
        tvDate.setText(MONTHS[month - 1] + ", " + year);
        this.month = month;
        this.year = year;

        Call<ClassAttendancePkt> call;
        // The role check reads sharedPrefs rather than the userRole extra. The month is sent
        // unpadded as month + " " + year, so March goes out as "3 " and then the year.
        if (sharedPrefs.getUserRole() == Constants.ROLE_STUDENT) {
            //get monthly attendance list
            call = apiService.getAttendance(
                    sharedPrefs.getApiKey(),
                    sharedPrefs.getOrgId(),
                    mClassId,
                    month + " " + year
            );

        } else {
            //get the child's attendance list for the month, as for role 1
            call = apiService.getParentAttendance(
                    sharedPrefs.getApiKey(),
                    sharedPrefs.getOrgId(),
                    mClassId,
                    month + " " + year,
                    sharedPrefs.getUserId()
            );
        }

        call.enqueue(new Callback<ClassAttendancePkt>() {
            @Override
            public void onResponse(Call<ClassAttendancePkt> call, Response<ClassAttendancePkt> response) {
                if (response.isSuccessful()) {
                    try {
                        // attendanceList is replaced before live classes load, so populatePage
                        // runs with this month's list.
                        attendanceList = response.body().getStudentMonthlyAttendance();
                        loadLiveClasses();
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

    //////////////////////////////////////////// Load Live Classes ///////////////////////////////////////////////

    public void loadLiveClasses() {
        Call<LiveClassPkt> call = apiService.getLiveClasses(sharedPrefs.getApiKey(),
                sharedPrefs.getOrgId(), mClassId);

        call.enqueue(new Callback<LiveClassPkt>() {
            @Override
            public void onResponse(Call<LiveClassPkt> call, Response<LiveClassPkt> response) {
                if (response.isSuccessful()) {
                    // Live classes are fetched by class only, yet they are refetched on every
                    // month change because each successful getAttendance ends here.
                    liveClassItems = response.body().liveClassItems;
                    // Cleared before refilling so repeated loads don't pile up ids. The list keeps
                    // one attendance_id per live class, in server order, duplicates included.
                    liveAttendanceIds.clear();
                    for (int i = 0; i < liveClassItems.size(); i++) {
                        liveAttendanceIds.add(liveClassItems.get(i).attendance_id);
                    }
                    // Reports only that data arrived; isAnimFinished must also be set before the
                    // pager is built.
                    populatePage(true, false);
                } else {
                    handleApiError(response.code(), response.errorBody());
                }

            }

            @Override
            public void onFailure(Call<LiveClassPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    //////////////////////////////////////////// Populate Page ///////////////////////////////////////////////
    public void populatePage(boolean isDataReceived, boolean isAnimFinished) {
        // Both flags only go from false to true here, and nothing in this class clears them. Once
        // both are set, every later call, such as after a new month is picked, rebuilds the pager
        // and replays animateDataIn.
        if (isDataReceived) {
            this.isDataRecv = true;
        }
        if (isAnimFinished) {
            this.isAnimFinished = true;
        }
        if (this.isDataRecv && this.isAnimFinished) {
            setupViewPager(viewPager);
            animateDataIn();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Builds a fresh adapter with new fragment instances on each call. ClassRecordFrag is tab
        // 0, which is why onPageSelected shows the filter only at position 0.
        adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new ClassRecordFrag(), "Class Records");
        adapter.addFragment(new AttendanceFrag(), "Attendance");
        viewPager.setAdapter(adapter);
        // Removed first so a rebuilt pager keeps a single listener.
        viewPager.removeOnPageChangeListener(viewPagerPageChangeListener);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The month filter is visible on tab 0 (Class Records) and hidden on the Attendance
            // tab.
            if (position == 0) {
                llFilter.setVisibility(View.VISIBLE);
            } else {
                llFilter.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //////////////////////////////////////////// Init View ///////////////////////////////////////////////
    public void initView() {
        rlData = findViewById(R.id.rlData);
        llFilter = findViewById(R.id.llFilter);
        tvDate = findViewById(R.id.tvDate);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The tabs are linked before the pager has an adapter; setupViewPager sets one later, and
        // the tabs then take their titles from it.
        tabLayout.setupWithViewPager(viewPager);

        navigationView = findViewById(R.id.navigationView);
        // Marks the third menu item as current. The listener returns false, so a tap starts a
        // transition without moving that highlight.
        navigationView.getMenu().getItem(2).setChecked(true);

        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only the classes and stats items act; any other item is ignored.
                switch (item.getItemId()) {
                    case R.id.navigation_classes:
                        animateActivityOutReverse(USER_CLASS);
                        break;
                    case R.id.navigation_stats:
                        animateActivityOut(STUDENT_RANK);
                }
                return false;
            }
        });

    }



    //////////////////////////////////////////// Date Picker ///////////////////////////////////////////////
    private DatePickerDialog createDialogWithoutDateField() {
        // Starts at the calendar's current date. DatePickerDialog reports a 0-based month, so
        // December arrives as 11 and onDateSet requests 12.
        DatePickerDialog dpd = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                getAttendance(month + 1, year);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        try {
            // hide the day field so only month and year can be picked
            ((LinearLayout) ((LinearLayout) dpd.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        } catch (Exception e) {
            // Do nothing; the picker layout may differ between Android versions.
        }
        return dpd;
    }

}

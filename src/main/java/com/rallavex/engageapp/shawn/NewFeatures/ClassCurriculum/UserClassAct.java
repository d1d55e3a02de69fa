/*
 * Shows one class's curriculum: a header with progress, attempts, materials, average grade, badges
 * and rank, and a list of sections. Each onResume fetches the sections packet. Its callback fills
 * the section list at once and builds two maps from course id to payment ids: one for courses with
 * pending payments, one for free-preview courses. The header is bound only once both the data flag
 * and the animation flag inherited from the base class are set. A tap on a section checks payment
 * state, then availability and the activate/deactivate window, and either opens the section, shows
 * a pay dialog or shows a toast. A tap on the rank panel or the stats tab opens the student
 * ranking.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.Progress.ClassItem;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.SectionItem;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter.UserClassAdptr;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Anim.ClassCurriculumActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.PaymentPendingParts;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT.ClassPacket;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT.SectionPacket;
import com.rallavex.engageapp.util.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserClassAct extends ClassCurriculumActAnim implements ClickCallback{
    public String className;

    /**
     * Read from the class_id extra, defaulting to -1; it is copied into the inherited class_id
     * before any move to another screen.
     */
    public int mClass_id;
    /**
     * Starts from the payment_id extra, default 0, and is overwritten on each section tap for a
     * course with a pending payment or a free preview.
     */
    public int payment_id;
    public boolean enrolledAsFreePreview;
    public int institution_bundle_id;

    /**
     * Course ids still awaiting payment; a course in this list opens only its free-preview
     * sections.
     */
    ArrayList<Integer> courses_payments_pending;
    ArrayList<Integer> free_preview_courses;
    ArrayList<SectionItem> mSectionItems;

    ClassPacket.Organization.Class_old cl_old;
    public ClassItem classItem;
    UserClassAdptr classCurriculumActAdapter;

    RecyclerView rvCurriculumItem;
    ProgressBar pbProgressBar;
    /**
     * Both maps go from course id to a JsonArray of payment ids; the section tap reads element 0
     * of the array for the current course.
     */
    HashMap<Integer,JsonArray> courses_payment_ids;
    HashMap<Integer,JsonArray> free_preview_courses_payments;

    //TextViews
    TextView tvName,tvProgPercent,tvExerciseAttempt,tvMaterial,tvAvg,tvBadges,tvRank,tvNumStudent;
    public RelativeLayout rlData,rlBadges,rlAvgGrade;
    public LinearLayout llLeft,llRankList;
    BottomNavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_curriculum);
        // Runs before the extras are read because the views, the list listener and the panel
        // backgrounds do not depend on them.
        initViews();

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            mClass_id = extras.getInt("class_id",-1);
            payment_id = extras.getInt("payment_id",0);
            enrolledAsFreePreview = extras.getBoolean("enrolledAsFreePreview",false);
            institution_bundle_id = extras.getInt("institution_bundle_id",-1);
        }else{
            bundleError();
        }

        initTopToolbar(this,Toolbars.HELP_TOOLBAR,"",Toolbars.BTM_NONE,R.array.mainNavBar);

        // Identifier 2 ties this help icon to the second branch of clickCallback, and llLeft uses
        // identifier 1.
        ivHelp.setOnTouchListener(ViewClickerAnim.getViewClickAnim(UserClassAct.this,
            2,ivHelp, 0.7F));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refetches sections and payment state whenever the user returns, for
        // example after leaving for a payment screen.
        loadPage();
    }

    public void loadPage(){
        apiService.getSections(sharedPrefs.getApiKey(),sharedPrefs.getOrgId(),
                mClass_id).enqueue(new Callback<SectionPacket>() {
            @Override
            public void onResponse(Call<SectionPacket> call, Response<SectionPacket> response) {
                if(response.isSuccessful()){
                    cl_old = response.body().classItem;
                    classItem = ClassItem.getClassItem(cl_old);
                    mSectionItems = response.body().sections;
                    courses_payments_pending = response.body().courses_payments_pending;
                    free_preview_courses = response.body().free_preview_courses;

                    // When no course is pending, the map is built from an empty JsonObject rather
                    // than from the response's payment-id field.
                    if(courses_payments_pending.size()==0){
                        courses_payment_ids = new PaymentPendingParts().
                            getCoursesPaymentParts(new JsonObject());
                    }else{
                        courses_payment_ids = new PaymentPendingParts().
                            getCoursesPaymentParts((LinkedTreeMap)response.body().courses_payment_ids);
                    }


                    // The free-preview map is built the same way: from an empty JsonObject when no
                    // course is in free preview, otherwise from the response field.
                    if(free_preview_courses.size()==0){
                        free_preview_courses_payments = new PaymentPendingParts().
                            getCoursesPaymentParts(new JsonObject());
                    }else{
                        free_preview_courses_payments = new PaymentPendingParts().
                            getCoursesPaymentParts((LinkedTreeMap)response.body().free_preview_courses_payments);
                    }

                    // The adapter gets the payment id, the class's course id and both course
                    // lists, so each row can be drawn with the same payment state that the tap
                    // handler uses.
                    classCurriculumActAdapter = new UserClassAdptr(mSectionItems,payment_id,classItem.course_id,
                        courses_payments_pending,free_preview_courses,UserClassAct.this);
                    // The section list is attached here, before the header gate in populatePage,
                    // so rows can appear while the header still waits for its animation.
                    rvCurriculumItem.setAdapter(classCurriculumActAdapter);

                    populatePage(true,false);
                }
                else
                    handleApiError(response.code(),response.errorBody());
            }

            @Override
            public void onFailure(Call<SectionPacket> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    /**
     * Each argument can only set its flag, so the header is bound on the first call that finds
     * both data and animation flags set.
     */
    public void populatePage(boolean dataRec,boolean animCompl){
        if(dataRec) isDataRecv = true;
        if(animCompl) isAnimFinished = true;

        if(isDataRecv && isAnimFinished){
            tvName.setText(classItem.class_name);

            float progress = 0;
            // Progress is read from the class stats only when the class has at least one exercise
            // or material; with 0 exercises and 0 materials the header shows 0%.
            if(classItem.exercises != 0 || classItem.materials != 0)
                progress = cl_old.stats.class_progress;

            tvToolbarName.setText(classItem.class_name);
            // Attempts, materials and badges are shown as done/total, for example 3 passed of 10
            // exercises gives "3/10".
            tvExerciseAttempt.setText(classItem.passed+"/"+classItem.exercises);
            tvMaterial.setText(classItem.mat_uviews+"/"+classItem.materials);
            tvAvg.setText(classItem.avg_grade+"%");
            tvBadges.setText(classItem.badges_earned+"/"+classItem.num_badges);
            // A nonzero tie count prefixes the rank with "T ", so a shared rank of 4 reads "T 4".
            if(classItem.rank_ties == 0)
                tvRank.setText(classItem.rank);
            else
                tvRank.setText("T "+classItem.rank);
            tvNumStudent.setText("out of "+classItem.num_students);

            // The percentage text and the bar both run from 0 to the same truncated integer over
            // 1000 ms, so 72.9 shows as 72%.
            animateTextView(0,(int)progress,tvProgPercent);
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(pbProgressBar,"progress",0,(int)progress);
            progressAnimator.setDuration(1000);
            // The text animator keeps ValueAnimator's default interpolator while the bar uses a
            // linear one, so the two can move at different rates mid-way and meet only at the end.
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();

            animateDataIn();
        }
    }

    /**
     * Each animation frame writes the current integer with a percent sign, so 0 to 50 passes
     * through "0%", "1%" and so on up to "50%".
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator1) {
                textview.setText(valueAnimator1.getAnimatedValue().toString()+"%");
            }
        });
        valueAnimator.start();
    }

    public void initViews(){
        rlBadges = (RelativeLayout)findViewById(R.id.rlBadges);
        rlAvgGrade = (RelativeLayout)findViewById(R.id.rlAvgGrade);
        llRankList = (LinearLayout)findViewById(R.id.llRankList);
        rlData = (RelativeLayout)findViewById(R.id.rlData);
        tvName = (TextView)findViewById(R.id.tvName);
        tvProgPercent = (TextView)findViewById(R.id.tvProgPercent);
        pbProgressBar = (ProgressBar)findViewById(R.id.pbProgressBar);
        tvExerciseAttempt = (TextView)findViewById(R.id.tvExerciseAttempt);
        tvMaterial = (TextView)findViewById(R.id.tvMaterial);
        tvAvg = (TextView)findViewById(R.id.tvAvg);
        rvCurriculumItem = (RecyclerView)findViewById(R.id.rvCurriculumItem);
        tvBadges = (TextView)findViewById(R.id.tvBadges);
        tvRank = (TextView)findViewById(R.id.tvRank);
        tvNumStudent = (TextView)findViewById(R.id.tvNumStudent);

        navigationView = (BottomNavigationView)findViewById(R.id.navigationView);
        // The first menu item is marked as the current tab for this screen.
        navigationView.getMenu().getItem(0).setChecked(true);
        llLeft = (LinearLayout)findViewById(R.id.llLeft);
        llLeft.setOnTouchListener(ViewClickerAnim.getViewClickAnim(UserClassAct.this,
            1,llLeft, 0.85F));

        rvCurriculumItem.setLayoutManager(new LinearLayoutManager(this));
        rvCurriculumItem.addOnItemTouchListener(
            new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    // Repeated taps on the list are filtered by the list's view id, so a fast
                    // double tap cannot open two screens.
                    if(StaticHelperFunctions.isDoubleClick(rvCurriculumItem.getId())) return;

                    final SectionItem item = mSectionItems.get(position);
                    // The inherited section and class fields are set before any navigation call
                    // below, so the next screen can be chosen with this section's ids.
                    section_id = item.id;
                    class_id = mClass_id;
                    class_name = item.name;

                    // A pending payment is checked before free preview; in either case only
                    // sections flagged freepreview == 1 open, and the rest show the pay dialog
                    // that matches the enable_buy_now support setting.
                    if(courses_payments_pending.contains(classItem.course_id)){
                        if(item.freepreview == 1){
                            navigateUser(item);
                        }
                        else{
                            if(sharedPrefs.getSupportItem().enable_buy_now == 1)
                                payNowEnabledDialog();
                            else
                                payNowDisableDialog();
                        }
                    }
                    else if(free_preview_courses.contains(classItem.course_id)){
                        if(item.freepreview == 1){
                            navigateUser(item);
                        }
                        else{
                            if(sharedPrefs.getSupportItem().enable_buy_now == 1)
                                payNowEnabledDialog();
                            else
                                payNowDisableDialog();
                        }
                    }
                    else{
                        // A course in neither list has full access, so the section goes straight
                        // to the availability and schedule checks.
                        navigateUser(item);
                    }

                    if(courses_payments_pending.contains(classItem.course_id)){
                        // The first payment id listed for the course replaces payment_id; for
                        // example a map entry 12 → [345, 346] for course 12 sets payment_id to
                        // 345. The pay dialog's button can only be pressed after this handler
                        // returns, so it sees the updated value.
                        payment_id = Integer.parseInt(courses_payment_ids.get(classItem.course_id).get(0).toString());
                    }else if(free_preview_courses.contains(classItem.course_id)){
                        payment_id = Integer.parseInt(free_preview_courses_payments.get(classItem.course_id).get(0).toString());
                    }

                }
            })
        );

        // An alpha of 30 out of 255 gives a faint translucent white, used as the fill of all three
        // panels.
        int color = Color.argb(30,255,255,255);

        // The cast expects each panel's background to be a GradientDrawable; the zero-width stroke
        // and the fill use the same colour, with a corner radius of 5.
        GradientDrawable llRankListGD = ((GradientDrawable)llRankList.getBackground());
        llRankListGD.setCornerRadius(5);
        llRankListGD.setStroke(0,color);
        llRankListGD.setColor(color);

        GradientDrawable rlAvgGradeGD = ((GradientDrawable)rlAvgGrade.getBackground());
        rlAvgGradeGD.setCornerRadius(5);
        rlAvgGradeGD.setStroke(0,color);
        rlAvgGradeGD.setColor(color);

        GradientDrawable rlBadgesGD = ((GradientDrawable)rlBadges.getBackground());
        rlBadgesGD.setCornerRadius(5);
        rlBadgesGD.setStroke(0,color);
        rlBadgesGD.setColor(color);

        navigationView.setOnNavigationItemSelectedListener(
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.nav_attendance:
                            animateActivityOut(ATTENDANCE);
                            break;

                        case R.id.navigation_classes:
                            // Already on this screen, so nothing happens.
                            break;

                        case R.id.navigation_stats:
                            // Does the same as tapping the rank panel (identifier 1): copy the
                            // class id, then open the ranking.
                            class_id = mClass_id;
                            animateActivityOut(STUDENT_RANK);
                            break;
                    }

                    // Returning false stops BottomNavigationView from marking the tapped tab as
                    // selected, so the curriculum tab stays highlighted.
                    return false;
                }
            });
    }

    /**
     * Times are compared in epoch seconds (milliseconds divided by 1000), and a 0 in activate_at
     * or deactivate_at means no limit on that side.
     */
    private void navigateUser(final SectionItem item){

        // The availability flag is checked first, so a section with availability 0 is refused
        // whatever its schedule.
        if(item.availability == 0)
            Toast.makeText(UserClassAct.this,"This section has not been made available yet.",Toast.LENGTH_SHORT).show();
        else if(((item.activate_at < (System.currentTimeMillis()/1000)) && (item.deactivate_at >(System.currentTimeMillis()/1000)))
            || ((item.activate_at < (System.currentTimeMillis()/1000)) && (item.deactivate_at == 0))
            || ((item.activate_at == 0) && (item.deactivate_at > (System.currentTimeMillis()/1000)))
            || ((item.activate_at == 0) && (item.deactivate_at == 0))
        ){
            // Opens when the section has started, or has no start, and has not ended, or has no
            // end. For example, with activate_at 100, deactivate_at 0 and now 200, it opens.
            animateActivityOut(EXERCISE_ACT);
        }
        else if((item.activate_at > (System.currentTimeMillis()/1000))
            && (item.activate_at!=0) && (item.deactivate_at==0)){
            //scheduled start
            String str = StaticHelperFunctions.amPmFormat(item.activate_at)+", "+StaticHelperFunctions.ddmm_day_str(item.activate_at,false);
            Toast.makeText(UserClassAct.this,"Only available from "+str,Toast.LENGTH_SHORT).show();
        }
        else if((item.activate_at==0) && (item.deactivate_at < (System.currentTimeMillis()/1000))  && (item.deactivate_at!=0)){
            //schedule end
            String str = StaticHelperFunctions.amPmFormat(item.deactivate_at)+", "+StaticHelperFunctions.ddmm_day_str(item.deactivate_at,false);
            Toast.makeText(UserClassAct.this,"Only available till "+str,Toast.LENGTH_SHORT).show();
        }
        else if(((item.activate_at < (System.currentTimeMillis()/1000)) && (item.deactivate_at < (System.currentTimeMillis()/1000)))
            && (item.activate_at!=0) && (item.deactivate_at!=0)){
            //schedule between
            String begin = StaticHelperFunctions.amPmFormat(item.activate_at)+", "+StaticHelperFunctions.ddmm_day_str(item.activate_at,false);
            String end = StaticHelperFunctions.amPmFormat(item.deactivate_at)+", "+StaticHelperFunctions.ddmm_day_str(item.deactivate_at,false);

            Toast.makeText(UserClassAct.this,
                "Only available from "+begin+" to "+end,Toast.LENGTH_SHORT).show();
        }
        else{
            //not yet published
            Toast.makeText(UserClassAct.this,
                "This section has not yet been published, please contact your instructor."
                ,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clickCallback(int identifier) {
        // Identifier 1 comes from the llLeft rank panel and opens the ranking for this class.
        if(identifier == 1){
            class_id = mClass_id;
            animateActivityOut(STUDENT_RANK);
        }
        else if(identifier == 2){
            // Only the help icon tap is guarded against double taps, keyed by the icon's view id.
            if (StaticHelperFunctions.isDoubleClick(ivHelp.getId())) {
                return;
            }
            Toast.makeText(UserClassAct.this,"Coming Soon....",Toast.LENGTH_SHORT).show();
        }
    }

    public void payNowEnabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color='-65536'>Payment Incomplete!</font>"));
        builder.setMessage("This section is not available for free preview.")
            .setCancelable(false)
            .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // A free-preview enrolment sends the user to the free-preview purchase screen;
                    // otherwise the payment-parts screen opens.
                    if(enrolledAsFreePreview)
                        animateActivityOut(OPEN_FREE_PREVIEW);
                    else
                        animateActivityOut(Constants.OPEN_PAYMENT_PARTS);

                    dialog.dismiss();
                }
            })
            .setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // AlertDialog.getButton returns the buttons only once the dialog has been created, so the
        // colours are applied after show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.CSEgreen));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.CSEred));
    }
}

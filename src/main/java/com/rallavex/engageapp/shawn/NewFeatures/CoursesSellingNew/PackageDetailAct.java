/*
 * Shows the detail page for one purchasable course package and lets the user buy it, enroll in its
 * free preview, sign up, or open their courses. Each resume starts a chain of network calls: the
 * bundle first, then either the bundle's course list or the curriculum, then bookings and fee
 * templates for logged-in users. The chain ends in populatePage, which builds the page only once
 * data has arrived and the entry animation has finished. Button and dialog taps arrive as integer
 * codes in clickCallback, and every exit goes through animateActivityOut with a result code.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter.FragmentAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Anim.PackageDetailsAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.BookingsItem;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.BundleItem;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.BundlePkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.CoursesPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.CurriculumPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.FeesTemplateItem;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.FeesTemplatePkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.FreePreviewPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.InstitutionBookingPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Fragments.PackageDetailsFrag;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Fragments.PackageMaterialsDetailsFrag;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.util.Constants;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Touch listeners attached through ViewClickerAnim report back to clickCallback with codes 1 to 5:
 * Buy Now, Cancel, Sign Up, Free Preview and My Courses.
 */
public class PackageDetailAct extends PackageDetailsAnim implements ClickCallback {

    private Button btnBuyNow, btnFreePreview, btnMyCourse;
    public boolean enrolledAsFreePreview;
    private TextView tvNewBuy, tvOldBuy;

    FragmentAdapter adapter;
    /**
     * Holds -1 until it is set from the intent or overwritten by getCourseId with the bundle's
     * first course id.
     */
    private int course_id;
    private String course_name;
    DisplayMetrics displayMetrics;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public String bundle_name;
    public int institution_bundle_id;

    /**
     * Filled by getOrgBundles; populatePage later sets is_enrolled on it when a matching booking
     * exists.
     */
    public BundleItem bundleItem;
    public CurriculumPkt.CourseCurriculum curriculumItem;
    public ArrayList<CoursesPkt.CoursesItem> coursesItem;
    /**
     * Starts empty, so it is never null before getFeesTemplate replaces it.
     */
    public ArrayList<FeesTemplateItem> feesTemplateItems = new ArrayList<>();

    public Dialog signuUpDialog;
    public boolean exitApp;
    /**
     * Set by enrollForFree to 3 when the enrollment succeeds and to 2 on any failure; payment_id
     * is set only on success.
     */
    public int status;
    public int payment_id;

    public RelativeLayout rlData;
    /**
     * When true, the page is in bundle mode: the bundle name is the title, the Details tab is
     * added and getCourseId runs; when false, the course name is the title and the curriculum is
     * loaded directly.
     */
    public Boolean canShowTab;
    public ArrayList<BookingsItem> bookingsItems;
    public Boolean isEnrolledForFree;

    /**
     * Index of the tab selected once the page is populated; it defaults to 0, the first fragment
     * added.
     */
    public int currPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);

        //Intent
        Intent intent = getIntent();
        if (intent != null) {
            bundle_name = intent.getStringExtra("bundle_name");
            institution_bundle_id = intent.getIntExtra("institution_bundle_id", -1);
            enrolledAsFreePreview = intent.getBooleanExtra("enrolledAsFreePreview", false);

            course_id = intent.getIntExtra("course_id", -1);
            course_name = intent.getStringExtra("course_name");

            // The extra is missing when the caller opens a bundle, so the default true selects
            // bundle mode.
            canShowTab = intent.getBooleanExtra("canShowTab", true);

            currPage = intent.getIntExtra("currPage", 0);

            // The field keeps its default false unless the caller passed the extra.
            if (intent.hasExtra("exitApp"))
                exitApp = intent.getBooleanExtra("exitApp", false);
        }

        if (canShowTab)
            initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, bundle_name, Toolbars.BTM_NONE, R.array.mainNavBar);
        else
            initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, course_name, Toolbars.BTM_NONE, R.array.mainNavBar);


        rlData = findViewById(R.id.rlData);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        // The ViewPager has no adapter yet; setupWithViewPager keeps the tabs in step, so
        // setupViewPager later supplies the tab titles.
        tabLayout.setupWithViewPager(viewPager);

        btnBuyNow = findViewById(R.id.btnBuyNow);
        btnFreePreview = findViewById(R.id.btnFreePreview);
        btnMyCourse = findViewById(R.id.btnMyCourse);

        tvNewBuy = findViewById(R.id.tvNewBuy);
        tvOldBuy = findViewById(R.id.tvOldBuy);

        rlWvLoader = findViewById(R.id.rlWvLoader);

        displayMetrics = new DisplayMetrics();

        // The sign-up dialog is built once and reused by both Buy Now and Free Preview when the
        // user is not logged in.
        initAskForSignUpDialog();

        // The integer argument is the code that clickCallback receives for this button.
        btnBuyNow.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 1, btnBuyNow, (float) 0.85));
        btnFreePreview.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 4, btnFreePreview, (float) 0.85));
        btnMyCourse.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 5, btnMyCourse, (float) 0.85));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fetch chain runs on every resume, so the page reloads when the user returns, for
        // example after signing up.
        getOrgBundles();


    }

    /**
     * This is the first step of the chain; its result decides whether the course list is needed
     * before the curriculum.
     */
    public void getOrgBundles(){

        apiService.getOrgBundles(institution_bundle_id).enqueue(new Callback<BundlePkt>() {
            @Override
            public void onResponse(Call<BundlePkt> call, Response<BundlePkt> response) {
                if (response.isSuccessful()) {

                    bundleItem = response.body().bundle;

                    if (canShowTab)
                        getCourseId();
                    else
                        getCurriculum();

                } else
                    handleApiError(response.code(), response.errorBody());
            }

            @Override
            public void onFailure(Call<BundlePkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }

    /**
     * The request is keyed by bundle id. The first course's id feeds getCurriculum, and when the
     * list is empty the curriculum step is skipped.
     */
    public void getCourseId(){

        apiService.getCourseId(institution_bundle_id).enqueue(new Callback<CoursesPkt>() {
            @Override
            public void onResponse(Call<CoursesPkt> call, Response<CoursesPkt> response) {
                if (response.isSuccessful()) {

                    coursesItem = response.body().courses;

                    if (coursesItem.size()>0) {
                        course_id = coursesItem.get(0).course_id;

                        getCurriculum();

                    } else {

                        // Logged-in users need their bookings to find enrolled packages; guests
                        // skip straight to building the page.
                        if (sharedPrefs.isLoggedIn())
                            getBooking();
                        else
                            populatePage(true, false);
                    }

                } else
                    handleApiError(response.code(), response.errorBody());
            }

            @Override
            public void onFailure(Call<CoursesPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }
    /**
     * course_id comes either from the intent (single-course mode) or from the first course in the
     * bundle.
     */
    public void getCurriculum(){

        apiService.getCurriculum(course_id, institution_bundle_id).enqueue(new Callback<CurriculumPkt>() {
            @Override
            public void onResponse(Call<CurriculumPkt> call, Response<CurriculumPkt> response) {
                if (response.isSuccessful()) {

                    curriculumItem = response.body().course_curriculum;

                    if (sharedPrefs.isLoggedIn())
                        getBooking();
                    else
                        populatePage(true, false);

                } else
                    handleApiError(response.code(), response.errorBody());
            }

            @Override
            public void onFailure(Call<CurriculumPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }
    /**
     * The request uses the stored API key and organization id; the bookings are kept for the
     * enrollment check in populatePage.
     */
    public void getBooking(){

        apiService.getBooking(sharedPrefs.getApiKey(), sharedPrefs.getOrgId()).enqueue(new Callback<InstitutionBookingPkt>() {
            @Override
            public void onResponse(Call<InstitutionBookingPkt> call, Response<InstitutionBookingPkt> response) {
                if (response.isSuccessful()) {

                    bookingsItems = response.body().bookings;

                    getFeesTemplate();

                } else
                    handleApiError(response.code(), response.errorBody());
            }

            @Override
            public void onFailure(Call<InstitutionBookingPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }
    /**
     * This is the last step for logged-in users; it replaces feesTemplateItems with the server's
     * list before the page is built.
     */
    public void getFeesTemplate(){

        apiService.getTemplate(sharedPrefs.getApiKey(), sharedPrefs.getOrgId()).enqueue(new Callback<FeesTemplatePkt>() {
            @Override
            public void onResponse(Call<FeesTemplatePkt> call, Response<FeesTemplatePkt> response) {
                if (response.isSuccessful()) {

                    FeesTemplatePkt.Payload payload = response.body().payload;

                    feesTemplateItems = payload.getFeesTemplates();

                    populatePage(true, false);

                } else
                    handleApiError(response.code(), response.errorBody());
            }

            @Override
            public void onFailure(Call<FeesTemplatePkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });

    }

    /**
     * The data chain and the entry animation each call this with their own flag set. The flags are
     * kept in fields, so the page is built only after both have been signalled, in either order.
     */
    public void populatePage(boolean isDataRecv, boolean isAnimFinished) {
        if (isDataRecv)
            this.isDataRecv = true;

        if (isAnimFinished)
            this.isAnimFinished = true;

        // Nothing here clears the flags, so each later call, such as one from a reload on resume,
        // rebuilds the pager and buttons.
        if (this.isDataRecv && this.isAnimFinished) {
            setupViewPager(viewPager);

            btnFreePreview.setText(sharedPrefs.getSupportItem().customText.free_enrol_btn_text);

            //Check if enrolled from bookings data
            if (sharedPrefs.isLoggedIn()) {
                // Any booking whose package_id equals the bundle id marks the bundle as enrolled,
                // and duplicate bookings simply set it again.
                for (int i = 0; i < bookingsItems.size(); i++) {

                    if (bookingsItems.get(i).package_id == bundleItem.bundle_id) {

                        bundleItem.is_enrolled = 1;
                    }
                }
            }

            if (bundleItem.free_preview_allowed == 1)
                btnFreePreview.setVisibility(View.VISIBLE);
            else
                btnFreePreview.setVisibility(View.GONE);

            // This runs after the free-preview check, so an enrolled user sees only My Courses,
            // whatever the preview setting is.
            if (bundleItem.is_enrolled == 1) {
                btnBuyNow.setVisibility(View.GONE);
                btnFreePreview.setVisibility(View.GONE);

                btnMyCourse.setVisibility(View.VISIBLE);
            }

            // The old price shows with a strike-through only when it is nonzero and higher than
            // the current price. For example, actual_cost "999" and cost "499" show a struck ₹999
            // next to ₹499.
            if ((Double.parseDouble(bundleItem.actual_cost) != 0) && (Double.parseDouble(bundleItem.actual_cost) > Double.parseDouble(bundleItem.cost))) {
                tvOldBuy.setVisibility(View.VISIBLE);
                tvOldBuy.setText("\u20B9" + bundleItem.actual_cost);
                tvOldBuy.setPaintFlags(tvOldBuy.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A cost of zero shows "FREE" and hides Free Preview, since there is nothing to
            // preview before buying.
            if (Double.parseDouble(bundleItem.cost) == 0) {
                tvNewBuy.setText("FREE");

                btnFreePreview.setVisibility(View.GONE);

            } else
                tvNewBuy.setText("\u20B9" + bundleItem.cost);

            // In single-course mode the tab strip and the loader view are hidden.
            if (canShowTab == false) {
                tabLayout.setVisibility(View.GONE);
                rlWvLoader.setVisibility(View.GONE);
            }

            if (sharedPrefs.getOnlineCourseFilter() != 1) {
                tabLayout.setVisibility(View.GONE);
            }

            // ViewPager clamps an out-of-range index to the pages that exist.
            viewPager.setCurrentItem(currPage);

            animateDataIn();
        }
    }

    /**
     * The adapter holds zero, one or two fragments, and its count matches the rules used to hide
     * the tab strip. For example, with canShowTab false and the filter at 1, only "Curriculum" is
     * added.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new FragmentAdapter(getSupportFragmentManager());

        if (canShowTab)
            adapter.addFragment(new PackageDetailsFrag(), "Details");

        if (sharedPrefs.getOnlineCourseFilter() == 1)
            adapter.addFragment(new PackageMaterialsDetailsFrag(), "Curriculum");

        viewPager.setAdapter(adapter);
    }

    /**
     * The request body carries the free-preview organization id and the bundle id. Every outcome
     * (success, HTTP error, network failure or a JSON exception) exits with result code 101, and
     * status tells which one happened.
     */
    public void enrollForFree() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("organization_id", sharedPrefs.getFreePreviewPkgOrgId());
            jsonObject.put("bundle_id", bundleItem.bundle_id);

            apiService.enrollForFree(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), jsonObject.toString()).enqueue(new Callback<FreePreviewPkt>() {
                @Override
                public void onResponse(Call<FreePreviewPkt> call, Response<FreePreviewPkt> response) {
                    if (response.isSuccessful()) {

                        FreePreviewPkt freePreviewPkt = response.body();

                        payment_id = freePreviewPkt.bundle.payment_id;
                        status = 3;
                        isEnrolledForFree = true;
                        animateActivityOut(101);

                    } else {
                        status = 2;
                        isEnrolledForFree = false;
                        animateActivityOut(101);
                    }
                }

                @Override
                public void onFailure(Call<FreePreviewPkt> call, Throwable t) {
                    status = 2;
                    isEnrolledForFree = false;
                    animateActivityOut(101);
                }
            });

        } catch (Exception exception) {
            status = 2;
            isEnrolledForFree = false;
            animateActivityOut(101);
        }
    }

    /**
     * The dialog is 95% of the screen width. A stroke width of 0 removes the border from the
     * layout's background drawable.
     */
    public void initAskForSignUpDialog() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dlgWidth = (int) (displayMetrics.widthPixels * 0.95);

        signuUpDialog = new Dialog(this);
        signuUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signuUpDialog.setContentView(R.layout.dlg_ask_signup);
        signuUpDialog.getWindow().setLayout(dlgWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        GradientDrawable gradientDrawable = (GradientDrawable) signuUpDialog.findViewById(R.id.llDlg).getBackground();
        gradientDrawable.setStroke(0, 0x00FFFFFF);

        View tvCancel = signuUpDialog.findViewById(R.id.tvCancel);
        View tvSignUp = signuUpDialog.findViewById(R.id.tvSignUp);

        tvCancel.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 2, tvCancel, (float) 0.85));
        // Cancel reports code 2 and Sign Up reports code 3 to clickCallback.
        tvSignUp.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 3, tvSignUp, (float) 0.85));

    }

    /**
     * Result codes passed to animateActivityOut: 103 for a logged-in purchase, 102 for sign-up,
     * and Constants.RETURN_MAIN_STUDENT_ACT for My Courses; 101 comes from enrollForFree.
     */
    @Override
    public void clickCallback(int code) {
        if (code == 1) {
            //Buy Now
            if (sharedPrefs.isLoggedIn())
                animateActivityOut(103);
            else {
                // Records that a sign-up started here comes from buying, not from the free
                // preview.
                sharedPrefs.setEnrollNewStudentAsFreePreview(false);
                signuUpDialog.show();
            }
        } else if (code == 2) {
            //Cancel
            signuUpDialog.dismiss();
        } else if (code == 3) {
            //Sign Up
            signuUpDialog.dismiss();
            // The dialog is dismissed before leaving so it does not stay attached to the closing
            // activity.
            animateActivityOut(102);
        } else if (code == 4) {
            //Free Preview
            sharedPrefs.setEnrollNewStudentAsFreePreview(true);

            // The preview flag is set before the login check, so a guest who signs up from here
            // carries the free-preview choice into sign-up.
            if (sharedPrefs.isLoggedIn())
                enrollForFree();
            else
                signuUpDialog.show();
        } else if (code == 5) {
            //MyCourses
            animateActivityOut(Constants.RETURN_MAIN_STUDENT_ACT);
        }
    }

}

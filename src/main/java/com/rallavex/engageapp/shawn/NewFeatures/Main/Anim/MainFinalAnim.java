/*
 * Runs the entry and exit animations of the student main screen and opens the next screen once
 * they finish. onResume hides the parent's scroll view and calls animateTopMenu. animateTopMenu
 * resets the views through initPage, plays a staged slide-in and passes LOAD_PAGE to
 * animateToolbars; the LOAD_PAGE step in callback_from_toolbar fades the content in and asks the
 * parent to populate the page. animateOut stores the chosen destination in nextActivity, slides
 * the page off to the left and passes NEXT_ACTIVITY on, and callback_from_toolbar then builds the
 * matching Intent. All views are reached through parent, the MainStudentAct captured in
 * initTopToolbarMainActivity.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main.Anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.FCMService.PageRoutes;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules.UserMonth;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.BrowseCourses.BrowseCoursesAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.StudentClassesAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesPartPaymentAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.PayTmAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.SelectStreamAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.FilterCoursesAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackagesDisplayAct;
import com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.InstaMojoAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainStudentAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassAttendListAct;
import com.rallavex.engageapp.shawn.NewFeatures.Zoom.LiveClassesAct;
import com.rallavex.engageapp.util.AnimationUtil;
import com.rallavex.engageapp.util.Constants;

public class MainFinalAnim extends BaseActivity implements ToolbarCallback {

    /**
     * Sent as "current_page" to PackagesDisplayAct on OPEN_PACKAGE_DISPLAY, and put into the
     * result intent on RETURN_TO_MY_COURSES.
     */
    public int currentPage;
    /**
     * Forwarded unchanged to StudentClassesAct and UserClassAct.
     */
    protected boolean enrolledAsFreePreview;
    //region Links-to-other-activities
    protected int nextActivity;
    /**
     * Read only on OPEN_CLASS, so both must be set before animateOut(OPEN_CLASS) is called.
     */
    protected int nextActivity_masterBatchId;
    protected String nextActivity_masterClassName;
    /**
     * Values stored in nextActivity and compared in callback_from_toolbar. They must stay distinct
     * from each other and from Constants.OPEN_PAYMENT_PARTS, OPEN_PACKAGE_DISPLAY and OPEN_COURSE_FILTER
     * (134, 135, 152), used there too.
     */
    public static int OPEN_NOTIFICATION = 1;
    public static int OPEN_MESSAGES = 2;
    public static int OPEN_CLASS = 3;
    public static int OPEN_FEATURES = 6;
    public static int OPEN_SETTINGS = 5;
    public static int OPEN_SECTION = 8;
    public static int RETURN_TO_MY_COURSES = 7;
    /**
     * Activity launched on OPEN_FEATURES. When it is GenericWebviewAct, openFeatureName picks the
     * page URL; a class not handled in callback_from_toolbar only produces a toast.
     */
    public Class openFeature;
    public String openFeatureName;
    /**
     * These are step values, checked against the step argument of callback_from_toolbar and not
     * against nextActivity, so they must not equal LOAD_PAGE, NEXT_ACTIVITY or FINISH_ACTIVITY.
     */
    public static final int INSTAMOJO_GATEWAY = 102;
    public static final int PAYTM_GATEWAY = 104;

    /**
     * True only during the two seconds after a first back press; mRunnable clears it again.
     */
    public boolean doubleBackPressedOnce = false;
    private Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            doubleBackPressedOnce = false;
        }
    };


    protected MainStudentAct parent;

    /**
     * parent is assigned only here in this class and onResume uses it at once, so this must run
     * before the first onResume; the cast fails if the callback is not a MainStudentAct.
     */
    @Override
    protected void initTopToolbarMainActivity(ToolbarCallback callback, int loadPage, String tv, int iv1, int iv2) {
        super.initTopToolbarMainActivity(callback, loadPage, tv, iv1, iv2);
        parent = (MainStudentAct) callback;
    }
    //endregion

//region Lifecycle


    @Override
    protected void onResume() {

        super.onResume();

        // Starts at zero so that animateTopMenu can fade it in from fully transparent.
        parent.scrollView.setAlpha(0);

        // Turns off the system window transition, so the animations below are the only motion on
        // screen.
        overridePendingTransition(0, 0);
        // Both flags are cleared on every resume, so each visit starts its page load over.
        isDataRecv = false;
        isAnimFinished = false;

        initMainPageToolbar();


        // Exactly one branch runs. A first load flies the bottom bar up from faded. A return
        // flagged by onActivityResult keeps the bar, flies it up and resets the main page. Any
        // other resume keeps the bar without animating it. All three pass LOAD_PAGE as the next
        // step.
        if (isFirstLoad) {
            animateTopMenu(Toolbars.NONE_HIDDEN, Toolbars.BTM_FADE_IN_FLY_UP, LOAD_PAGE, 0);
            isFirstLoad = false;
        } else if (isReturn) {
            animateTopMenu(Toolbars.NONE_HIDDEN, Toolbars.BTM_KEEP_FLY_UP, LOAD_PAGE, 0);
            parent.resetMainPage();

            isReturn = false;


        } else {
            animateTopMenu(Toolbars.NONE_HIDDEN, Toolbars.BTM_KEEP_NO_ANIM, LOAD_PAGE, 0);


        }
    }
//endregion

//region Animations


    public void initPage() {
        // Lifts the two count badges above their siblings so that the moving toolbar views do not
        // cover them.
        parent.tvNoteCntMain.bringToFront();
        parent.tvNoteCnt.bringToFront();

        // These offsets must match the start values used in animateTopMenu (-400, -400, -250);
        // otherwise the views would jump when their animators begin.
        parent. rl_toolbar.setTranslationY(-400);
        parent.llToolbarBtns.setTranslationY(-400);
        parent.llUserText.setTranslationY(-250);

        parent.ivUserPicture.setScaleX(0);
        parent.ivUserPicture.setScaleY(0);

        parent.rlContent.setAlpha(0);
        // Dimmed rather than hidden, so the settings area stays faintly visible while the rest
        // fades.
        llSettings.setAlpha(0.1f);

        rlMainBar.setBackground(null);

        tvToolbarName.setAlpha(0);
        ivBack.setAlpha(0);
        rlOptions.setAlpha(0);
    }

    /**
     * Resets the views with initPage, then plays four animators in sequence: the scroll view fade,
     * then the toolbar, the buttons and the user text sliding down. The user picture scales up
     * alongside them. When the sequence ends, all four arguments pass unchanged to
     * animateToolbars.
     */
    public void animateTopMenu(int top_anim_type, int btm_anim_type, int next_step, int delay) {

        initPage();

        ObjectAnimator sh0 = animationUtil.oaHelper(parent.scrollView, "alpha", 0f, 1f, 200, 300, AnimationUtil.adi);
        ObjectAnimator sh1 = animationUtil.oaHelper(parent. rl_toolbar, "translationY", -400, 0, 250, 0, AnimationUtil.di);
        ObjectAnimator sh2 = animationUtil.oaHelper(parent.llToolbarBtns, "translationY", -400, 0, 200, 0, AnimationUtil.oi);
        ObjectAnimator sh3 = animationUtil.oaHelper(parent.llUserText, "translationY", -250, 0, 200, 0, AnimationUtil.oi);

        ObjectAnimator sh = animationUtil.oaHelper(parent.ivUserPicture, "scaleX", 0, 1, 200, 0, AnimationUtil.oi);
        ObjectAnimator sh7 = animationUtil.oaHelper(parent.ivUserPicture, "scaleY", 0, 1, 200, 0, AnimationUtil.oi);

        AnimatorSet animset = new AnimatorSet();
        animset.play(sh0);
        // Each after() makes an animator wait for the one before it, so the set runs the fade and
        // the three slides one after another.
        animset.play(sh1).after(sh0);
        animset.play(sh2).after(sh1);
        animset.play(sh3).after(sh2);
        // The two picture-scale animators are started outside the set with a fixed 350 ms delay.
        // This delay replaces the value oaHelper set, and the set's end listener does not wait for
        // these two.
        sh .setStartDelay(350);
        sh7 .setStartDelay(350);

        animset.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Fires once user text slide sh3 has finished.
                animateToolbars(top_anim_type, btm_anim_type, next_step, delay);

            }
        });


        animset.start();
        sh .start();
        sh7 .start();

    }

    /**
     * Fades in the content area. Only after the fade ends is the parent asked to fill the page, so
     * the data appears in a view that is already visible.
     */
    public void animateWindow() {

        ObjectAnimator sh14 = animationUtil.oaHelper(parent.rlContent, "alpha", 0f, 1f, 200, 0, AnimationUtil.adi);

        AnimatorSet animset = new AnimatorSet();
        animset.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                parent.populatePage(false, true);
            }
        });
        animset.play(sh14);


        animset.start();


    }

    //endregion

//region Callbacks
    @Override
    public void callback_from_toolbar(int step) {

        // Dispatches on the step passed back through the toolbar callback. NEXT_ACTIVITY then
        // dispatches again on the nextActivity value stored by animateOut.
        if (step == LOAD_PAGE) {
            animateWindow();
        } else if (step == NEXT_ACTIVITY) {
            if (nextActivity == OPEN_NOTIFICATION) {
                Intent intent = new Intent(parent, GenericWebviewAct.class);
                // The query string is joined by plain concatenation from the stored API key and
                // organisation id, and the web page is told to show its own toolbar with a fixed
                // title.
                intent.putExtra("url", app.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.ANNOUNCEMENT) + "?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&showToolbar=true&toolbarTitle=Announcements&isStudent=1");
                intent.putExtra("getParams", "");
                // Started from parent, so the result is delivered to parent's onActivityResult.
                // Other branches below start from this activity and receive their results here.
                parent.startActivityForResult(intent, 1);
            } else if (nextActivity == OPEN_MESSAGES) {
                Intent intent = new Intent(parent, GenericWebviewAct.class);
                intent.putExtra("url", app.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.MESSAGELIST) + "?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&user_id=" + sharedPrefs.getUserId() + "&showToolbar=true&toolbarTitle=Messages&isStudent=1");
                intent.putExtra("getParams", "");
                parent.startActivityForResult(intent, 2);
            } else if (nextActivity == OPEN_CLASS) {
                Intent intent = new Intent(parent, StudentClassesAct.class);
                intent.putExtra("master_batch_id", nextActivity_masterBatchId);
                intent.putExtra("master_class_name", nextActivity_masterClassName);
                intent.putExtra("payment_id", parent.payment_id);
                intent.putExtra("enrolledAsFreePreview", enrolledAsFreePreview);
                intent.putExtra("institution_bundle_id", parent.institution_bundle_id);
                parent.startActivityForResult(intent, 3);
            } else if (nextActivity == OPEN_SECTION) {
                Intent intent = new Intent(parent, UserClassAct.class);
                // Unlike OPEN_CLASS, the class id is read from the parent rather than from a field
                // of this class.
                intent.putExtra("class_id", parent.nextActivity_classId);
                intent.putExtra("className", "");
                intent.putExtra("payment_id", parent.payment_id);
                intent.putExtra("enrolledAsFreePreview", enrolledAsFreePreview);
                intent.putExtra("institution_bundle_id", parent.institution_bundle_id);
                parent.startActivityForResult(intent, 3);
            } else if (nextActivity == OPEN_FEATURES) {

                Intent intent = new Intent(parent, this.openFeature);

                // UserMonth is opened for the current user in the student role.
                if (openFeature == UserMonth.class) {
                    intent.putExtra("user_id", sharedPrefs.getUserId());
                    intent.putExtra("type", Constants.ROLE_STUDENT);
                } else if (openFeature == GenericWebviewAct.class) {

                    if (openFeatureName.equals("Feedback")) {
                        intent.putExtra("url", app.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.FEEDBACKLIST) + "?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&user_id=" + sharedPrefs.getUserId() + "&showToolbar=true&toolbarTitle=Feedback&isStudent=1");
                        intent.putExtra("getParams", "");
                    } else if (openFeatureName.equals("Questionnaire")) {
                        intent.putExtra("url", app.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.QUESTIONNAIRE_HANDOUT_LIST) + "?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&showToolbar=true&toolbarTitle=Questionnaires&isStudent=1");
                        intent.putExtra("getParams", "");
                    } else if (openFeatureName.equals(parent.getString(R.string.exam_test))) {
                        intent.putExtra("url", app.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.TEST) + "?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&showToolbar=true&toolbarTitle=" + parent.getString(R.string.exam_test) + "&isStudent=1");
                        intent.putExtra("getParams", "");
                    }
                } else if (openFeature == SelectStreamAct.class || openFeature == BrowseCoursesAct.class || openFeature == PackagesDisplayAct.class || openFeature == LiveClassesAct.class || openFeature == StudentClassAttendListAct.class) {
                    // these features open without extra parameters
                } else {
                    // The exception is swallowed and the method returns either way, so an unknown
                    // feature never starts an activity.
                    try {
                        Toast.makeText(parent, "Problem opening activity: " + openFeature.getName(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    return;
                }

                parent.startActivityForResult(intent, 10);
            } else if (nextActivity == OPEN_SETTINGS) {
                // Opens the package display on page 2 with request code 8.
                Intent intent = new Intent(parent, PackagesDisplayAct.class);

                intent.putExtra("current_page", 2);
                startActivityForResult(intent, 8);
            } else if (nextActivity == Constants.OPEN_PAYMENT_PARTS) {
                Intent intent = new Intent(parent, MyCoursesPartPaymentAct.class);
                intent.putExtra("payment_id", parent.payment_id);
                startActivityForResult(intent, 1);
            } else if (nextActivity == Constants.OPEN_COURSE_FILTER) {

                // Uses this activity as the context and the constant itself as the request code,
                // so the result can be recognised by that code.
                Intent intent = new Intent(this, FilterCoursesAct.class);

                startActivityForResult(intent, Constants.OPEN_COURSE_FILTER);
            } else if (nextActivity == Constants.OPEN_PACKAGE_DISPLAY) {
                Intent intent = new Intent(parent, PackagesDisplayAct.class);
                intent.putExtra("current_page", currentPage);
                startActivityForResult(intent, 1);
            } else if (nextActivity == RETURN_TO_MY_COURSES) {
                // hand the current page back to the caller with result code 135
                Intent intentResultData=new Intent();
                intentResultData.putExtra("current_page",currentPage);
                setResult(135,intentResultData);
                finish();
            }
        }
        else if (step == FINISH_ACTIVITY)
        {
            // Finishes with RESULT_OK and an empty intent.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (step == PAYTM_GATEWAY) {
            // Both gateway steps pass the parent's paymentDetails under a key specific to that
            // gateway, with request code 1.
            Intent startIntent = new Intent(this, PayTmAct.class);
            startIntent.putExtra("paytmDetails", parent.paymentDetails);
            startActivityForResult(startIntent, 1);
        } else if (step == INSTAMOJO_GATEWAY) {
            Intent startIntent = new Intent(this, InstaMojoAct.class);
            startIntent.putExtra("instaMojoDetails", parent.paymentDetails);
            startActivityForResult(startIntent, 1);
        }
    }

    @Override
    public void callback_onBackClicked() {

        // The first press shows a toast and opens a two-second window. A second press inside it,
        // for example at 1.5 s, finishes with RETURN_TO_LANDING_FINISH; a press at 2.5 s only
        // opens a new window.
        if (doubleBackPressedOnce) {
            setResult(Constants.RETURN_TO_LANDING_FINISH, new Intent());
            finish();
        } else {
            doubleBackPressedOnce = true;
            Toast.makeText(this, "Press back to exit", Toast.LENGTH_SHORT).show();
            mHandler.postDelayed(mRunnable, 2000);
        }
    }
//endregion

//region Onclicks


    public void animateOut(int nextActivity) {

        // Stored for callback_from_toolbar, which reads it when the NEXT_ACTIVITY step arrives
        // after this exit animation.
        this.nextActivity = nextActivity;

        loaderShowBlock();

        // Moving by the full negative screenWidth carries the toolbar, content and picture
        // completely past the left edge.
        ObjectAnimator sh = animationUtil.oaHelper(parent. rl_toolbar, "translationX", 0f, -screenWidth, 300, 0, AnimationUtil.ani);
        ObjectAnimator sh14 = animationUtil.oaHelper(parent.rlContent, "translationX", 0f, -screenWidth, 300, 0, AnimationUtil.ani);
        ObjectAnimator sh15 = animationUtil.oaHelper(parent.ivUserPicture, "translationX", 0f, -screenWidth, 300, 0, AnimationUtil.ani);

        ObjectAnimator sh14c = animationUtil.oaHelper(parent.scrollView, "alpha", 1f, 0f, 200, 0, AnimationUtil.adi);

        AnimatorSet animset = new AnimatorSet();
        animset.playTogether(sh, sh14, sh15);
        // The scroll view fades only after the slides finish, since sh and the other two slides
        // start together and share the same duration.
        animset.play(sh14c).after(sh);

        animset.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateToolbars(Toolbars.NONE_HIDDEN, Toolbars.BTM_KEEP_FLY_DOWN, NEXT_ACTIVITY, 0);
            }
        });

        animset.start();

    }
//endregion

//region Other-events

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK, or the RETURN_MAIN_STUDENT_ACT code from any request,
        // sets isReturn. The next onResume then replays the entry animation and resets the main
        // page. All other results go to the base class.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            isReturn = true;
        } else if (resultCode == Constants.RETURN_MAIN_STUDENT_ACT) {
            isReturn = true;
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
//endregion
}

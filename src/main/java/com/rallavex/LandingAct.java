/*
 * Runs the landing screen between the splash, the sign-in screens and the role homes. onCreate
 * builds LandingInit over the layout's views and, on a first creation whose intent carries
 * OPEN_HOME, goes straight home; every onResume restores the button and modal through showLanding.
 * isModalOut is shared by showLanding and animateModalOut, so the slide-out runs once and the
 * slide-back only follows a slide-out. Screens started for a result report a result code that
 * onActivityResult turns into the next step; RETURN_TO_LANDING refetches the user meta, whose
 * callback goes home or back to the landing.
 */
package com.rallavex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Intent;
import android.os.Bundle;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.FCMService.FCMPageHelper;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Interfaces.LandingInterface;
import com.rallavex.engageapp.shawn.NewFeatures.Base.LandingInit;
import com.rallavex.engageapp.shawn.NewFeatures.Base.SplashInit;
import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.ClearSessionAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainAdminAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainParentAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainStudentAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainTeacherAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.RecoverPasswordAct;
import com.rallavex.engageapp.util.AnimationUtil;
import com.rallavex.engageapp.util.Constants;

/**
 * The landing screen. Its start button slides the modal out; a new user then signs in (phone,
 * OTP, password), a signed-in user goes home. The sign-in screens report back here.
 */
public class LandingAct extends BaseActivity implements LandingInterface {

    /** Extra of the splash's intent: the user is signed in, their home opens over the landing. */
    public static final String OPEN_HOME = "openHome";

    /**
     * Holds the views looked up in onCreate, llModal among them, and the circle animations that
     * onDestroy stops.
     */
    LandingInit landingInit;
    /**
     * True from the start of a slide-out until showLanding slides the modal back, so repeated taps
     * start only one slide-out.
     */
    boolean isModalOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        landingInit = new LandingInit(this, apiService, sharedPrefs, animationUtil);
        landingInit.loadDefaultLayout(R.id.imgTopRight, R.id.imgTopLeft, R.id.imgMiddleRight,
                R.id.imgMiddleLeft, R.id.imgBottomRight, R.id.imgBottomLeft, R.id.rlMainImage,
                R.id.triangle4, R.id.triangle3, R.id.triangle2, R.id.triangle1, R.id.ivLogo,
                R.id.ivRing2, R.id.ivRing3, R.id.ivRing4, R.id.llModal, R.id.flStartLearning, R.id.tvBtnTitle);
        // A null savedInstanceState keeps a recreated activity from opening the home a second
        // time; the extra defaults to false, so a landing started without it just shows.
        if (savedInstanceState == null && getIntent().getBooleanExtra(OPEN_HOME, false)) {
            goHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so coming back from sign-in or a home shows the modal again.
        showLanding();
    }

    @Override
    protected void onDestroy() {
        landingInit.stopCircles();
        super.onDestroy();
    }

    /**
     * The start button back at its start, the modal back in sight.
     */
    void showLanding() {
        landingInit.refreshBtn();
        if (isModalOut) {
            isModalOut = false;
            // Starts from the current translation, not the screen height, so a slide-out cut short
            // comes back from where it stopped.
            animationUtil.oaHelper(landingInit.llModal, "translationY", landingInit.llModal.getTranslationY(), 0, 350, 0, AnimationUtil.li).start();
        }
    }

    /**
     * Slides the modal down out of sight, then opens the sign-in or, for a signed-in user, home.
     */
    public void animateModalOut(TimeInterpolator interpolator) {
        if (isModalOut) {
            return;
        }
        isModalOut = true;
        // Goes from 0 to the full screen height in pixels over 350 ms; on a screen 1920 pixels
        // tall the modal ends 1920 pixels below its place.
        ObjectAnimator oa = animationUtil.oaHelper(landingInit.llModal, "translationY", 0,
                getResources().getDisplayMetrics().heightPixels, 350, 0, interpolator);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The sign-in state is read when the animation ends, not when the button was
                // tapped.
                if (sharedPrefs.isLoggedIn()) {
                    goHome();
                } else {
                    openActivity(RecoverPasswordAct.class);
                }
            }
        });
        oa.start();
    }

    /**
     * The role's home screen; how it ends comes back to onActivityResult. A user without a role
     * stays on the landing.
     */
    void goHome() {
        // homeOf gives null for any role without a home, which keeps the user here.
        Class<?> home = homeOf(sharedPrefs.getUserRole());
        if (home == null) {
            showLanding();
        } else {
            Intent toHome = new Intent(this, home);
            // a notification's screen, brought by the splash, goes on to the home once
            FCMPageHelper fcmPageHelper = new FCMPageHelper(sharedPrefs.getUserRole(), sharedPrefs.getUserId());
            if (fcmPageHelper.checkIfFCMDataExists(getIntent().getExtras(), this)) {
                fcmPageHelper.setIntentWithData(toHome);
                // The extra is removed from this activity's own intent once forwarded, so a later
                // goHome, such as after a RETURN_TO_LANDING refetch, reads an intent without it.
                getIntent().removeExtra("fcm_open_activity");
            }
            // Every role's home uses this one request code; onActivityResult looks only at the
            // result code.
            startActivityForResult(toHome, Constants.OPEN_MAIN_STUDENT_ACT);
        }
    }

    /**
     * ROLE_ADMIN and ROLE_INSTITUTE_ADMIN share the admin home; any other value gives null.
     */
    static Class<?> homeOf(int role) {
        switch (role) {
            case Constants.ROLE_TEACHER:
                return MainTeacherAct.class;
            case Constants.ROLE_STUDENT:
                return MainStudentAct.class;
            case Constants.ROLE_ADMIN:
            case Constants.ROLE_INSTITUTE_ADMIN:
                return MainAdminAct.class;
            case Constants.ROLE_PARENT:
                return MainParentAct.class;
            default:
                return null;
        }
    }

    private void openActivity(Class<?> screen) {
        // Request code 1 serves the sign-in and session screens; their results go through the same
        // branches as a home's.
        startActivityForResult(new Intent(this, screen), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, RESULT_CANCELED from a back press among them, do nothing here, and
        // onResume then shows the landing.
        if (resultCode == Constants.RETURN_TO_LANDING) {
            // A new SplashInit with no web view fetches the meta with the stored API key; the
            // answer comes to getUserMetaCallback.
            new SplashInit(this, apiService, sharedPrefs, animationUtil, null).getUserMeta(sharedPrefs.getApiKey());
        } else if (resultCode == Constants.OPEN_LOGIN_PAGE) {
            openActivity(RecoverPasswordAct.class);
        } else if (resultCode == Constants.CLEAR_ACTIVE_SESSION) {
            openActivity(ClearSessionAct.class);
        } else if (resultCode == Constants.RETURN_TO_LANDING_FINISH) {
            finish();
        } else if (resultCode == Constants.RESULT_LOGGED_OUT || resultCode == Constants.RESULT_LOGGED_OUT_NO_MSG) {
            // Only the flag is cleared; the next tap on the start button then opens the sign-in.
            sharedPrefs.setLoggedIn(false);
        }
    }

    /**
     * This screen only requests user meta, so this callback has no work here.
     */
    @Override
    public void getSupportItemCallback(int code) {
    }

    @Override
    public void getUserMetaCallback(int code) {
        // Any code other than success leaves the user on the landing.
        if (code == SplashInit.RESPONSE_SUCCESS) {
            goHome();
        } else {
            showLanding();
        }
    }
}

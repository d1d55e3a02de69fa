/*
 * Drives screen transitions and navigation for the student attendance dashboard, acting on the
 * StudentAttendDashAct that registers as the toolbar callback. onResume places the data panel
 * off-screen right, off-screen left or invisible, for a first load, a return from a child screen
 * or neither, and starts a toolbar animation carrying LOAD_PAGE. animateDataIn later moves the
 * panel in from that same starting point. callback_from_toolbar turns action codes into a page
 * load, a child activity or a JUMP_TO_NEXT result. Exits slide the panel away before the toolbar
 * animates with the pending action, and a RESULT_OK from a child sets isReturn for the next
 * resume.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.MaterialViewerFreePreviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentAttendDashAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassSignin;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.UserRatingAct;
import com.rallavex.engageapp.util.AnimationUtil;
import com.rallavex.engageapp.util.Constants;

public class StudentAttendDashAnim extends BaseActivity implements ToolbarCallback {
    /**
     * These five values are read only when NEXT_ACTIVITY is handled, where they are copied into
     * the StudentClassSignin intent.
     */
    public int class_id;
    public int year_;
    public int month_name;
    public String class_name;
    public int user_id;
    /**
     * Set in initTopToolbar; onResume and the animations read its rlData, so it must be set before
     * onResume runs.
     */
    StudentAttendDashAct parent;

    @Override
    protected void initTopToolbar(ToolbarCallback callback, int subActivity, String title, int color, int statBarColor) {
        super.initTopToolbar(callback, subActivity, title, color, statBarColor);
        // The callback has to be a StudentAttendDashAct or this cast throws; animationUtil is also
        // created here, so every animation below depends on this call having run.
        parent = (StudentAttendDashAct) callback;
        animationUtil = new AnimationUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero resources switch off the system's window transition, so only the panel and toolbar
        // animations are seen.
        overridePendingTransition(0, 0);
        isDataRecv = false;
        isAnimFinished = false;
        // The starting position chosen here must match the start value animateDataIn uses for the
        // same flags, or the panel would jump when its animation begins.
        if (isFirstLoad) {
            parent.rlData.setTranslationX(screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else if (isReturn) {
            parent.rlData.setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        }  else {
            parent.rlData.setTranslationX(0);
            parent.rlData.setAlpha(0);
            animateToolbars(Toolbars.KEEP_TOOLBAR_DROP_DOWN, Toolbars.BTM_NONE, LOAD_PAGE, 400);
        }
    }

    public void animateDataIn() {
        ObjectAnimator dataAnim;
        AnimatorSet animatorSet;
        animatorSet = new AnimatorSet();
        if (isFirstLoad) {
            // Clearing the flag means only the first arrival slides in from the right; later
            // resumes take the return or fade case.
            isFirstLoad = false;
            dataAnim = animationUtil.oaHelper(parent.rlData, "translationX", screenWidth, 0, 350, 0,
                    new OvershootInterpolator());
        } else if (isReturn) {
            // Cleared so a later resume without a child result fades in rather than sliding from
            // the left.
            isReturn = false;
            dataAnim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", -screenWidth, 0, 350, 0,
                    AnimationUtil.ani);
        }  else {
            dataAnim = animationUtil.oaHelper(parent.rlData, "alpha", 0, 1, 350, 0,
                    new DecelerateInterpolator());
        }
        animatorSet.play(dataAnim);

        // The loader is hidden only once the data panel has finished moving.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loaderHide();
            }
        });
        animatorSet.start();
    }

    @Override
    public void callback_from_toolbar(int action) {
        // LOAD_PAGE, the navigation chain below and FINISH_ACTIVITY are three separate tests on
        // the same action value.
        if (action == LOAD_PAGE) {
            loaderHide();
            parent.populatePage(false, true);
        }
        if (action == NEXT_ACTIVITY) {
            Intent in1 = new Intent(this, StudentClassSignin.class);
            in1.putExtra("user_role", parent.userRole);
            in1.putExtra("class_id", class_id);
            in1.putExtra("user_id", user_id);
            in1.putExtra("class_name", class_name);
            in1.putExtra("month_name", month_name);
            in1.putExtra("year", year_);
            // Request code 1 is shared by every child started here; onActivityResult uses it to
            // decide whether the next resume slides in from the left.
            startActivityForResult(in1, 1);
        } else if (action == USER_CLASS) {
            Intent in1 = new Intent();
            in1.putExtra("navigation", "user_class");
            // USER_CLASS and STUDENT_RANK open no screen here: they finish with JUMP_TO_NEXT and a
            // navigation extra for the calling screen to act on.
            setResult(Constants.JUMP_TO_NEXT, in1);
            finish();
        } else if (action == STUDENT_RANK) {
            Intent in1 = new Intent();
            in1.putExtra("navigation", "student_rank");
            setResult(Constants.JUMP_TO_NEXT, in1);
            finish();
        } else if (action == USER_RATING) {
            Intent in1 = new Intent(this, UserRatingAct.class);
            in1.putExtra("attendance_id", parent.attendance_id);
            in1.putExtra("class_id", parent.classId);
            startActivityForResult(in1, 1);
        } else if (action == LIVE_RECORDING) {
            Intent intent = new Intent(this, MaterialViewerFreePreviewAct.class);
            intent.putExtra("vimeoUrl", parent.vimeo_id);
            startActivityForResult(intent, 1);
        }
        if (action == FINISH_ACTIVITY) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Extra action codes handled by callback_from_toolbar alongside LOAD_PAGE, NEXT_ACTIVITY and
     * FINISH_ACTIVITY.
     */
    public static final int USER_CLASS = 100, STUDENT_RANK = 101, LIVE_RECORDING = 102, USER_RATING = 103;

    /**
     * Shows the blocking loader, slides the panel out to the left, and only after that slide ends
     * hands the given action to the toolbar exit animation.
     */
    public void animateActivityOut(final int callback) {
        loaderShowBlock();
        ObjectAnimator doa1 = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, -screenWidth, 350, 0,
                AnimationUtil.ani);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(doa1);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_OUT, Toolbars.BTM_NONE, callback, 0);
            }
        });

        animatorSet.start();

    }
    /**
     * Mirror of animateActivityOut: the panel leaves to the right with an anticipate curve and the
     * toolbar flies out to the right.
     */
    protected void animateActivityOutReverse(final int callback) {
        loaderShowBlock();
        ObjectAnimator doa1 = animationUtil.oaHelper(parent.rlData, "translationX", 0, screenWidth, 350, 0,
                new AnticipateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(doa1);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_OUT, Toolbars.BTM_NONE, callback, 0);
            }
        });
        animatorSet.start();
    }

    /**
     * Back press runs the same rightward exit as animateActivityOutReverse but always with
     * FINISH_ACTIVITY, which callback_from_toolbar answers with RESULT_OK and finish.
     */
    @Override
    public void callback_onBackClicked() {
        loaderShowBlock();
        ObjectAnimator doa1 = animationUtil.oaHelper(parent.rlData, "translationX", 0, screenWidth, 350, 0,
                new AnticipateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(doa1);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_OUT, Toolbars.BTM_NONE, FINISH_ACTIVITY, 0);
            }
        });
        animatorSet.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK on request code 1 is consumed here, marking the next onResume and
        // animateDataIn as a return; every other result goes to the superclass.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                isReturn = true;
            } else super.onActivityResult(requestCode, resultCode, data);
        } else super.onActivityResult(requestCode, resultCode, data);
    }

}

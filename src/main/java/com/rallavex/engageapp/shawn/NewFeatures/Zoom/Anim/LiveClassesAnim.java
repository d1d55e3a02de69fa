/*
 * Drives the enter and exit animations of the live-classes screen, which LiveClassesAct extends
 * with its layout and web view. Each resume clears the two readiness flags, places rlData off the
 * right edge, off the left edge or invisible, and animates the toolbars in with the LOAD_PAGE
 * step. callback_from_toolbar answers that step by calling populatePage, and once the page has
 * also reported data, animateDataIn brings rlData into view and hides the loader. A back press
 * slides rlData out to the right, then the toolbars, and the FINISH_ACTIVITY step ends the
 * activity with RESULT_OK.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Zoom.Anim;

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
import com.rallavex.engageapp.shawn.NewFeatures.Zoom.LiveClassesAct;
import com.rallavex.engageapp.util.AnimationUtil;

public class LiveClassesAnim extends BaseActivity implements ToolbarCallback {
    /**
     * Same object as this activity: LiveClassesAct passes itself to initTopToolbar, so the cast
     * there gives access to the subclass's rlData and populatePage.
     */
    LiveClassesAct parent;
    AnimationUtil animationUtil;

    @Override
    protected void initTopToolbar(ToolbarCallback id, int st, String txt, int btm_nav, int res) {
        super.initTopToolbar(id, st, txt, btm_nav, res);
        // Throws ClassCastException unless the callback is a LiveClassesAct, and must run before
        // onResume, which dereferences parent.
        parent = (LiveClassesAct) id;
        animationUtil = new AnimationUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero for both resources turns off the system window transition, so only the custom
        // animations are seen.
        overridePendingTransition(0, 0);
        // This runs before LiveClassesAct.onResume continues, so the data flag that populatePage
        // sets afterwards is not wiped.
        isDataRecv = isAnimFinished = false;

        // Animate the toolbars in and place the data view at its starting position
        if (isFirstLoad) {
            // Content waits off the right edge, and animateDataIn slides it from screenWidth to 0.
            parent.rlData.setTranslationX(screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else if (isReturn) {
            // isReturn is set in onActivityResult, which Android delivers before onResume, so the
            // content waits off the left edge.
            parent.rlData.setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else {
            // A plain resume keeps the position but hides the content, so that animateDataIn can
            // fade alpha from 0 to 1.
            parent.rlData.setTranslationX(0);
            parent.rlData.setAlpha(0f);
            animateToolbars(Toolbars.KEEP_TOOLBAR_DROP_DOWN, Toolbars.BTM_NONE, LOAD_PAGE, 400);
        }
    }


    // ------ COMPLEX ANIM FUNCTIONS ------
    public void animateDataIn() {
        // populatePage calls this only when both flags are true, and the branches mirror the three
        // cases in onResume.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim;
        if (isFirstLoad) {
            // Clearing the flag makes later resumes take the fade branch unless isReturn is set
            // again.
            isFirstLoad = false;
            anim = animationUtil.oaHelper(parent.rlData, "translationX", screenWidth, 0, 350L, 0, new OvershootInterpolator());
        } else if (isReturn) {
            isReturn = false;
            anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", -screenWidth, 0, 350L, 0, AnimationUtil.ani);
        } else {
            anim = animationUtil.oaHelper(parent.rlData, "alpha", 0, 1f, 350L, 0, new DecelerateInterpolator());
        }
        animatorSet.play(anim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The loader is hidden only after the content has finished entering.
                loaderHide();
            }
        });
        animatorSet.start();
    }

    /**
     * Slides the content from 0 to -screenWidth and hands nextStep to animateToolbars only after
     * that slide ends.
     */
    protected void animateActivityOut(int nextStep) {
        loaderShowBlock();
        ObjectAnimator anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, -screenWidth, 350L, 0, AnimationUtil.ani);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_OUT, Toolbars.BTM_NONE, nextStep, 0);
            }
        });
        animatorSet.start();
    }

    @Override
    public void callback_from_toolbar(int nextStep) {
        // LOAD_PAGE marks the toolbar entrance as finished, and populatePage starts animateDataIn
        // if data was already marked received.
        if (nextStep == LOAD_PAGE) {
            parent.populatePage(false, true);
        } else if (nextStep == FINISH_ACTIVITY) {
            // An empty intent with RESULT_OK tells the caller that this screen closed normally.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void callback_onBackClicked() {
        loaderShowBlock();
        // Mirrors animateActivityOut, but slides right with an anticipating interpolator before
        // the toolbars leave carrying FINISH_ACTIVITY.
        ObjectAnimator anim = animationUtil.oaHelper(parent.rlData, "translationX", 0, screenWidth, 350L, 0, new AnticipateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim);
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
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK selects the slide-in-from-left entrance on the next
        // resume.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            isReturn = true;
        }
    }
}

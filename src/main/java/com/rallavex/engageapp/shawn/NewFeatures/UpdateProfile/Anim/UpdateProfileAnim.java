/*
 * Animates the update-profile screen, whose UpdateProfileAct subclass supplies rlData and
 * populatePage. Each resume clears a two-part gate and places rlData off-screen or transparent
 * according to isFirstLoad and isReturn. It then starts a toolbar animation whose LOAD_PAGE code
 * reaches callback_from_toolbar as the animation half of populatePage. animateDataIn plays the
 * matching entry animation, clears the flag it used and hides the loader. Leaving slides rlData
 * left (forward) or right (back) before the toolbar exits, and a back exit returns RESULT_OK.
 */
package com.rallavex.engageapp.shawn.NewFeatures.UpdateProfile.Anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.UpdateProfile.UpdateProfileAct;
import com.rallavex.engageapp.util.AnimationUtil;

public class UpdateProfileAnim extends BaseActivity implements ToolbarCallback {

    public String str;
    /**
     * This class's own AnimationUtil, created in initTopToolbar, so it exists only after
     * initTopToolbar has run.
     */
    AnimationUtil animationUtil;
    UpdateProfileAct parent;
    public static int VERIFY_OTP = 101;

    @Override
    protected void initTopToolbar(ToolbarCallback callback, int title_text_type, String title, int bottom_toolbar_type, int bottomNavMenuType) {
        super.initTopToolbar(callback, title_text_type, title, bottom_toolbar_type, bottomNavMenuType);
        // The callback must be an UpdateProfileAct, since later code reads parent.rlData and calls
        // parent.populatePage.
        parent = (UpdateProfileAct) callback;
        animationUtil = new AnimationUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);

        // Both gate halves are reset so every resume waits for fresh data and a finished toolbar
        // animation before showing content.
        isDataRecv = false;
        isAnimFinished = false;

        // rlData is pre-placed where animateDataIn will start it from: one width right on first
        // load, one width left after a return, and transparent otherwise. The fade case passes 400
        // where the others pass 0.
        if (isFirstLoad) {
            parent.rlData.setTranslationX(screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else if (isReturn) {
            parent.rlData.setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else {
            parent.rlData.setAlpha(0);
            animateToolbars(Toolbars.KEEP_TOOLBAR_DROP_DOWN, Toolbars.BTM_NONE, LOAD_PAGE, 400);
        }
    }

    public void animateDataIn() {
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator oa2;

        // These branches mirror onResume and clear the flag they consume. For example, the first
        // resume slides in from the right, a resume after request 1 returns RESULT_OK slides in
        // from the left, and any other resume fades in over 350 ms.
        if (isFirstLoad) {
            isFirstLoad = false;
            oa2 = animationUtil.oaHelper(parent.rlData, "translationX", screenWidth, 0, 350, 0, new OvershootInterpolator());
        } else if (isReturn) {
            isReturn = false;
            oa2 = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", -screenWidth, 0, 350, 0, AnimationUtil.ani);
        } else {
            oa2 = animationUtil.oaHelper(parent.rlData, "alpha", 0, 1, 350, 0, new DecelerateInterpolator());
        }

        as.play(oa2);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The loader is hidden only once the data animation has ended, so the screen stays
                // covered until content is in place.
                loaderHide();
            }
        });
        as.start();
    }

    @Override
    public void callback_from_toolbar(int code) {
        // LOAD_PAGE supplies animFinished=true, the half of the populatePage gate that the data
        // fetch does not set.
        if (code == LOAD_PAGE)
            parent.populatePage(false, true);
        if (code == VERIFY_OTP)
            ;
        if (code == FINISH_ACTIVITY) {
            // Finishing hands RESULT_OK with an empty Intent back to the caller.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Blocks input with the loader, slides rlData one width to the left, and only after that ends
     * hands destactivity to the toolbar exit animation.
     */
    protected void animateActivityOut(final int destactivity) {
        loaderShowBlock();
        ObjectAnimator oa1;
        AnimatorSet as = new AnimatorSet();

        oa1 = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, -screenWidth, 350, 0, AnimationUtil.ani);
        as.play(oa1);

        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_OUT, Toolbars.BTM_NONE, destactivity, 0);
            }
        });
        as.start();
    }

    @Override
    public void callback_onBackClicked() {
        // Mirrors animateActivityOut in the other direction: rlData leaves to the right with an
        // anticipating ease. The toolbar then exits with FINISH_ACTIVITY, the code
        // callback_from_toolbar answers with setResult and finish.
        loaderShowBlock();
        ObjectAnimator oa1;
        AnimatorSet as = new AnimatorSet();

        oa1 = animationUtil.oaHelper(parent.rlData, "translationX", 0, screenWidth, 350, 0, new AnticipateInterpolator());
        as.play(oa1);

        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_OUT, Toolbars.BTM_NONE, FINISH_ACTIVITY, 0);
            }
        });
        as.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 returning RESULT_OK marks a return; the next onResume and
        // animateDataIn then use the slide-from-left style.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            isReturn = true;
        }
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.ResetPasswordAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.RecoverPasswordAct;
import com.rallavex.engageapp.util.AnimationUtil;

/**
 * Animation layer of the sign-in forms (recover password, reset password, clear session, reset
 * session). Content flies in from the right on first load, from the left after a return, and
 * fades in otherwise. VERIFY_OTP opens the OTP screen for the number typed; any other exit code
 * is handed to the caller as the result.
 */
public abstract class RecoverPasswordAnim extends BaseActivity implements ToolbarCallback {

    public String str;
    public static int VERIFY_OTP = 101;

    public abstract void populatePage(boolean dataReceived, boolean animFinished);

    /**
     * The screen VERIFY_OTP opens: the reset-password step, with the number and the chosen
     * account.
     */
    protected Intent verifyOtpIntent() {
        Intent intent = new Intent(this, ResetPasswordAct.class);
        intent.putExtra("contact_number", str);
        intent.putExtra("selectedUserId", ((RecoverPasswordAct) this).selectedUserId);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);

        isDataRecv = false;
        isAnimFinished = false;

        View rlData = findViewById(R.id.rlData);
        if (isFirstLoad) {
            rlData.setTranslationX(screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else if (isReturn) {
            rlData.setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else {
            rlData.setAlpha(0);
            animateToolbars(Toolbars.KEEP_TOOLBAR_DROP_DOWN, Toolbars.BTM_NONE, LOAD_PAGE, 400);
        }
    }

    public void animateDataIn() {
        View rlData = findViewById(R.id.rlData);
        ObjectAnimator oa;
        if (isFirstLoad) {
            isFirstLoad = false;
            oa = animationUtil.oaHelper(rlData, "translationX", screenWidth, 0, 350, 0, new OvershootInterpolator());
        } else if (isReturn) {
            isReturn = false;
            oa = animationUtil.oaHelper(rlData, "translationX", -screenWidth, 0, 350, 0, AnimationUtil.ani);
        } else {
            oa = animationUtil.oaHelper(rlData, "alpha", 0, 1, 350, 0, new DecelerateInterpolator());
        }
        oa.start();
    }

    @Override
    public void callback_from_toolbar(int code) {
        if (code == LOAD_PAGE) {
            populatePage(false, true);
        } else if (code == VERIFY_OTP) {
            isReturn = true;
            startActivityForResult(verifyOtpIntent(), 1);
        } else if (code == FINISH_ACTIVITY) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            setResult(code, new Intent());
            finish();
        }
    }

    protected void animateActivityOut(final int destactivity) {
        slideOut(-screenWidth, AnimationUtil.ani, Toolbars.KEEP_TOOLBAR_FLY_LEFT_OUT, destactivity);
    }

    @Override
    public void callback_onBackClicked() {
        slideOut(screenWidth, new AnticipateInterpolator(), Toolbars.KEEP_TOOLBAR_FLY_RIGHT_OUT, FINISH_ACTIVITY);
    }

    private void slideOut(float toX, android.animation.TimeInterpolator interpolator, final int toolbarType, final int nextStep) {
        AnimatorSet as = new AnimatorSet();
        as.play(animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, toX, 350, 0, interpolator));
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(toolbarType, Toolbars.BTM_NONE, nextStep, 0);
            }
        });
        as.start();
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.RecoverPasswordAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.ResetPasswordAct;
import com.rallavex.engageapp.util.AnimationUtil;

/**
 * Animation layer of the sign-in forms (recover password, reset password, clear session, reset
 * session), with the web page's flights. VERIFY_OTP opens the OTP screen for the number typed;
 * any other exit code goes back to the caller as the result.
 */
public abstract class RecoverPasswordAnim extends GenericWebviewActAnim {

    public String str;
    public static int VERIFY_OTP = 101;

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
    public void callback_from_toolbar(int code) {
        if (code == LOAD_PAGE || code == FINISH_ACTIVITY) {
            super.callback_from_toolbar(code);
        } else if (code == VERIFY_OTP) {
            isReturn = true;
            startActivityForResult(verifyOtpIntent(), 1);
        } else {
            setResult(code, new Intent());
            finish();
        }
    }

    /**
     * The content slides out to the left, then the bars; the exit code comes back through
     * callback_from_toolbar.
     */
    protected void animateActivityOut(final int destactivity) {
        ObjectAnimator anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, -screenWidth, 350L, 0, AnimationUtil.ani);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_OUT, Toolbars.BTM_NONE, destactivity, 0);
            }
        });
        anim.start();
    }
}

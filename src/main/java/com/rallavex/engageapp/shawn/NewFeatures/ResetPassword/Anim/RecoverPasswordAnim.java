package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim;

import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.RecoverPasswordAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.ResetPasswordAct;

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
}

package com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.Anim;

import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.ResetSessionAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim.RecoverPasswordAnim;

/**
 * Animation layer of the clear-session step: VERIFY_OTP opens the session OTP screen for the
 * number typed.
 */
public abstract class ClearSessionAnim extends RecoverPasswordAnim {

    @Override
    protected Intent verifyOtpIntent() {
        Intent intent = new Intent(this, ResetSessionAct.class);
        intent.putExtra("contact_number", str);
        return intent;
    }
}

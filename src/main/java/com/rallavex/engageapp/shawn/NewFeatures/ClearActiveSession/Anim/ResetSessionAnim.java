package com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.Anim;

import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim.RecoverPasswordAnim;

/**
 * Animation layer of the session OTP step: its exit code 147 (open the sign-in again) goes back
 * to the caller as the result.
 */
public abstract class ResetSessionAnim extends RecoverPasswordAnim {
}

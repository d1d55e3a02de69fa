package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim;

/**
 * Animation layer of the reset-password step: the same flights as the recover step; its exit
 * code 126 (signed in) goes back to the caller as the result.
 */
public abstract class ResetPasswordAnim extends RecoverPasswordAnim {
}

package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data;

/**
 * Body of verifyResetOtp, sent as JSON. verifyClearSessionOtp sends it too, with only otp and
 * contact_number set (Gson leaves the null fields out).
 */
public class ResetPasswordItem {
    public String otp;
    public String contact_number;
    public String password;
    public String confirm_password;
}

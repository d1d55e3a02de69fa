package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data;

/**
 * Body of the reset OTP request (getResetOtp), sent as JSON: {"contact_number": ...}.
 */
public class OtpItem {
    public String contact_number;
}

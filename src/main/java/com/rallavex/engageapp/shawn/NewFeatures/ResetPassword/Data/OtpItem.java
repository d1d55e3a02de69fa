package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data;

/**
 * Body of the reset OTP request (getResetOtp), sent as JSON: {"contact_number": ...}, and for an
 * account chosen among the number's also its user_id and the number as username (Gson leaves the
 * null fields out).
 */
public class OtpItem {
    public String contact_number;
    public Integer user_id;
    public String username;
}

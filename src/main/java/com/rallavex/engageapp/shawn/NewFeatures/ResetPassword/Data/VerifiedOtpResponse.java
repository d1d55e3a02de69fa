package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data;

/**
 * The signed-in account's API key, given once the reset OTP is verified.
 */
public class VerifiedOtpResponse {
    public String apikey;
}

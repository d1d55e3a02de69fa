package com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.Data;

/**
 * Body of the clear-session OTP request (getClearSessionOtp), sent as JSON: {"contact_number": ...}.
 */
public class OtpItem {
    public String contact_number;
}

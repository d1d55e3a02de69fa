/*
 * Carries the account's API key once verifyResetOtp accepts the OTP.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * Answer of verifyResetOtp.
 */
public class VerifiedOtpResponsePkt extends BasePacket {
    public VerifiedOtpResponse verifiedOtpResponse;
}

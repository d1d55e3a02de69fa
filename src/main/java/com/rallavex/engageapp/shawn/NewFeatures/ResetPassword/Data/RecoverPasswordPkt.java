package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data;

import com.rallavex.engageapp.shawn.NewFeatures.Login.data.AccountListPkt;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * Answer of getResetOtp. accountListpkt is null when the OTP has been sent; it holds the accounts
 * to choose from when the number belongs to several.
 */
public class RecoverPasswordPkt extends BasePacket {
    public AccountListPkt accountListpkt;
}

/*
 * Gson data holder for sign-up details plus an OTP, which stays -1 until a caller sets it.
 */
package com.rallavex.engageapp.shawn.NewFeatures.SignUp.Data;

import com.google.gson.annotations.Expose;

public class SignUpItem {

    @Expose
    public int otp = -1;
    @Expose
    public String contact_number;

    @Expose
    public String email;
    @Expose
    public String name;

    @Expose
    public String password;

    @Expose
    public int institute_id;

    @Expose
    public String referral_code;
}

/*
 * Gson data holder for sign-up details without an OTP but with a numeric role; every field is
 * marked @Expose.
 */
package com.rallavex.engageapp.shawn.NewFeatures.SignUp.Data;

import com.google.gson.annotations.Expose;

public class SignUpNoOtpItem {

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
    public int role;

    @Expose
    public String referral_code;
}

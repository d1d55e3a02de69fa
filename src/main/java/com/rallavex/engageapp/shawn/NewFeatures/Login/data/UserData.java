package com.rallavex.engageapp.shawn.NewFeatures.Login.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the signed-in user, sent under "user" by the user meta call and kept as JSON in
 * SharedPrefs. A blank one (no user) has an empty orgData list.
 */
public class UserData {
    @SerializedName("userId")
    @Expose
    public int userId;

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("contact_number")
    @Expose
    public String contact_number;

    @SerializedName("imgUrl")
    @Expose
    public String imgUrl;

    @SerializedName("number_verified")
    @Expose
    public int number_verified;

    @SerializedName("customFormFilled")
    @Expose
    public int customFormFilled;

    @SerializedName("birthday")
    @Expose
    public long birthday;

    @SerializedName("orgData")
    @Expose
    public List<OrgData> orgData = new ArrayList<>();
}

package com.rallavex.engageapp.shawn.NewFeatures.Login.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One organization the user belongs to, an element of UserData.orgData, with the user's role in it:
 * "tutor", "student", "admin", "institute" or "parent".
 */
public class OrgData {
    @SerializedName("organizationId")
    @Expose
    public int organizationId;

    @SerializedName("organizationName")
    @Expose
    public String organizationName;

    @SerializedName("role")
    @Expose
    public String role;

    @SerializedName("organization_contact_number")
    @Expose
    public String organization_contact_number;

    @SerializedName("justdial_link")
    @Expose
    public String justdial_link;

    @SerializedName("fb_link")
    @Expose
    public String fb_link;

    @SerializedName("google_business_link")
    @Expose
    public String google_business_link;

    @SerializedName("youtube_link")
    @Expose
    public String youtube_link;
}

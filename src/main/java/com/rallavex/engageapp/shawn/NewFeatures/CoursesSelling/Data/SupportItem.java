package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the portal's support settings, kept in SharedPrefs. The int switches read 1 for on,
 * and all are 0 (off) in a default item, the one SharedPrefs gives when nothing is stored.
 */
public class SupportItem {
    @SerializedName("institutionId")
    @Expose
    public int institutionId;

    /**
     * Comma-separated gateway ids, e.g. "8,2"; the first one is used.
     */
    @SerializedName("payment_gateway")
    @Expose
    public String payment_gateway;

    @SerializedName("enable_buy_now")
    @Expose
    public int enable_buy_now;

    @SerializedName("enable_video_download_android")
    @Expose
    public int enable_video_download_android;

    @SerializedName("ispring_cloud_enabled")
    @Expose
    public int ispring_cloud_enabled;

    @SerializedName("show_courses")
    @Expose
    public int show_courses;

    @SerializedName("show_student_rank")
    @Expose
    public int show_student_rank;

    @SerializedName("enableCreditSystem")
    @Expose
    public int enableCreditSystem;

    @SerializedName("promoCodeEnabled")
    @Expose
    public int promoCodeEnabled;

    /**
     * Never null in a default item, so its texts can be read at once.
     */
    @SerializedName("customText")
    @Expose
    public CustomText customText = new CustomText();

    /**
     * Texts the portal sets for its buttons.
     */
    public static class CustomText {
        @SerializedName("free_enrol_btn_text")
        @Expose
        public String free_enrol_btn_text = "Free Preview";
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * The course filter: the server's page, whose bridge stores the student's choice (online courses
 * or not, the branch's organisation id) for the packages page, and returns.
 */
public class FilterCoursesAct extends PackagesDisplayAct {

    @Override
    protected String title() {
        return "Filter Courses";
    }

    @Override
    protected String page() {
        return "webviews/app/course-filter.php?inst_id=" + sharedPrefs.getInstitutionId()
                + "&isOnline=" + sharedPrefs.getOnlineCourseFilter() + "&orgFilter=" + sharedPrefs.getOnlineCourseOrgIdFilter();
    }

    /** {"is_online": 1 or 0, "organization_id": the branch, "" for all}. */
    @JavascriptInterface
    public void setFilter(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            sharedPrefs.setIsOnlineCourseFilter(jsonObject.getInt("is_online"));
            sharedPrefs.setOnlineCourseOrgIdFilter(jsonObject.optString("organization_id"));
            runOnUiThread(new Runnable() {
                public void run() {
                    animateActivityOut(FINISH_ACTIVITY);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

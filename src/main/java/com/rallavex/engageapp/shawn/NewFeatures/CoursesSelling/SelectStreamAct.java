package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling;

import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackagesDisplayAct;

/**
 * All courses by stream: the server's page of streams and their packages, whose bridge opens a
 * package.
 */
public class SelectStreamAct extends PackagesDisplayAct {

    @Override
    protected String title() {
        return "All Courses";
    }

    @Override
    protected String page() {
        return "webviews/app/select-stream.php?inst_id=" + sharedPrefs.getInstitutionId()
                + "&apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId();
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.BrowseCourses;

import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackagesDisplayAct;

/**
 * Browsing the institution's courses: the server's browse page, whose bridge opens a package.
 */
public class BrowseCoursesAct extends PackagesDisplayAct {

    @Override
    protected String title() {
        return "Browse Courses";
    }

    @Override
    protected String page() {
        return "webviews/app/browse-courses.php?inst_id=" + sharedPrefs.getInstitutionId()
                + "&apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId();
    }
}

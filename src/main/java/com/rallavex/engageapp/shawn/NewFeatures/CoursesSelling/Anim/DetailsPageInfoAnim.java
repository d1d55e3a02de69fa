package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;

/**
 * Animation layer of a package's description page, with the web page's flights.
 */
public abstract class DetailsPageInfoAnim extends GenericWebviewActAnim {
    /** The package (bundle) whose description is shown. */
    public String package_id;
}

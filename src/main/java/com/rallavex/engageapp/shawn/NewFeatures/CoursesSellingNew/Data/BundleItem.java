package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

/**
 * A course bundle on sale (Gson). App keeps the one a new student picked; the course screens read
 * its fields.
 */
public class BundleItem {
}

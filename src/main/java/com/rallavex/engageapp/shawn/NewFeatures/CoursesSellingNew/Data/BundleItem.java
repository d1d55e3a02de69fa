package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

/**
 * A course bundle on sale (Gson). App keeps the one a new student picked; the course screens read
 * its fields. Costs are decimal strings ("0.00" is free); actual_cost is the price before a
 * discount.
 */
public class BundleItem {
    public int bundle_id;
    public String bundle_name;
    public String bundle_description;
    public String cost;
    public String actual_cost;
    public int is_enrolled;
    public int free_preview_allowed;
}

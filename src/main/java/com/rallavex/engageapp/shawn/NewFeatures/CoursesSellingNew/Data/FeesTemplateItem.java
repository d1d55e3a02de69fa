package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

/**
 * A fee template: its name and how many parts a price is paid in.
 */
public class FeesTemplateItem {
    public String template_name;
    public int parts;
}

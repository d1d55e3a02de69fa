package com.rallavex.engageapp.shawn.DataObjects.CSEAT;

/**
 * One exercise of a section, also handed whole to the test details screen as JSON (testData).
 * Times are Unix seconds; 0 means no bound on that side.
 */
public class ExerciseItem {
    public int id;
    public String name;
    public int freepreview;
    public int availability;
    public long activate_at;
    public long deactivate_at;
    public int results_declared;
    public int exam_type;
    public int resource_type;
    public int passed;
    public int perfect;
    public int max_attempts;
    public int user_attempts;
}

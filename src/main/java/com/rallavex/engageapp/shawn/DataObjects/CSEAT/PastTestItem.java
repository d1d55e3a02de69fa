/*
 * Gson-mapped record of one past test attempt. Each field is bound by @SerializedName to a JSON
 * key, and @Expose keeps it when Gson excludes unexposed fields. Marks, total and grade are
 * doubles.
 */
package com.rallavex.engageapp.shawn.DataObjects.CSEAT;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PastTestItem
{
    @SerializedName("exp")
    @Expose
    public int exp;
    /**
     * Held as an int, not a date type.
     */
    @SerializedName("test_date")
    @Expose
    public int test_date;
    @SerializedName("test_id")
    @Expose
    public int test_id;
    @SerializedName("mark")
    @Expose
    public double mark;
    @SerializedName("total_mark")
    @Expose
    public double total_mark;
    @SerializedName("attempt_id")
    @Expose
    public int attempt_id;
    @SerializedName("perfect")
    @Expose
    public int perfect;
    @SerializedName("user_test_time")
    @Expose
    public int user_test_time;
    @SerializedName("grade")
    @Expose
    public double grade;
    @SerializedName("passed")
    @Expose
    public int passed;
}

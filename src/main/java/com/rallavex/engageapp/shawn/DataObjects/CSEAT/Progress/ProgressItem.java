/*
 * Builds display values for one progress entry from loosely typed inputs, each read through
 * toString and parsed as a double; a null input becomes -1.
 */
package com.rallavex.engageapp.shawn.DataObjects.CSEAT.Progress;

import java.text.DecimalFormat;

public class ProgressItem
{
    public int attempts;
    public double points;
    public double total_points;
    public int passed;
    public double mark;
    public double total_marks;
    public String pts_string;
    public String mark_string;
    public int grade;

    public ProgressItem(Object mark, Object total_marks, Object total_points, Object attempts, Object passed, Object pts)
    {
        // Grade stays -1 when neither branch below runs.
        this.passed = -1;
        this.grade = -1;
        this.mark = mark==null? -1.0 : Double.parseDouble(mark.toString());
        this.total_marks = total_marks==null? -1.0 : Double.parseDouble(total_marks.toString());
        this.total_points = total_points==null? -1.0 : Double.parseDouble(total_points.toString());
        this.attempts = attempts==null? -1 : (int)(Double.parseDouble(attempts.toString()));
        // Parsing through double lets values like "1.0" become 1.
        this.passed = (int)(Double.parseDouble((passed==null? -1 : passed).toString()));

        if(this.mark!=-1)
        {
            // Example: mark 8, total_marks 10, total_points 5 gives grade 80, points 4.0,
            // pts_string "4.0" and mark_string "8/10".
            this.grade = (int)Math.round(this.mark/this.total_marks * 100);
            this.points = (this.mark/this.total_marks * this.total_points);
            this.pts_string = String.format("%.1f", this.points);
            DecimalFormat df = new DecimalFormat("###.##");
            this.mark_string = df.format(this.mark) + "/" + df.format(this.total_marks);
        }
        else if(this.total_points!=-1)
        {
            DecimalFormat df2 = new DecimalFormat("###.##");
            // Without a mark, grade comes from pts over total_points; e.g. pts 3.5 of 7 gives 50.
            this.grade = (int)Math.round(Double.parseDouble(pts.toString())/this.total_points * 100);
            this.pts_string = String.format(df2.format(Double.parseDouble(pts.toString())));
        }
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data;

import java.util.List;

/**
 * One held (or planned) class of a class's schedule, with the student's attendance and ratings.
 * Dates are epoch seconds (the day), times minutes after midnight. signinStatus is the teacher's
 * sign-in: 0 not marked, 1/4/5 signed, 2 postponed, 3 and 7 cancelled, 6 excused.
 */
public class ClassAttendance {
    public int attendanceId;
    public int classId;
    public long classDate;
    public long teacher_class_date;
    public int teacher_start_time;
    public int teacher_end_time;
    public int signinStatus;
    public List<UserAttendanceRating> userAttendanceRatings;

    /** The student's rating, the first of the list; with none, one that reads not marked and not rated. */
    public UserAttendanceRating firstRating() {
        return userAttendanceRatings.isEmpty() ? new UserAttendanceRating() : userAttendanceRatings.get(0);
    }
}

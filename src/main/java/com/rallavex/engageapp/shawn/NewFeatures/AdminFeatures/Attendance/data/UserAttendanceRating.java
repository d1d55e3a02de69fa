package com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data;

/**
 * A student's attendance in one class and the teacher's ratings given for it, by the student (u*)
 * and by the parent (p*); 0 = not rated. userStatus: -1 not marked (also when not sent), 0 absent,
 * 1 present, 2 late, 3 excused. The arrival rating: 1 on time, 2 late, 3 absent, 4 excused.
 */
public class UserAttendanceRating {
    public int userStatus = -1;
    public int uRatingTeacherArrival;
    public int uRatingTeacher;
    public int pRatingTeacherArrival;
    public int pRatingTeacher;
}

/*
 * Turns StudentClassSignin's NEXT_ACTIVITY into a rating screen for the tapped class. A successful
 * return is marked as a return. Every other code, and every other result, goes on to
 * GenericWebviewActAnim.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Anim;

import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassSignin;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.UserRatingAct;

/**
 * Animation layer for StudentClassSignin: NEXT_ACTIVITY rates the tapped class in UserRatingAct;
 * back from a rating sent, the month reloads.
 */
public abstract class StudentClassSigninAnim extends GenericWebviewActAnim {

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == NEXT_ACTIVITY) {
            // The cast holds only when the activity is StudentClassSignin. Its attendance_id and
            // classId must name the tapped class before NEXT_ACTIVITY is sent.
            StudentClassSignin page = (StudentClassSignin) this;
            Intent intent = new Intent(this, UserRatingAct.class);
            intent.putExtra("attendance_id", page.attendance_id);
            intent.putExtra("class_id", page.classId);
            startActivityForResult(intent, 1);
        } else {
            super.callback_from_toolbar(nextStep);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 1 is handled here; a cancelled rating falls through to the
        // base class.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            isReturn = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

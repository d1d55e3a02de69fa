package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Anim;

import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.StudentRankAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentAttendDashAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.ClassAttendListItem;
import com.rallavex.engageapp.util.Constants;

/**
 * Animation layer for StudentClassAttendListAct: OPEN_ATTENDANCE_LIST opens the records
 * dashboard of the tapped class (currClassItem), and for a parent names the child. The
 * dashboard's result 137 goes on to the class's curriculum or stats screen, as its "navigation" names.
 */
public abstract class StudentClassAttendListAnim extends GenericWebviewActAnim {
    public static final int OPEN_ATTENDANCE_LIST = 101;

    public ClassAttendListItem currClassItem;

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == OPEN_ATTENDANCE_LIST) {
            Intent intent = new Intent(this, StudentAttendDashAct.class);
            intent.putExtra("class_id", currClassItem.class_id);
            intent.putExtra("user_role", sharedPrefs.getUserRole());
            intent.putExtra("child_id", currClassItem.child_id);
            intent.putExtra("child_name", currClassItem.child_name);
            startActivityForResult(intent, 1);
        } else {
            super.callback_from_toolbar(nextStep);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            isReturn = true;
        } else if (requestCode == 1 && resultCode == Constants.JUMP_TO_NEXT && data != null) {
            // the dashboard's bottom tabs: the class's curriculum or its stats
            isReturn = true;
            Intent intent = new Intent(this, "student_rank".equals(data.getStringExtra("navigation"))
                    ? StudentRankAct.class : UserClassAct.class);
            intent.putExtra("class_id", currClassItem.class_id);
            startActivityForResult(intent, 1);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Anim;

import android.content.Intent;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.StudentRankAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesPartPaymentAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackageDetailAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentAttendDashAct;
import com.rallavex.engageapp.util.Constants;

/**
 * Animation layer of UserClassAct (the shared slide in and out of rlData), and the screens its
 * codes open once the content has left: EXERCISE_ACT the section's lesson plan, STUDENT_RANK the
 * class rank list, ATTENDANCE the attendance dashboard, OPEN_FREE_PREVIEW the class's package,
 * Constants.OPEN_PAYMENT_PARTS its payment parts. The screen sets section_id, class_id and
 * class_name before it leaves.
 */
public abstract class ClassCurriculumActAnim extends GenericWebviewActAnim {
    public static final int ATTENDANCE = 110;
    public static final int STUDENT_RANK = 111;
    public static final int EXERCISE_ACT = 112;
    public static final int OPEN_FREE_PREVIEW = 107;

    public int section_id;
    public int class_id;
    public String class_name;

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == LOAD_PAGE || nextStep == FINISH_ACTIVITY) {
            super.callback_from_toolbar(nextStep);
            return;
        }
        isReturn = true;
        UserClassAct parent = (UserClassAct) this;
        if (nextStep == EXERCISE_ACT) {
            Intent intent = new Intent(this, LessonPlanAct.class);
            intent.putExtra("section_id", section_id);
            intent.putExtra("class_id", class_id);
            intent.putExtra("class_name", class_name);
            intent.putExtra("payment_id", parent.payment_id);
            intent.putExtra("enrolledAsFreePreview", parent.enrolledAsFreePreview);
            startActivityForResult(intent, 1);
        } else if (nextStep == STUDENT_RANK) {
            Intent intent = new Intent(this, StudentRankAct.class);
            intent.putExtra("class_id", class_id);
            startActivityForResult(intent, 1);
        } else if (nextStep == ATTENDANCE) {
            Intent intent = new Intent(this, StudentAttendDashAct.class);
            intent.putExtra("class_id", parent.mClass_id);
            intent.putExtra("user_role", sharedPrefs.getUserRole());
            startActivityForResult(intent, 1);
        } else if (nextStep == OPEN_FREE_PREVIEW) {
            Intent intent = new Intent(this, PackageDetailAct.class);
            intent.putExtra("institution_bundle_id", parent.institution_bundle_id);
            intent.putExtra("enrolledAsFreePreview", parent.enrolledAsFreePreview);
            startActivityForResult(intent, 1);
        } else if (nextStep == Constants.OPEN_PAYMENT_PARTS) {
            Intent intent = new Intent(this, MyCoursesPartPaymentAct.class);
            intent.putExtra("payment_id", parent.payment_id);
            startActivityForResult(intent, 1);
        } else {
            comeBack();
        }
    }

    /** The content comes back in from the left, as after a child screen. */
    protected void comeBack() {
        findViewById(R.id.rlData).setTranslationX(-screenWidth);
        animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the attendance dashboard's result, whose "navigation" names the screen to go on to
        if (resultCode == Constants.JUMP_TO_NEXT && data != null && "student_rank".equals(data.getStringExtra("navigation"))) {
            class_id = ((UserClassAct) this).mClass_id;
            animateActivityOut(STUDENT_RANK);
        } else if (resultCode == OPEN_FREE_PREVIEW || resultCode == Constants.OPEN_PAYMENT_PARTS) {
            // the lesson plan's Pay Now, for this class's package or payment
            callback_from_toolbar(resultCode);
        }
    }
}

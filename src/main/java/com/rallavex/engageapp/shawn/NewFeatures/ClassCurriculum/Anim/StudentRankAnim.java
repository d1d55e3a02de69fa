/*
 * Routes StudentRankAct's toolbar steps: USER_CLASS ends the screen with RESULT_OK, ATTENDANCE
 * opens the attendance dashboard for the class this screen was started with, and other steps go to
 * GenericWebviewActAnim. When the dashboard comes back with JUMP_TO_NEXT naming user_class, the
 * content slides out to the right before the toolbars animate out with USER_CLASS as the next
 * step.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.animation.AnticipateInterpolator;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentAttendDashAct;
import com.rallavex.engageapp.util.Constants;

/**
 * Animation layer of StudentRankAct. USER_CLASS goes back to the class screen it came from
 * (leaving to the right); ATTENDANCE leaves to the left for the attendance dashboard.
 */
public abstract class StudentRankAnim extends GenericWebviewActAnim {
    public static final int ATTENDANCE = 110;
    public static final int USER_CLASS = 113;

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == USER_CLASS) {
            // The empty Intent carries no extras; the caller gets only RESULT_OK.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (nextStep == ATTENDANCE) {
            isReturn = true;
            Intent intent = new Intent(this, StudentAttendDashAct.class);
            // Passes -1 on when this screen was started without a class_id extra.
            intent.putExtra("class_id", getIntent().getIntExtra("class_id", -1));
            intent.putExtra("user_role", sharedPrefs.getUserRole());
            startActivityForResult(intent, 1);
        } else {
            super.callback_from_toolbar(nextStep);
        }
    }

    /**
     * The mirror of animateActivityOut: the content leaves to the right, then the bars.
     */
    protected void animateActivityOutReverse(final int nextStep) {
        loaderShowBlock();
        // Moves rlData's translationX from 0 to screenWidth, off the right edge, and the
        // AnticipateInterpolator first pulls it slightly left before it moves.
        ObjectAnimator anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, screenWidth, 350L, 0, new AnticipateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The toolbars fly out to the right only once the content is off screen, and they
                // carry nextStep on.
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_OUT, Toolbars.BTM_NONE, nextStep, 0);
            }
        });
        anim.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a JUMP_TO_NEXT result whose navigation extra is user_class starts the return; any
        // other result, or a missing intent, gets only the base class handling.
        if (resultCode == Constants.JUMP_TO_NEXT && data != null && "user_class".equals(data.getStringExtra("navigation")))
            animateActivityOutReverse(USER_CLASS);
    }
}

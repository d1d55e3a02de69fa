package com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.animation.DecelerateInterpolator;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.Utils.ImageCropTaker;
import com.rallavex.engageapp.util.AnimationUtil;

/**
 * Animation layer of ClassListCaptureImg: the screen slides like a web screen's; the student
 * search panel (rlSearch) slides over the class list and back; OPEN_CAMERA takes the chosen
 * student's photo (ImageCropTaker).
 */
public abstract class ClassListCaptureImgAnim extends GenericWebviewActAnim {

    public static final int SEARCH_LIST = 101;
    public static final int OPEN_CAMERA = 102;

    /** The class tapped, then the student tapped. */
    public int class_id, user_id;
    public String class_name, user_name;

    @Override
    public void animateActivityOut(int nextStep) {
        if (nextStep != SEARCH_LIST) {
            super.animateActivityOut(nextStep);
            return;
        }
        animationUtil.oaHelper(findViewById(R.id.rlSearch), "translationX", screenWidth, 0, 350L, 0, AnimationUtil.ani).start();
    }

    /** The search's results fade in. */
    public void showSearchResultsAnim() {
        animationUtil.oaHelper(findViewById(R.id.rvTeachers), "alpha", 0, 1f, 350L, 0, new DecelerateInterpolator()).start();
    }

    /** The search panel slides back out; the loader that the caller showed goes with it. */
    public void showClassesListAnim() {
        ObjectAnimator anim = animationUtil.oaHelper(findViewById(R.id.rlSearch), "translationX", 0, screenWidth, 350L, 0, AnimationUtil.ani);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loaderHide();
            }
        });
        anim.start();
    }

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == OPEN_CAMERA) {
            startActivityForResult(new Intent(this, ImageCropTaker.class)
                    .putExtra("user_id", user_id).putExtra("user_name", user_name), OPEN_CAMERA);
        } else {
            super.callback_from_toolbar(nextStep);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_CAMERA) isReturn = true;
        super.onActivityResult(requestCode, resultCode, data);
    }
}

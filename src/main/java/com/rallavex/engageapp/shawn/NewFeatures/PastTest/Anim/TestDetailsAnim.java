package com.rallavex.engageapp.shawn.NewFeatures.PastTest.Anim;

import android.app.Activity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.StudentRankAct;
import com.rallavex.engageapp.shawn.NewFeatures.PastTest.TestDetailsAct;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PaperBasedMain;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PaperBasedPastTest;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PastTestActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Test.TestActivity;
import com.rallavex.engageapp.util.AnimationUtil;

/**
 Helper class that runs the animations of the test details screen and handles the toolbar callbacks.
 */

public class TestDetailsAnim extends BaseActivity implements ToolbarCallback {

    //declare all the identifiers
    public static int PAST_TEST = 101;
    /**
     * These codes travel through animateToolbars as nextStep and come back in
     * callback_from_toolbar, so they must differ from LOAD_PAGE and FINISH_ACTIVITY. A clash would
     * run whichever branch is tested first.
     */
    public static int PAPER_BASED_PAST_TEST = 102;
    public static int OPEN_EXERCISE = 103;
    public static int PAPER_BASED_MAIN = 104;
    public static int RANK = 105;

    //animation objects..
    AnimationUtil animationUtil;

    //declare a reference to the main activity
    TestDetailsAct parent;

    public String exerciseName;
    public String type;//to indicate the exercise type
    public int attemptId = 0;
    public int intentQuizId = 0;
    public String intentQuizType;
    public int intentClassId = 0;


    @Override
    protected void initTopToolbar(ToolbarCallback toolbarCallback, int leftTitleVisibility, String title, int logoVisibility, int color) {
        super.initTopToolbar(toolbarCallback, leftTitleVisibility, title, logoVisibility, color);
        parent = (TestDetailsAct) toolbarCallback; //this is done here itself as toolbarCallback will call callback and we need to assign it before that
        animationUtil = new AnimationUtil();
    }

    /**
     * Each resume clears both the data-received flag and the animation-finished flag, so the page
     * waits for both again before data animates in.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //remove the default animation as we are controlling it here..
        overridePendingTransition(0,0);

        //set defaules
        isDataRecv = false;
        isAnimFinished = false;

        //check for first load and set the orientation accordingly
        if (isFirstLoad) {
            //animate ther data from right
            parent.rlData.setTranslationX(screenWidth);

            //fly toolbars in from left
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else  if(isReturn){

            //animate the data from left
            parent.rlData.setTranslationX(-screenWidth);

            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        }else{



            //animate toolbar on Drop Down
            parent.rlData.setAlpha(0.0F);
            // The data is hidden with alpha here, so the fade branch of animateDataIn must run to
            // show it again.
            animateToolbars(Toolbars.KEEP_TOOLBAR_DROP_DOWN, Toolbars.BTM_NONE, LOAD_PAGE, 400);

        }



    }


    /**
     * Start values must match what onResume set: first load slides from screenWidth to 0, a return
     * slides from -screenWidth to 0, and any other resume fades alpha from 0 to 1. isFirstLoad is
     * tested before isReturn, and each flag is cleared here so the next resume picks the next
     * case.
     */
    public void animateDataIn() {

        //create an animation set
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator aniData = null;


        //Check for First Load!! animate data accordingly
        if (isFirstLoad) {
            //fly data in from right
            isFirstLoad = false;
            aniData = animationUtil.oaHelper(parent.rlData, "translationX", screenWidth, 0, 350L, 0L, new OvershootInterpolator());
        } else if (isReturn) {
            isReturn = false;
            aniData = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", -screenWidth, 0, 350L, 0L, AnimationUtil.ani);
        }else{
            aniData = animationUtil.oaHelper(parent.rlData, "alpha", 0.0F, 1.0F, 350L, 0L, new DecelerateInterpolator());
        }

        //add the data animation to the set
        animatorSet.play(aniData);


        //add a listener to the animator
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // The loader is hidden only after the data has finished moving in, so the screen stays
            // blocked during the animation.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //end all the loaders at this instance... (BTM)!!
                loaderHide();
            }
        });

        //start the animation set
        animatorSet.start();

    }

    //define the method to animate the data and toolbar out
    //int nextStep indicates the next step.. (a creation of page or a finish activity etc)
    protected void animateActivityOut(final int nextStep) {

        //block the screen with the loader before you animate out!!
        loaderShowBlock();

        //ogject animator
        ObjectAnimator aniData = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, -screenWidth, 350L, 0L, AnimationUtil.ani);

        //start animation
        AnimatorSet aniSet = new AnimatorSet();
        // Data leaves to the left, the side it re-enters from when isReturn is set. The toolbars
        // fly out only after the data is gone, and nextStep is passed on so callback_from_toolbar
        // runs after the toolbar animation.
        aniSet.play(aniData);
        aniSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_OUT, Toolbars.BTM_NONE, nextStep, 0);
            }
        });
        aniSet.start();


    }

    /**
     * Every child screen is started with request code 1 so onActivityResult can set isReturn.
     * LOAD_PAGE reports that the toolbar animation has finished (false, true). Unknown nextStep
     * values do nothing.
     */
    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == LOAD_PAGE){
            parent.populatePage(false, true);
        } else if (nextStep == PAST_TEST){
            Intent intent = new Intent(this, PastTestActivity.class);

            intent.putExtra("attempt_id", attemptId);
            intent.putExtra("type", type);

            startActivityForResult(intent, 1);
        } else if (nextStep == PAPER_BASED_PAST_TEST){
            Intent intent = new Intent(this, PaperBasedPastTest.class);

            intent.putExtra("attempt_id", attemptId);
            intent.putExtra("type", type);
            intent.putExtra("exercise_name", exerciseName);

            startActivityForResult(intent, 1);
        } else if (nextStep == OPEN_EXERCISE) {
            Intent intent = new Intent(this, TestActivity.class);

            intent.putExtra("id", intentQuizId);
            intent.putExtra("type", intentQuizType);
            intent.putExtra("class_id", intentClassId);

            startActivityForResult(intent, 1);
        } else if (nextStep == PAPER_BASED_MAIN) {
            Intent intent = new Intent(this, PaperBasedMain.class);

            intent.putExtra("exercise_id", intentQuizId);
            intent.putExtra("class_id", intentClassId);
            intent.putExtra("exercise_name", exerciseName);

            startActivityForResult(intent, 1);
        } else if (nextStep == RANK) {
            Intent intent = new Intent(this, StudentRankAct.class);

            // The rank screen takes its ids from the parent activity, not from the intent fields
            // of this class.
            intent.putExtra("resource_type", parent.resource_type);
            intent.putExtra("resource_id", parent.intent_quiz_id);
            intent.putExtra("class_id", parent.intent_class_id);
            intent.putExtra("title", exerciseName);

            intent.putExtra("fromTestDetails", true);

            startActivityForResult(intent, 1);
        } else if (nextStep == FINISH_ACTIVITY){
            // Finishing always returns RESULT_OK with an empty intent.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Back slides the data out to the right, opposite to forward navigation. The toolbars then fly
     * right and FINISH_ACTIVITY closes the screen.
     */
    @Override
    public void callback_onBackClicked() {
        //loader block!!
        loaderShowBlock();

        //animate the data out to the right
        ObjectAnimator aniData = animationUtil.oaHelper(parent.rlData, "translationX", 0, screenWidth,
                350L, 0L, new AnticipateInterpolator());


        //start all the animations
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(aniData);
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_OUT, Toolbars.BTM_NONE, FINISH_ACTIVITY, 0);
            }
        });
        animationSet.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android delivers the result before onResume, so isReturn is already set when onResume
        // picks the slide-in-from-left case.
        if (requestCode == 1){
            isReturn = true;
        }
    }
}

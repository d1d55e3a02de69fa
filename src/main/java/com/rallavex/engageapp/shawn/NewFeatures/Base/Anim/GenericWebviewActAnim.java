package com.rallavex.engageapp.shawn.NewFeatures.Base.Anim;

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
import com.rallavex.engageapp.util.AnimationUtil;

/**
 * Animation layer for GenericWebviewAct, and for the other screens whose content, rlData, slides
 * in and out under the bars. The entry animation ends in LOAD_PAGE, which supplies the animation
 * half of populatePage.
 */
public abstract class GenericWebviewActAnim extends BaseActivity implements ToolbarCallback {

    public abstract void populatePage(boolean dataReceived, boolean animFinished);

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
        isDataRecv = isAnimFinished = false;

        // first load slides in from the right, a return from the left, any other resume fades in
        if (isFirstLoad) {
            findViewById(R.id.rlData).setTranslationX(screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else if (isReturn) {
            findViewById(R.id.rlData).setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        } else {
            findViewById(R.id.rlData).setAlpha(0f);
            animateToolbars(Toolbars.KEEP_TOOLBAR_DROP_DOWN, Toolbars.BTM_NONE, LOAD_PAGE, 400);
        }
    }

    /**
     * Calls the JavaScript function method() on the page shown (the push service asks an open
     * page to refresh or to fetch new messages).
     */
    public void callJSMethod(String method) {
        androidWebView.loadUrl("javascript:" + method + "();");
    }

    public void animateDataIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim;
        if (isFirstLoad) {
            isFirstLoad = false;
            anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", screenWidth, 0, 350L, 0, new OvershootInterpolator());
        } else if (isReturn) {
            isReturn = false;
            anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", -screenWidth, 0, 350L, 0, AnimationUtil.ani);
        } else {
            anim = animationUtil.oaHelper(findViewById(R.id.rlData), "alpha", 0, 1f, 350L, 0, new DecelerateInterpolator());
        }
        animatorSet.play(anim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loaderHide();
            }
        });
        animatorSet.start();
    }

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == LOAD_PAGE) {
            populatePage(false, true);
        } else if (nextStep == FINISH_ACTIVITY) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void callback_onBackClicked() {
        loaderShowBlock();
        ObjectAnimator anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, screenWidth, 350L, 0, new AnticipateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_OUT, Toolbars.BTM_NONE, FINISH_ACTIVITY, 0);
            }
        });
        animatorSet.start();
    }

    /**
     * The content slides out to the left, then the bars; nextStep comes back in
     * callback_from_toolbar.
     */
    public void animateActivityOut(final int nextStep) {
        loaderShowBlock();
        ObjectAnimator anim = animationUtil.oaHelper(findViewById(R.id.rlData), "translationX", 0, -screenWidth, 350L, 0, AnimationUtil.ani);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_OUT, Toolbars.BTM_NONE, nextStep, 0);
            }
        });
        anim.start();
    }
}

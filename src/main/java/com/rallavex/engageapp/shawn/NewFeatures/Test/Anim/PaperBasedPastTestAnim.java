/*
 * Layers the past-test screen's animations over a PaperBasedPastTest. Once the toolbar is set up,
 * it attaches press animations to three of the parent's buttons, and each button reports codes 1
 * to 3 to clickCallback. Codes 1 and 2 swap which of two web views is on screen by sliding both
 * horizontally in opposite directions over 200 ms. Code 3 and the back press close the activity.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Test.Anim;

import android.animation.ObjectAnimator;

import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PaperBasedPastTest;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.util.AnimationUtil;

public class PaperBasedPastTestAnim extends BaseActivity implements ToolbarCallback, ClickCallback {
    PaperBasedPastTest parent;

    @Override
    protected void initTopToolbar(ToolbarCallback callback, int title_text_type, String title, int bottom_toolbar_type, int bottomNavMenuType) {
        super.initTopToolbar(callback, title_text_type, title, bottom_toolbar_type, bottomNavMenuType);
        // The callback must be a PaperBasedPastTest or this cast throws ClassCastException. parent
        // must be set before any click arrives, because clickCallback reads the parent's views.
        parent = (PaperBasedPastTest) callback;
        parent.btnViewTest.setOnTouchListener(ViewClickerAnim.getViewClickAnim(PaperBasedPastTestAnim.this, 1, parent.btnViewTest, 0.8f));
        parent.btnViewUserAnswers.setOnTouchListener(ViewClickerAnim.getViewClickAnim(PaperBasedPastTestAnim.this, 2, parent.btnViewUserAnswers, 0.8f));
        parent.btnClose.setOnTouchListener(ViewClickerAnim.getViewClickAnim(PaperBasedPastTestAnim.this, 3, parent.btnClose, 0.8f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0, 0 turns off the platform's window transition, so only this screen's own view
        // animations are visible on resume.
        overridePendingTransition(0, 0);
    }

    @Override
    public void callback_from_toolbar(int code) {
        if (code == LOAD_PAGE) {

        }
        if (code == FINISH_ACTIVITY) {

        }
    }

    @Override
    public void clickCallback(int code) {
        ObjectAnimator oa1, oa2;

        // Code 1 brings wvPastTest in from the left (translationX -screenWidth to 0) while
        // wvUserAnswers leaves to the right (0 to screenWidth). Code 2 runs the exact reverse, so
        // repeated taps keep one view on screen and the other a full width away.
        if (code == 1) {
            oa1 = animationUtil.oaHelper(parent.wvPastTest, "translationX", -screenWidth, 0, 200, 0, AnimationUtil.adi);
            oa2 = animationUtil.oaHelper(parent.wvUserAnswers, "translationX", 0, screenWidth, 200, 0, AnimationUtil.adi);
            oa1.start();
            oa2.start();
        } else if (code == 2) {
            oa1 = animationUtil.oaHelper(parent.wvPastTest, "translationX", 0, -screenWidth, 200, 0, AnimationUtil.adi);
            oa2 = animationUtil.oaHelper(parent.wvUserAnswers, "translationX", screenWidth, 0, 200, 0, AnimationUtil.adi);
            oa1.start();
            oa2.start();
        } else if (code == 3) {
            // Code 3 closes the screen with no exit animation, the same as the back press.
            finish();
        }
    }

    @Override
    public void callback_onBackClicked() {
        finish();
    }
}

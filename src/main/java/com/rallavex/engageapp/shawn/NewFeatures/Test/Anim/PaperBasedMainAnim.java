/*
 * Turns PaperBasedMain's click codes into actions: codes 0 and 1 slide the question paper and
 * answer panels sideways, code 2 opens the photo screen, code 3 submits. parent is set only when
 * initTopToolbar runs, so that call must come before any clickCallback.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Test.Anim;

import android.animation.ObjectAnimator;
import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PaperBasedMain;
import com.rallavex.engageapp.shawn.Utils.ImageCropTaker;
import com.rallavex.engageapp.util.AnimationUtil;

/**
 * Animation layer for PaperBasedMain. Codes of its buttons: 0 back to the question paper, 1 to the
 * answer sheets, 2 photograph an answer sheet (ImageCropTaker, request 1), 3 submit the test.
 */
public class PaperBasedMainAnim extends BaseActivity implements ToolbarCallback, ClickCallback {
    PaperBasedMain parent;

    @Override
    protected void initTopToolbar(ToolbarCallback callback, int title_text_type, String title, int bottom_toolbar_type, int bottomNavMenuType) {
        super.initTopToolbar(callback, title_text_type, title, bottom_toolbar_type, bottomNavMenuType);
        // The cast fails unless the callback is the PaperBasedMain itself; until this runs, parent
        // is null.
        parent = (PaperBasedMain) callback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero animation ids turn off the system transition, so only the screen's own slides are
        // seen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void callback_from_toolbar(int code) {
    }

    @Override
    public void clickCallback(int code) {
        ObjectAnimator oa1, oa2;
        if (code == 0) {
            // the question paper comes back from the left, the answer sheets leave to the right
            oa1 = animationUtil.oaHelper(parent.llTestSheet, "translationX", -screenWidth, 0, 200, 0, AnimationUtil.adi);
            oa2 = animationUtil.oaHelper(parent.llUserAnswers, "translationX", 0, screenWidth, 200, 0, AnimationUtil.adi);
            oa1.start();
            oa2.start();
        } else if (code == 1) {
            // Code 1 mirrors code 0: both panels move by one screen width over 200 ms, this time
            // toward the answer sheets.
            oa1 = animationUtil.oaHelper(parent.llTestSheet, "translationX", 0, -screenWidth, 200, 0, AnimationUtil.adi);
            oa2 = animationUtil.oaHelper(parent.llUserAnswers, "translationX", screenWidth, 0, 200, 0, AnimationUtil.adi);
            oa1.start();
            oa2.start();
        } else if (code == 2) {
            // The photo's result comes back under request code 1.
            startActivityForResult(new Intent(this, ImageCropTaker.class), 1);
        } else if (code == 3) {
            parent.savePaperBasedTest();
        }
    }

    @Override
    public void callback_onBackClicked() {
        // Back closes the screen without setting a result.
        finish();
    }
}

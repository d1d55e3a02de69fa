/*
 * Returns touch listeners that scale a view down on press and back on release or cancel, each over
 * 100 ms, and report a tap only when the caller context implements ClickCallback; without it the
 * listener still animates.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;

/**
 * Press animation for a tappable view: it shrinks to the given scale while pressed and grows back
 * on release. A release inside the view is a tap, handed to the caller's
 * ClickCallback.clickCallback(code).
 */
public class ViewClickerAnim {

    private static final long PRESS_MS = 100;

    /**
     * Uses 1 as the resting scale, so the view returns to its natural size after each press.
     */
    public static View.OnTouchListener getViewClickAnim(Context caller, int code, View view, float anim) {
        return getViewClickAnim(caller, code, view, anim, 1f);
    }

    /**
     * anim is the pressed scale and init the resting scale. The listener can be set on a different
     * view than the one it animates.
     */
    public static View.OnTouchListener getViewClickAnim(final Context caller, final int code, final View view, final float anim, final float init) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(anim).scaleY(anim).setDuration(PRESS_MS).start();
                        return true;
                    case MotionEvent.ACTION_UP:
                        view.animate().scaleX(init).scaleY(init).setDuration(PRESS_MS).start();
                        // The bounds are those of v, the view that got the touch, because the
                        // event coordinates are relative to v. A finger dragged off before
                        // release, such as x = -5, gives no tap.
                        Rect bounds = new Rect(0, 0, v.getWidth(), v.getHeight());
                        if (bounds.contains((int) event.getX(), (int) event.getY()) && caller instanceof ClickCallback) {
                            ((ClickCallback) caller).clickCallback(code);
                        }
                        return true;
                    // A cancelled gesture, for example when a parent takes over to scroll,
                    // restores the scale but reports no tap.
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(init).scaleY(init).setDuration(PRESS_MS).start();
                        return true;
                }
                // Returning true for every action keeps the rest of the gesture coming here, and
                // the view's own touch handling does not run.
                return true;
            }
        };
    }
}

/*
 * Resizes a collapsible toolbar, and the user picture inside it, as the user drags vertically.
 * initPosValues must run first: it converts the dp bounds to pixels and starts the toolbar fully
 * expanded. onTouchEvent passes each move's offset from the touch-down point to calcOffset, which
 * clamps the height and scales the picture's margins and size linearly between collapsed and
 * expanded values. On release, the height reached becomes the base for the next drag.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;

public class ExpandedMenuHelper {

    public static int UP = 1;
    public static int DOWN = 2;
    public static int LEFT = 3;
    public static int RIGHT = 4;

    int initialY;

    MainStudentAct parent;
    ViewGroup.MarginLayoutParams picMarginParams;
    ViewGroup.LayoutParams picParams;

    /**
     * Both fields point to the picture's one layout params object, which calcOffset edits in
     * place; the cast needs a parent layout whose params support margins.
     */
    public ExpandedMenuHelper(MainStudentAct parent) {
        this.parent = parent;

        picParams = parent.ivUserPicture.getLayoutParams();
        picMarginParams = (ViewGroup.MarginLayoutParams)picParams;
    }

    float MAX_HEIGHT;
    float MIN_HEIGHT;
    float HEIGHT_DIFF;

    float IMG_MAX_TOP_MARGIN;
    float IMG_MIN_TOP_MARGIN;
    float IMG_TOP_DIFF;

    float IMG_MAX_LEFT_MARGIN;
    float IMG_MIN_LEFT_MARGIN;
    float IMG_LEFT_DIFF;

    float IMG_MAX_DIMEN;
    float IMG_MIN_DIMEN;
    float IMG_DIMEN_DIFF;

    public void initPosValues(float density) {
        this.MAX_HEIGHT = StaticHelperFunctions.convertDpToPx(150, density);
        this.MIN_HEIGHT = StaticHelperFunctions.convertDpToPx(50, density);
        this.HEIGHT_DIFF = MAX_HEIGHT - MIN_HEIGHT;

        this.IMG_MAX_TOP_MARGIN = StaticHelperFunctions.convertDpToPx(92.5f, density);
        this.IMG_MIN_TOP_MARGIN = StaticHelperFunctions.convertDpToPx(5, density);
        this.IMG_TOP_DIFF = IMG_MAX_TOP_MARGIN - IMG_MIN_TOP_MARGIN;

        this.IMG_MAX_LEFT_MARGIN = StaticHelperFunctions.convertDpToPx(10, density);
        this.IMG_MIN_LEFT_MARGIN = StaticHelperFunctions.convertDpToPx(5, density);
        this.IMG_LEFT_DIFF = IMG_MAX_LEFT_MARGIN - IMG_MIN_LEFT_MARGIN;

        this.IMG_MAX_DIMEN = StaticHelperFunctions.convertDpToPx(115, density);
        // The collapsed picture fills the collapsed toolbar minus the small margin on top and
        // bottom: 50 dp - 2 × 5 dp = 40 dp.
        this.IMG_MIN_DIMEN = MIN_HEIGHT - (IMG_MIN_TOP_MARGIN * 2);
        this.IMG_DIMEN_DIFF = IMG_MAX_DIMEN - IMG_MIN_DIMEN;

        // Starts expanded, so the first drag is measured from the 150 dp height.
        currHeight = MAX_HEIGHT;
    }

    float currHeight;
    /**
     * If each dp converts to one pixel, currHeight 150 plus a move of -60 gives height 90. The
     * fraction is (90 - 50) / 100 = 0.4, so the top margin is 87.5 × 0.4 + 5 = 40, the left margin
     * is 5 × 0.4 + 5 = 7, and the picture size is 75 × 0.4 + 40 = 70.
     */
    public void calcOffset(int newPosition) {
        ViewGroup.LayoutParams rlToolbarParams = parent.rl_toolbar.getLayoutParams();

        // Clamp the new toolbar height between the collapsed and expanded sizes
        float newHeight = currHeight + newPosition;
        newHeight = Math.min(MAX_HEIGHT, newHeight);
        newHeight = Math.max(MIN_HEIGHT, newHeight);

        rlToolbarParams.height = (int) newHeight;
        parent.rl_toolbar.setLayoutParams(rlToolbarParams);

        float distCurrPer = ((newHeight - MIN_HEIGHT) / HEIGHT_DIFF);

        picMarginParams.topMargin = (int) ((IMG_TOP_DIFF * distCurrPer) + IMG_MIN_TOP_MARGIN);
        picMarginParams.leftMargin = (int) ((IMG_LEFT_DIFF * distCurrPer) + IMG_MIN_LEFT_MARGIN);

        int imgDimen = (int) ((IMG_DIMEN_DIFF * distCurrPer) + IMG_MIN_DIMEN);

        picParams.height = imgDimen;
        picParams.width  = imgDimen;
    }

    /**
     * Always returns false, so the event is not reported as consumed. Each move is measured from
     * the touch-down point and added to currHeight, which changes only on ACTION_UP, so moves set
     * the height outright instead of adding up.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int newPosition;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                newPosition = (int) event.getY();

                newPosition -= initialY;

                calcOffset(newPosition);
                break;
            case MotionEvent.ACTION_UP:
                // Stores the clamped height actually reached, so the next drag continues from
                // there.
                currHeight = parent.rl_toolbar.getLayoutParams().height;
                break;
        }

        return false;
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.Help.Anim;

import android.os.Bundle;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;

/**
 * Animation layer for HelpInstructions: the web page's flights, with the screen's own views set
 * up once onCreate has set the content.
 */
public abstract class HelpInstructionsAnim extends GenericWebviewActAnim {

    /**
     * Sets up the screen's own views; runs once onCreate has set the content.
     */
    public abstract void initViews();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViews();
    }
}

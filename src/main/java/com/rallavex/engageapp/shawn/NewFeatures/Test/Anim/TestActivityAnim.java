package com.rallavex.engageapp.shawn.NewFeatures.Test.Anim;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;

/**
 * Animation layer for TestActivity: the shared web-page slides. The screen reports its data
 * once, in onCreate, so a resume waits only for the bars again.
 */
public abstract class TestActivityAnim extends GenericWebviewActAnim {

    @Override
    protected void onResume() {
        boolean dataRecv = isDataRecv;
        super.onResume();
        isDataRecv = dataRecv;
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.Main.Anim;

import android.content.Intent;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Main.VersionInterface;
import com.rallavex.engageapp.shawn.Utils.OpenFeatureHandler;
import com.rallavex.engageapp.util.Constants;

/**
 * Animation layer of the management homes (admin, and teacher through MainTeacherActAnim): the
 * page slides like a web screen's, and a feature the page asks for (openFeature) is opened once
 * the page has slid out (Constants.OPEN_FEATURE). Its result goes back to the page.
 */
public abstract class MainAdminActAnim extends GenericWebviewActAnim {

    /** The home itself, which waits for the version check. */
    public VersionInterface parent;

    @Override
    protected void initTopToolbar(ToolbarCallback id, int st, String txt, int btm_nav, int res) {
        super.initTopToolbar(id, st, txt, btm_nav, res);
        parent = (VersionInterface) id;
    }

    /** Called by the management page (JSInterface): open a feature of the app. */
    public abstract void openFeature(String feature, String params_str, String url);

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep != Constants.OPEN_FEATURE) {
            super.callback_from_toolbar(nextStep);
        } else if (!openFeatureHandler.open(this, Constants.OPEN_FEATURE)) {
            // nothing opened: the page comes back as from a return
            isReturn = true;
            isDataRecv = true;
            findViewById(R.id.rlData).setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.OPEN_FEATURE) {
            isReturn = true;
            openFeatureHandler.returnResult(androidWebView, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

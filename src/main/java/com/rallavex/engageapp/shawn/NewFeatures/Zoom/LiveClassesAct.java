/*
 * Shows the day's live classes in a WebView, with entrance and exit animations from
 * LiveClassesAnim, and waits for both the page-load signal and the toolbar-animation signal before
 * revealing the content.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Zoom;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Zoom.Anim.LiveClassesAnim;

public class LiveClassesAct extends LiveClassesAnim {
    public RelativeLayout rlData;
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_classes);

        rlData = findViewById(R.id.rlData);
        webView = findViewById(R.id.webView);

        // rlData must already be assigned here, because initTopToolbar and the later onResume
        // animate it through parent.
        initWebView(webView, app.enableCache, true);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Today's Classes", Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, with the stored API key and organization id as query
        // parameters.
        webView.loadUrl(app.BASE_DOMAIN + "webviews/android/studentLogin/zoom/todaysClasses.php?&apikey=" + sharedPrefs.getApiKey() +
                "&ORGID=" + sharedPrefs.getOrgId());
        // Marks data as received as soon as loading is requested, not when the page finishes.
        populatePage(true, false);
    }

    /**
     * Either call can come first, and animateDataIn runs when the second of the two flags becomes
     * true.
     */
    public void populatePage(boolean isData, boolean isAnim) {
        if (isData) isDataRecv = true;
        if (isAnim) isAnimFinished = true;

        if (isDataRecv && isAnimFinished) animateDataIn();
    }
}

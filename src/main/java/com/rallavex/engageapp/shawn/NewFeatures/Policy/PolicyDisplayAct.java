package com.rallavex.engageapp.shawn.NewFeatures.Policy;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Policy.Anim.PolicyDisplayAnim;

public class PolicyDisplayAct extends PolicyDisplayAnim {

    //declare the views
    WebView webView;
    public RelativeLayout rlData;

    //declare a variable to fill in the values....
    String title;
    String dispUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_display);

        //receive the values from the Intent
        Bundle extras = getIntent().getExtras();
        // Without extras, bundleError is called and dispUrl and title keep their null defaults
        // while setup continues.
        if (extras != null) {
            dispUrl = extras.getString("dispUrl");
            title = extras.getString("title");
        } else {
            bundleError();
        }

        //initialize the views
        rlData = (RelativeLayout) findViewById(R.id.rlData);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, title, Toolbars.BTM_NONE, R.array.mainNavBar);
        webView = (WebView) findViewById(R.id.webView);
        initWebView(webView,  app.enableCache, true);

        //load the url!
        webView.loadUrl(dispUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        populatePage(true, false);
    }

    /**
     * Data animates in only once both flags are true, whichever call arrives last. onResume sets
     * the data flag, and a caller passing isFromAMin true sets the animation flag.
     */
    public void populatePage(boolean isFromEnd, boolean isFromAMin) { //determines call from populate from where and initiates animation accordingly

        //set data_received
        if (isFromEnd) isDataRecv = true;
        if (isFromAMin) isAnimFinished = true;


        if (isDataRecv && isAnimFinished) {
            animateDataIn();
        }
    }
}

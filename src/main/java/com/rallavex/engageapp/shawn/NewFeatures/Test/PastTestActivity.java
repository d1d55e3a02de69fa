/*
 * Shows a past test or quiz attempt in a single WebView, loading newPastTest.php for the attempt
 * id from the intent with is_quiz set from the type extra. Its content is animated in through
 * populatePage once both data and animation are marked ready.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Test;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Test.Anim.PastTestAnim;

public class PastTestActivity extends PastTestAnim
{
    int attempt_id;
    String type;

    public RelativeLayout rlData;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_webview);

        Intent i = getIntent();
        Bundle b = i.getExtras();

        if (b != null)
        {
            // Missing keys fall back to -1 and an empty string. An empty or unknown type matches
            // neither branch below, so no page is loaded.
            attempt_id = b.getInt("attempt_id", -1);
            type = b.getString("type", "");
        }
        else
            bundleError();

        initViews();
        initWebView(webView, app.enableCache, true);

        if (type.equals("exercise"))
            webView.loadUrl(app.BASE_DOMAIN+"webviews/android/studentLogin/testInterface/newPastTest.php?is_quiz=0&attempt_id="+attempt_id+"&apikey="+sharedPrefs.getApiKey()+"&ORGID="+sharedPrefs.getOrgId());
        else if(type.equals("quiz"))
            webView.loadUrl(app.BASE_DOMAIN+"webviews/android/studentLogin/testInterface/newPastTest.php?is_quiz=1&attempt_id="+attempt_id+"&apikey="+sharedPrefs.getApiKey()+"&ORGID="+sharedPrefs.getOrgId());

        initTopToolbar(this, Toolbars.NONE_GONE, "Class Name", Toolbars.BTM_NONE, R.array.mainNavBar);
        setAndroidParent(this, webView);

        populatePage(true, false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    public void initViews()
    {
        rlData = findViewById(R.id.rlData);
        webView = findViewById(R.id.webView);
    }

    /**
     * The two flags are sticky. onCreate's call populatePage(true, false) only records the data; a
     * later call with isAnimFinishedNow true then finds both flags set and runs animateDataIn, as
     * does every call after that.
     */
    public void populatePage(boolean isDataRecvdNow, boolean isAnimFinishedNow)
    {
        if (isDataRecvdNow)
            isDataRecv = true;
        if (isAnimFinishedNow)
            isAnimFinished = true;

        if (isDataRecv && isAnimFinished)
        {
            animateDataIn();
        }
    }
}

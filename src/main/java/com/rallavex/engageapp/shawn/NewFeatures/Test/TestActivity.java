/*
 * Runs a live test or quiz in a single WebView with the screen kept on. It loads
 * newTestInterface.php for the id, class id, user id, API key and organisation id, and animates
 * the content in through populatePage once data and animation are both marked ready.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Test;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Test.Anim.TestActivityAnim;

public class TestActivity extends TestActivityAnim
{
    public WebView webView;
    public RelativeLayout rlData;

    int id;
    String type;
    int class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown during the test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_generic_webview);

        Intent i = getIntent();
        Bundle b = i.getExtras();

        if (b != null)
        {
            // Missing keys give -1 for both ids and an empty type, and an empty or unknown type
            // loads no page.
            id = b.getInt("id", -1);
            type = b.getString("type", "");
            class_id = b.getInt("class_id", -1);
        }
        else
            bundleError();

        initViews();
        initWebView(webView, app.enableCache, true);

        // The id goes into exercise_id or quiz_id according to type. Type quiz, id 5 and class_id
        // 2 give newTestInterface.php?quiz_id=5&class_id=2&user_id= followed by the user id and
        // credentials.
        if (type.equals("exercise"))
            webView.loadUrl(app.BASE_DOMAIN+"webviews/android/studentLogin/testInterface/newTestInterface.php?exercise_id="+id+"&class_id="+class_id+"&user_id="+sharedPrefs.getUserId()+"&apikey="+sharedPrefs.getApiKey()+"&ORGID="+sharedPrefs.getOrgId());
        else if (type.equals("quiz"))
            webView.loadUrl(app.BASE_DOMAIN+"webviews/android/studentLogin/testInterface/newTestInterface.php?quiz_id="+id+"&class_id="+class_id+"&user_id="+sharedPrefs.getUserId()+"&apikey="+sharedPrefs.getApiKey()+"&ORGID="+sharedPrefs.getOrgId());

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
        webView = findViewById(R.id.webView);
        rlData = findViewById(R.id.rlData);
    }

    /**
     * onCreate passes (true, false), so animateDataIn waits for a call with isAnimFinishedNow
     * true. Once both flags are set, each further call animates again.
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

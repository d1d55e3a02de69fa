package com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules;

import android.os.Bundle;
import android.webkit.WebView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;

/**
 * The month's schedule of a user (extras user_id, and type, the role it is seen as: 1 student,
 * 4 parent), the portal's page in a web view. From a notification of one class and month the
 * extras also name class_id, month, year and class_name, and the page shows that class's month.
 */
public class UserMonth extends GenericWebviewActAnim {

    WebView webView;
    String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_classes);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            bundleError();
            extras = new Bundle();
        }
        String title = "Monthly Schedule";
        pageUrl = app.BASE_DOMAIN + "webviews/android/schedules/userMonth.php?apikey=" + sharedPrefs.getApiKey()
                + "&ORGID=" + sharedPrefs.getOrgId() + "&user_id=" + extras.getInt("user_id", -1)
                + "&type=" + extras.getInt("type", -1);
        if (extras.containsKey("class_id")) {
            pageUrl += "&class_id=" + extras.getInt("class_id") + "&month=" + extras.getInt("month")
                    + "&year=" + extras.getInt("year") + "&attendance_id=" + extras.getInt("attendance_id");
            title = extras.getString("class_name", title);
        }

        webView = findViewById(R.id.webView);
        initWebView(webView, app.enableCache, true);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, title, Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.loadUrl(pageUrl);
        populatePage(true, false);
    }

    @Override
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;
        if (isDataRecv && isAnimFinished) animateDataIn();
    }
}

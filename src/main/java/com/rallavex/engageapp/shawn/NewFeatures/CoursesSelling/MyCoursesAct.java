/*
 * Shows the student's purchased packages in a WebView that reloads on every resume. The page calls
 * loadPackageDetail with JSON holding a payment_id, which is stored in a public field before the
 * activity animates out with OPEN_PAYMENT_PARTS. populatePage uses the same two-flag latch as the
 * other course screens.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim.MyCoursesAnim;
import com.rallavex.engageapp.util.Constants;

import org.json.JSONObject;

public class MyCoursesAct extends MyCoursesAnim {
    public RelativeLayout rlData;
    WebView wvMyCourses;
/**
 * Set from the page's JSON just before the exit animation starts.
 */
public int payment_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_courses);

        rlData = findViewById(R.id.rlData);
        wvMyCourses = findViewById(R.id.wvMyCourses);
        initWebView(wvMyCourses, app.enableCache, true);

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "My Courses", Toolbars.BTM_NONE,R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from a child screen.
        wvMyCourses.loadUrl(app.BASE_DOMAIN +"webviews/app/students/mypackages.php?&apikey=" +
                sharedPrefs.getApiKey() +"&ORGID=" +sharedPrefs.getOrgId());
        populatePage(true, false);
    }

    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;

        if (isDataRecv && isAnimFinished) {
            animateDataIn();
        }
    }

    @JavascriptInterface
    public void loadPackageDetail(String payment_id_json) {
        try {
            JSONObject jsonObject = new JSONObject(payment_id_json);
            payment_id = Integer.parseInt(jsonObject.getString("payment_id"));
            runOnUiThread(new Runnable() {
                public void run() {
                    animateActivityOut(Constants.OPEN_PAYMENT_PARTS);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Lists the institution's course packages in a WebView page, whose path comes from page();
 * subclasses override title() and page() to show other server pages. The page's script calls
 * openPackage, which records the chosen bundle and starts the exit animation with OPEN_PACKAGE.
 * callback_from_toolbar then opens PackageDetailAct for that bundle.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesAct;

import org.json.JSONObject;

/**
 * The institution's course packages: the server's page, filtered as the student chose (online
 * courses, branch), whose bridge opens a package (PackageDetailAct). current_page 2 is the
 * student's own courses: MyCoursesAct takes this screen's place.
 */
public class PackagesDisplayAct extends GenericWebviewActAnim {
    static final int OPEN_PACKAGE = 137;

    public RelativeLayout rlData;
    WebView webView;
    /**
     * Written by openPackage on the bridge thread and read later on the UI thread by
     * callback_from_toolbar.
     */
    int institution_bundle_id;
    String bundle_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_webview);

        rlData = findViewById(R.id.rlData);
        webView = findViewById(R.id.webView);
        initWebView(webView, app.enableCache, true);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, title(), Toolbars.BTM_NONE, R.array.mainNavBar);

        // current_page 2 swaps this screen for MyCoursesAct: FLAG_ACTIVITY_FORWARD_RESULT makes
        // MyCoursesAct's result go to whoever started this screen, and finish removes this one.
        if (getIntent().getIntExtra("current_page", 0) == 2) {
            startActivity(new Intent(this, MyCoursesAct.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        }
    }

    protected String title() {
        return "Courses";
    }

    /** The server page, under the backend's address. */
    protected String page() {
        // The apikey and ORGID are added only when signed in; a guest's request carries just the
        // institution and the two filters.
        return "webviews/app/packages.php?inst_id=" + sharedPrefs.getInstitutionId()
                + "&isOnline=" + sharedPrefs.getOnlineCourseFilter() + "&orgFilter=" + sharedPrefs.getOnlineCourseOrgIdFilter()
                + (sharedPrefs.isLoggedIn() ? "&apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() : "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate rebuilds the URL on every return, so filters
        // saved by FilterCoursesAct take effect when the student comes back.
        webView.loadUrl(app.BASE_DOMAIN + page());
        // The page loads inside the web view, so data counts as received at once; the content
        // animates in once the entry animation also reports finished.
        populatePage(true, false);
    }

    /**
     * Both flags stay true once set, so the two signals may arrive in either order; animateDataIn
     * runs when the second one comes.
     */
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;

        if (isDataRecv && isAnimFinished) {
            animateDataIn();
        }
    }

    /**
     * The page's package: {"institution_bundle_id", "bundle_name", "organization_id"}; the
     * organization is the one a free preview of it enrols in.
     */
    @JavascriptInterface
    public void openPackage(String json) {
        // Called on the WebView's bridge thread, so the animation is posted with runOnUiThread.
        // institution_bundle_id is required; if it is missing or not an int, getInt throws, the
        // exception is only printed and no package opens. bundle_name falls back to "" and
        // organization_id to -1.
        try {
            JSONObject jsonObject = new JSONObject(json);
            institution_bundle_id = jsonObject.getInt("institution_bundle_id");
            bundle_name = jsonObject.optString("bundle_name");
            sharedPrefs.setFreePreviewPkgOrgId(jsonObject.optInt("organization_id", -1));
            runOnUiThread(new Runnable() {
                public void run() {
                    animateActivityOut(OPEN_PACKAGE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callback_from_toolbar(int code) {
        if (code == OPEN_PACKAGE) {
            isReturn = true;
            Intent intent = new Intent(this, PackageDetailAct.class);
            intent.putExtra("institution_bundle_id", institution_bundle_id);
            intent.putExtra("bundle_name", bundle_name);
            // The outcome comes back through onActivityResult with request code 1.
            startActivityForResult(intent, 1);
        } else {
            super.callback_from_toolbar(code);
        }
    }
}

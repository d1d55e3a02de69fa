/*
 * Shows one course package's details by loading a server page into a WebView and letting that page
 * push a JSON string back through the "JSInterface" bridge into setPackageDetails, which fills the
 * name and description views. Tapping either view opens a dialog with its full text, and tapping
 * the third view opens an info dialog, all routed through clickCallback by the codes below.
 * populatePage latches the inherited isDataRecv and isAnimFinished flags and runs animateDataIn
 * once both are set. onResume reports the data side. The page URL carries user credentials only
 * when the user is logged in.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim.DetailsPageInfoAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsPageInfoAct extends DetailsPageInfoAnim implements ClickCallback {
    /**
     * Codes that ViewClickerAnim hands back to clickCallback, so they must stay distinct for the
     * switch to pick the right dialog.
     */
    private static final int BTN_DESCRIPTION = 1;
    private static final int BTN_COURSE_NAME = 2;
    private static final int BTN_VIEW_INFO = 3;

    /**
     * Filled only by setPackageDetails; until the page reports, both are null and clickCallback
     * passes them on unchanged.
     */
    public String name, bundle_description;
    public String url;

    public SharedPrefs sharedPrefs;
    public RelativeLayout rlData;
    ProgressBar loading_spinner;
    WebView wvInfoDetails;
    TextView tvCourseName, tvDesc, tvViewInfo;
    /**
     * Raw string from the last bridge call, assigned even when parsing it then fails.
     */
    private String jsonStr;
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_page_info);
        sharedPrefs = SharedPrefs.getInstance();

        // package_id is inherited; a missing extra gives "", and no extras at all goes to
        // bundleError.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            package_id = bundle.getString("packages_id", "");
        } else bundleError();

        rlData = findViewById(R.id.rlData);
        tvCourseName = findViewById(R.id.tvCourseName);
        tvDesc = findViewById(R.id.tvDesc);
        tvViewInfo = findViewById(R.id.tvViewInfo);

        loading_spinner = findViewById(R.id.loading_spinner);
        wvInfoDetails = findViewById(R.id.wvInfoDetails);

        // The spinner is touched only at 100, so intermediate progress values never show on it.
        wvInfoDetails.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    loading_spinner.setProgress(progress);
                    loading_spinner.setVisibility(View.GONE);
                }
            }
        });

        initTopToolbar(this, Toolbars.NONE_GONE, "Details", Toolbars.BTM_NONE, R.array.mainNavBar);

        // Each listener animates its view and reports its code to this activity's clickCallback.
        tvDesc.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, BTN_DESCRIPTION, tvDesc, 0.85f));
        tvCourseName.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, BTN_COURSE_NAME, tvCourseName, 0.85f));
        tvViewInfo.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, BTN_VIEW_INFO, tvViewInfo, 0.85f));

        WebSettings webSettings = wvInfoDetails.getSettings();
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach this activity as window.JSInterface; in this class only
        // setPackageDetails carries the annotation that exposes it.
        wvInfoDetails.addJavascriptInterface(this, "JSInterface");
        wvInfoDetails.getSettings().setDisplayZoomControls(false);

        // Remote WebView debugging needs API 19 and is enabled only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= 19) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Loaded last, after JavaScript and the bridge are in place, so the page can call back as
        // soon as it runs.
        wvInfoDetails.loadUrl(getWebviewUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports data on every resume; because the flags only latch to true, later resumes keep
        // isDataRecv set.
        populatePage(true, false);
    }

    @JavascriptInterface
    public void setPackageDetails(final String packageDetails) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    jsonStr = packageDetails;
                    jsonObject = new JSONObject(packageDetails);
                    name = jsonObject.get("name").toString();
                    bundle_description = jsonObject.get("bundle_description").toString();
                    tvCourseName.setText(name);
                    tvDesc.setText(bundle_description);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flags are only ever set, never cleared. For example, (true, false) then (false, true)
     * triggers animateDataIn on the second call, and any call after that runs it again.
     */
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;

        if (isDataRecv && isAnimFinished) {
            animateDataIn();
        }
    }

    private String getWebviewUrl() {
        // Logged-in users add user_id, apikey and ORGID; otherwise only package_id and inst_id are
        // sent.
        if (sharedPrefs.isLoggedIn())
            return ((App) App.getApplication()).BASE_DOMAIN + "webviews/app/packagedesc.php?package_id=" + package_id + "&inst_id=" + sharedPrefs.getInstitutionId()
                    + "&user_id=" + sharedPrefs.getUserId() + "&apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId();
        else
            return ((App) App.getApplication()).BASE_DOMAIN + "webviews/app/packagedesc.php?package_id=" + package_id + "&inst_id=" + sharedPrefs.getInstitutionId();
    }

    /**
     * loc_name becomes the colored title and loc_address the message; setCancelable(false) leaves
     * DISMISS as the only way out.
     */
    public void dialogShowDescription(String loc_name, String loc_address) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.mainColor) + "'>" + loc_name + "</font>"))
                .setMessage(loc_address)
                .setCancelable(false)
                .setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton has a button to return only after show(), so the color is set after showing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.CSEred));
    }

    public void ratingDialog() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog width is 95% of the screen, e.g. 1080 px becomes 1026 after the int cast.
        double screenWidth = metrics.widthPixels * 0.95;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_institute_info);
        dialog.getWindow().setLayout((int) screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Assumes the llDlg background is a GradientDrawable; a zero width and fully transparent
        // color removes its border.
        GradientDrawable drawable = (GradientDrawable) dialog.findViewById(R.id.llDlg).getBackground();
        drawable.setStroke(0, 0x00FFFFFF); //(stroke width, color);

        // With back and outside taps disabled, btnCancel is the only way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void clickCallback(int button) {
        // Codes other than the three constants do nothing.
        switch (button) {
            case BTN_DESCRIPTION:
                dialogShowDescription("Course Description", bundle_description);
                break;

            case BTN_COURSE_NAME:
                dialogShowDescription("Course Name", name);
                break;

            case BTN_VIEW_INFO:
                ratingDialog();
                break;
        }
    }
}

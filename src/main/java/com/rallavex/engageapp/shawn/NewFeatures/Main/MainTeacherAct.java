/*
 * Shows the teacher home screen as a web page, loading teacherMgmt.php with the stored API key and
 * an empty toolbar title. Each resume queries the store version. An older build shows the update
 * dialog, and every other outcome, failures included, runs continueAfterVersionCheck. That method
 * handles any notification target and reports data ready to populatePage. JavaScript calls to
 * openFeature are moved to the UI thread, and loadUrl lets callers change the page shown.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.BuildConfig;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.FCMService.FCMPageHelper;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Main.Anim.MainTeacherActAnim;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.VersionPkt;
import com.rallavex.engageapp.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTeacherAct extends MainTeacherActAnim implements VersionInterface {

    public WebView webView;
    public RelativeLayout rlData;
    /**
     * Becomes true after a version check that shows no dialog, and is never reset in this class.
     */
    public boolean isVersionChecked = false;

    FCMPageHelper fcmPageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_webview);

        rlData = findViewById(R.id.rlData);
        webView = findViewById(R.id.webView);
        initWebView(webView, app.enableCache, true);
        // The apiKey query parameter carries the logged-in user's key from shared prefs.
        webView.loadUrl(((App) App.getApplication()).BASE_DOMAIN + "webviews/android/mgmtLogin/teacherMgmt.php?apiKey=" + sharedPrefs.getApiKey());

        // The toolbar title is left empty for teachers.
        initTopToolbar(this, Toolbars.NONE_GONE, "", Toolbars.BTM_NONE, R.array.mainNavBar);
        setAndroidParent(this, webView);
    }

    /**
     * Reached on every resume that shows no update dialog, so the FCM helper is rebuilt each time;
     * the notification's screen opens only the first time, as its extra is then removed.
     */
    @Override
    public void continueAfterVersionCheck() {
        fcmPageHelper = new FCMPageHelper(sharedPrefs.getUserRole(), sharedPrefs.getUserId());
        fcmPageHelper.openFCMActivity(getIntent().getExtras(), this);
        // opened once: the version check runs again on every resume
        getIntent().removeExtra("fcm_open_activity");
        isVersionChecked = true;
        // Only the data flag is reported here; the content animates in once the animation side
        // also reports.
        populatePage(true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The request is queued asynchronously, with callbacks on the main thread under Retrofit's
        // Android default, and it runs again on every resume.
        apiService.getPlaystoreAppVersion(sharedPrefs.getInstitutionId()).enqueue(new Callback<VersionPkt>() {
            @Override
            public void onResponse(Call<VersionPkt> call, Response<VersionPkt> response) {
                try {
                    if (response.isSuccessful()) {
                        VersionPkt.VersionInfo versionInfo = response.body().versionInfo;
                        // Example: VERSION_CODE 40 against a server version of 41 shows the dialog
                        // with is_force_update; 40 against 40 continues.
                        if (BuildConfig.VERSION_CODE < versionInfo.version)
                            showUpdateDialog(parent, versionInfo.is_force_update);
                        else
                            continueAfterVersionCheck();
                    } else
                        continueAfterVersionCheck();
                } catch (Exception e) {
                    // A null body or versionInfo throws here and is caught, so the page still
                    // loads.
                    continueAfterVersionCheck();
                }
            }

            @Override
            public void onFailure(Call<VersionPkt> call, Throwable t) {
                continueAfterVersionCheck();
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Replaces the current page of this screen's web view with the given URL.
        webView.loadUrl(url);
    }

    public void populatePage(boolean dataReceived, boolean animFinished) {
        // Passing false never clears a flag, so the two sides can report in any order, and
        // animateDataIn runs once both are true.
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;

        if (isDataRecv && isAnimFinished)
            animateDataIn();
    }

    @Override @JavascriptInterface
    public void openFeature(String feature, String params_str, String url) {
        // JavaScript bridge calls arrive on a WebView background thread, so the feature start and
        // exit animation are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                openFeatureHandler.setFeature(MainTeacherAct.this, feature, params_str, url);
                animateActivityOut(Constants.OPEN_FEATURE);
            }
        });
    }
}

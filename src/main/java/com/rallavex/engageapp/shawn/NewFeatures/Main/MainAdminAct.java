/*
 * Shows the admin home screen as a web page. onCreate loads the management login page with the
 * stored API key in the query, sets a toolbar titled with the user's name plus " (Admin)", and
 * passes the activity and web view to setAndroidParent. Each resume asks the API for the store
 * version of the institution's app. If this build is older, an update dialog opens; in every other
 * case, including an error reply, an exception or a network failure, continueAfterVersionCheck
 * runs. That method opens any notification target and marks the data side of populatePage ready.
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
import com.rallavex.engageapp.shawn.NewFeatures.Main.Anim.MainAdminActAnim;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.VersionPkt;
import com.rallavex.engageapp.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainAdminAct extends MainAdminActAnim implements VersionInterface {

    public WebView webView;
    public RelativeLayout rlData;
    /**
     * Becomes true once a version check ends without an update dialog; nothing in this class sets
     * it back to false.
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
        // BASE_DOMAIN comes from the App singleton, and the shared-prefs key is appended as the
        // apiKey parameter, so the page loads for the logged-in user.
        webView.loadUrl(((App) App.getApplication()).BASE_DOMAIN + "webviews/android/mgmtLogin/index.php?apiKey=" + sharedPrefs.getApiKey());

        initTopToolbar(this, Toolbars.NONE_GONE, sharedPrefs.getName() + " (Admin)", Toolbars.BTM_NONE, R.array.mainNavBar);
        setAndroidParent(this, webView);
    }

    @Override
    public void continueAfterVersionCheck() {
        fcmPageHelper = new FCMPageHelper(sharedPrefs.getUserRole(), sharedPrefs.getUserId());
        // The launch intent's extras go to the helper, which opens whatever screen they name.
        fcmPageHelper.openFCMActivity(getIntent().getExtras(), this);
        // opened once: the version check runs again on every resume
        getIntent().removeExtra("fcm_open_activity");
        isVersionChecked = true;
        // Only the data flag is reported here; the content appears once the animation side also
        // reports finished.
        populatePage(true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The request is queued asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread. The check repeats on every resume, not only the first one.
        apiService.getPlaystoreAppVersion(sharedPrefs.getInstitutionId()).enqueue(new Callback<VersionPkt>() {
            @Override
            public void onResponse(Call<VersionPkt> call, Response<VersionPkt> response) {
                try {
                    if (response.isSuccessful()) {
                        VersionPkt.VersionInfo versionInfo = response.body().versionInfo;
                        // Example: with VERSION_CODE 40 and a server version of 42, the dialog
                        // opens with the force flag. With a server version of 40 or lower, the
                        // page continues.
                        if (BuildConfig.VERSION_CODE < versionInfo.version)
                            showUpdateDialog(parent, versionInfo.is_force_update);
                        else
                            continueAfterVersionCheck();
                    } else {
                        continueAfterVersionCheck();
                    }
                } catch (Exception e) {
                    // Catches failures such as a null body or a null versionInfo, so the page
                    // still continues instead of stalling.
                    continueAfterVersionCheck();
                }
            }

            @Override
            public void onFailure(Call<VersionPkt> call, Throwable t) {
                continueAfterVersionCheck();
            }
        });
    }

    public void populatePage(boolean dataReceived, boolean animFinished) {
        // The flags only move from false to true, so a false argument keeps an earlier true.
        // Example: (true,false) followed by (false,true) runs animateDataIn on the second call.
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;

        if (isDataRecv && isAnimFinished)
            animateDataIn();
    }

    @Override @JavascriptInterface
    public void openFeature(String feature, String params_str, String url) {
        // Methods marked @JavascriptInterface are called on a WebView background thread, so the
        // view work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                openFeatureHandler.setFeature(MainAdminAct.this, feature, params_str, url);
                // The feature target is stored first, so the exit animation's OPEN_FEATURE step
                // has it ready.
                animateActivityOut(Constants.OPEN_FEATURE);
            }
        });
    }
}

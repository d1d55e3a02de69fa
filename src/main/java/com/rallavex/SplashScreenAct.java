package com.rallavex;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.FCMService.FCMPageHelper;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Interfaces.LandingInterface;
import com.rallavex.engageapp.shawn.NewFeatures.Base.SplashInit;

/**
 * The launcher: fetches the institution's support info and, for a signed-in user, the user's
 * meta, then hands on to the landing screen.
 */
public class SplashScreenAct extends BaseActivity implements LandingInterface {

    SplashInit splashInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        WebView webView = (WebView) findViewById(R.id.webView);
        splashInit = new SplashInit(this, apiService, sharedPrefs, animationUtil, webView);
        splashInit.loadDefaultLayout();
    }

    @Override
    public void getSupportItemCallback(int code) {
        if (sharedPrefs.isLoggedIn()) {
            splashInit.getUserMeta(sharedPrefs.getApiKey());
        } else {
            openLanding();
        }
    }

    /**
     * A signed-in user goes home, opened over the landing, where it ends; on an error the user
     * starts from the landing.
     */
    @Override
    public void getUserMetaCallback(int code) {
        Intent landing = new Intent(this, LandingAct.class).putExtra(LandingAct.OPEN_HOME, code == SplashInit.RESPONSE_SUCCESS);
        // a notification's screen travels on to the home, which opens it
        FCMPageHelper fcmPageHelper = new FCMPageHelper(sharedPrefs.getUserRole(), sharedPrefs.getUserId());
        if (fcmPageHelper.checkIfFCMDataExists(getIntent().getExtras(), this))
            fcmPageHelper.setIntentWithData(landing);
        startActivity(landing);
        finish();
    }

    private void openLanding() {
        startActivity(new Intent(this, LandingAct.class));
        finish();
    }
}

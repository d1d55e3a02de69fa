/*
 * Hosts a payment page in a web view and waits for that page to report back through a JavaScript
 * bridge. onCreate reads a JSON string of payment details from the intent extras, and initViews
 * loads the link it holds and records its payment id. When the page calls continueIMTxn, a status
 * check runs on the UI thread. A success response leaves with status 3, and failed responses are
 * retried every three seconds until three retries are used, then the activity leaves with status
 * 2. The status code and retry counter are fields shared by the network callbacks and the cancel
 * dialog.
 */
package com.rallavex.engageapp.shawn.NewFeatures.InstaMojo;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.Anim.InstaMojoAnim;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstaMojoAct extends InstaMojoAnim {

    WebView wvInstaMojo;
    /**
     * Raw JSON from the intent extras; initViews parses it, so it must be assigned before
     * initViews runs.
     */
    String instaMojoDetails;

    public RelativeLayout rlData;
    ProgressBar loading_spinner;
    boolean isPaymentSuccess = false;

    /**
     * Read only when the isPartPayment key is present: stays 0 when that key is absent, and
     * becomes -1 when part_id itself is missing.
     */
    public int part_id;
    /**
     * Outcome code set just before leaving: 3 after a successful status check, 2 after retries run
     * out or the user confirms cancelling.
     */
    public int status;
    /**
     * Counts retries already scheduled and is never reset, so the three-retry budget covers the
     * whole activity, not each call from the page.
     */
    public int paymentSuccessCount = 0;
    /**
     * Stays 0 if the details JSON lacks PAYMENT_ID or its value is not a number.
     */
    public int payment_id;
    public boolean isFromBuyFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insta_mojo);

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "InstaMojo", Toolbars.BTM_NONE, R.array.mainNavBar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            instaMojoDetails = bundle.getString("instaMojoDetails");

            if (bundle.containsKey("isPartPayment")) {
                isPartPayment = bundle.getInt("isPartPayment", -1);
                part_id = bundle.getInt("part_id", -1);
            }

            // getBoolean yields false when the extra is absent.
            isFromBuyFlow = bundle.getBoolean("isFromBuyFlow");
        } else {
            bundleError();
        }

        // Called only after the extras are read, because initViews parses instaMojoDetails.
        initViews();
    }

    @Override
    public void initViews() {
        rlData = findViewById(R.id.rlData);

        wvInstaMojo = findViewById(R.id.wvInstaMojo);

        wvInstaMojo.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as JSInterface; on API 17 and later only
        // @JavascriptInterface methods, here continueIMTxn, can be called from the page.
        wvInstaMojo.addJavascriptInterface(this, "JSInterface");

        wvInstaMojo.getSettings().setDisplayZoomControls(false);
        // A plain WebViewClient keeps navigation inside this view instead of passing links to a
        // browser.
        wvInstaMojo.setWebViewClient(new WebViewClient());
        // Remote debugging of the web content is enabled only for debuggable builds on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        loading_spinner = findViewById(R.id.loading_spinner);
        wvInstaMojo.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner is updated only once, at 100, and then hidden; intermediate progress
                // is not shown.
                if (newProgress == 100) {
                    loading_spinner.setProgress(newProgress);
                    loading_spinner.setVisibility(View.GONE);
                }
            }
        });

        // The URL is loaded before the id is parsed, so a bad PAYMENT_ID still leaves the page
        // shown with payment_id at 0; any exception here is only logged.
        try {
            JSONObject responseObj = new JSONObject(instaMojoDetails);

            String redirectLink = responseObj.getString("INSTAMOJO_LINK");

            wvInstaMojo.loadUrl(redirectLink);
            payment_id = Integer.parseInt(responseObj.getString("PAYMENT_ID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPage();
    }

    public void loadPage() {
        populatePage(true, false);
    }

    /**
     * Both flags stay set once true; the content animates in only after both the data and the
     * animation have reported.
     */
    public void populatePage(boolean dataReceived, boolean anim) {
        if (dataReceived) isDataRecv = true;
        if (anim) isAnimFinished = true;

        if (isDataRecv && isAnimFinished)
            animateDataIn();
    }

    @JavascriptInterface
    public void continueIMTxn(final String paymentId, final String paymentReqId) throws InterruptedException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loaderShowBlock(true, false, "Please wait while we process your transaction");

                    checkPaymentStatus(paymentId, paymentReqId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful HTTP response ends the flow with status 3. While fewer than three retries have
     * run, an unsuccessful response schedules another check 3000 ms later. Trace: failures at
     * counts 0, 1 and 2 each schedule a retry and raise the count; the fourth failure sees 3 and
     * ends with status 2. A network failure goes to connFailure and is not retried.
     */
    public void checkPaymentStatus(final String paymentId, final String paymentReqId) {
        Call<BasePacket> call = apiService.checkPaymentStatus(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), paymentId, paymentReqId);
        call.enqueue(new Callback<BasePacket>() {
            @Override
            public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                BasePacket packet = response.body();

                if (response.isSuccessful()) {
                    status = 3;
                    isPaymentSuccess = false;

                    loaderHideNonAnim();

                    Log.d("Success", "called " + paymentSuccessCount + " " + paymentId);
                    // Both outcome paths leave through animateActivityOut with the same argument
                    // 101; only status tells them apart.
                    animateActivityOut(101);
                } else {
                    if (paymentSuccessCount < 3) {
                        // Retries after 3 s without holding the main thread
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("Retry", "count: " + paymentSuccessCount + " " + paymentId);

                                // Incremented before the next request, so that request's failure
                                // is compared against the updated count.
                                paymentSuccessCount++;

                                checkPaymentStatus(paymentId, paymentReqId);
                            }
                        }, 3000);

                    } else {
                        status = 2;

                        loaderHideNonAnim();

                        Log.d("Retry Failed", "called " + paymentId);
                        animateActivityOut(101);
                    }
                }
            }

            @Override
            public void onFailure(Call<BasePacket> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    /**
     * setCancelable(false) means back presses and outside taps do not close the dialog. YES leaves
     * with status 2, and DISMISS only closes the dialog, keeping the payment page open.
     */
    public void dialogCancelTransaction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to cancel the transaction?").setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        status = 2;
                        animateActivityOut(101);
                    }
                }).setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Dialog buttons exist only after show(), so their colours are set afterwards.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.CSEgreen));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.CSEred));
    }
}

/*
 * Shows one purchased package, chosen by the payment_id extra, in a WebView whose page drives the
 * screen through bridge methods. Those methods show and hide a loader, return to the student home,
 * open a pending part payment in GenericWebviewAct, and hand payment details to a gateway screen.
 * canStartTransactionReply picks an inherited details field and an exit code from the stored
 * gateway id, then animates out. showBookingSuccess stores the new payment id and status before
 * leaving with its own code.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim.MyCoursesPartPaymentAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportItem;
import com.rallavex.engageapp.util.Constants;

import org.json.JSONObject;

public class MyCoursesPartPaymentAct extends MyCoursesPartPaymentAnim {

    public RelativeLayout rlData;

    /**
     * Part number taken from the page in openMakePendingPaymentPrePurchase.
     */
    public int partId;
    /**
     * razorPayDetails is filled only on the gateway 8 path of canStartTransactionReply.
     */
    public String paymentDetails, razorPayDetails;
    ProgressDialog progress;

    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_webview);

        rlData = findViewById(R.id.rlData);
        webView = findViewById(R.id.webView);
        initWebView(webView, app.enableCache, true);

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Package Details", Toolbars.BTM_NONE, R.array.mainNavBar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // payment_id is inherited; a missing extra leaves -1, which then goes into the page
            // URL.
            payment_id = bundle.getInt("payment_id", -1);
        } else bundleError();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the flavor domain and the stored gateway id, and reloads on each resume.
        webView.loadUrl(app.FLAVOR_BASE_DOMAIN + "webviews/app/students/package-detail.php?payment_id=" +
                payment_id +"&apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId()
                + "&paymentGatewayId=" +sharedPrefs.getPaymentGateway());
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
    public void showLoader() {
        loaderShowBlock(true, true, "Please wait....");
    }

    @JavascriptInterface
    public void dismissLoader() {
        loaderHideNonAnim();
    }

    /**
     * Navigation is posted to the UI thread because bridge calls arrive off it.
     */
    @JavascriptInterface
    public void gotoMyAccount() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    animateActivityOut(Constants.RETURN_MAIN_STUDENT_ACT);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls from the page under this name are accepted and ignored here.
     */
    @JavascriptInterface
    public void loadPackageDetail(String payment_id_json) {
    }

    @JavascriptInterface
    public void openMakePendingPaymentPrePurchase(String id) {
        partId = Integer.parseInt(id);
        Intent webViewIntent = new Intent(this, GenericWebviewAct.class);
        SupportItem item = sharedPrefs.getSupportItem();
        int creditsEnabled = item.enableCreditSystem;
        int promo = item.promoCodeEnabled;
        App app = (App) App.getApplication();
        webViewIntent.putExtra("url", app.FLAVOR_BASE_DOMAIN + "webviews/android/studentLogin/wallet/pendingPayment.php?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&showToolbar=true&toolbarTitle=Pending Payment&isStudent=1&payment_gateway=" + sharedPrefs.getPaymentGateway() + "&isPrevPaymentInvoice=" + payment_id + "&partId=" +id+ "&isCreditsEnabled=" + creditsEnabled + "&isPromoEnabled=" + promo + "&flavor_url=" + app.FLAVOR_BASE_URL);
        startActivityForResult(webViewIntent, 1);
    }

    @JavascriptInterface
    public void canStartTransactionReply(final String details) {
        if (sharedPrefs.isLoggedIn()) {
            if (sharedPrefs.getPaymentGateway() == 4) {
                try {
                    // A reply that is literally two quote characters means there is nothing to
                    // pay, so the screen stays.
                    if (!details.equals("\"\"")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                paytmDetails = details;
                                animateActivityOut(104);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sharedPrefs.getPaymentGateway() == 2) {
                try {
                    if (!details.equals("\"\"")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                instaMojoDetails = details;
                                animateActivityOut(102);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sharedPrefs.getPaymentGateway() == 5) {
                try {
                    if (!details.equals("\"\"")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ccAvenueDetails = details;
                                animateActivityOut(103);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sharedPrefs.getPaymentGateway() == 8) {
                try {
                    if (!details.equals("\"\"")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                razorPayDetails = details;
                                // Gateway 8 also reads payment_id from the reply; if that parse
                                // fails, the old payment_id is kept and the exit still happens.
                                try {
                                    JSONObject jsonObject = new JSONObject(details);
                                    payment_id = Integer.parseInt(jsonObject.getString("payment_id"));
                                } catch (Exception e) {
                                }
                                animateActivityOut(112);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @JavascriptInterface
    public void showBookingSuccess(final int paymentId) {
        // The loader is hidden right away, while the payment id, status 3 and exit code 110 are
        // applied on the UI thread.
        loaderHideNonAnim();
        runOnUiThread(new Runnable() {
            public void run() {
                payment_id = paymentId;
                status = 3;
                animateActivityOut(110);
            }
        });
    }
}

/*
 * Runs a Razorpay checkout for an order described by a JSON string from the launching Intent, then
 * records the outcome and animates the screen out. onCreate reads the payment extras, preloads
 * Checkout and calls startPayment, which builds checkout options from that JSON and the user's
 * email and contact from sharedPrefs. Razorpay reports back through onPaymentSuccess or
 * onPaymentError. Both set status and call animateActivityOut with TRANSACTION_SUCCESS, so status
 * is the only field that tells the outcomes apart.
 */
package com.rallavex.engageapp.shawn.NewFeatures.RazorPay;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.RazorPay.Anim.RazorPayAnim;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

public class RazorPayAct extends RazorPayAnim implements PaymentResultListener{

    private static final String TAG = RazorPayAct.class.getSimpleName();

    //view
    public RelativeLayout rlData;

    //variables
    public String razorPayDetails;
    public int payment_id;

    //payment status: 3 = successful, 2 = failed
    public int status;

    public boolean isFromBuyFlow;

    //part
    public int isPartPayment;
    public int part_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_pay);

        //init toolbar
        initTopToolbar(this, Toolbars.NONE_GONE, "Payment", Toolbars.BTM_NONE , R.array.mainNavBar);

        //get data from intent
        rlData = (RelativeLayout) findViewById(R.id.rlData);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            razorPayDetails = extras.getString("razorPayDetails");
            // A missing payment_id extra leaves -1.
            payment_id = extras.getInt("payment_id", -1);
            // The part-payment fields are read only when the key is present. Otherwise
            // isPartPayment keeps 0 and part_id keeps -1.
            if (extras.containsKey("isPartPayment")){
                isPartPayment = extras.getInt("isPartPayment", -1);
                part_id = extras.getInt("part_id", -1);
            }
            // getBoolean gives false when the key is absent.
            isFromBuyFlow = extras.getBoolean("isFromBuyFlow");
        } else {
            bundleError();
        }

        //add razor pay optional stuff
        Checkout.preload(this);

        //call start payment
        startPayment();
    }


    public void startPayment(){
        JSONObject razorPayObj;
        // If razorPayDetails cannot be parsed, control lands in the outer catch, which only shows
        // a toast.
        try{
            razorPayObj = new JSONObject(razorPayDetails);

            /**
             * You need to pass current activity in order to let Razorpay create CheckoutActivity
             */
            final Checkout razorPayCheckout = new Checkout();
            // getString throws when currency, amount or razorpay_order_id is missing. That
            // failure, and any failure opening the checkout, is caught here: it shows a toast and
            // prints the stack trace.
            try {
                JSONObject options = new JSONObject();
                options.put("name", getResources().getString(R.string.app_name));
                options.put("description", "Demoing Charges");
                options.put("currency", razorPayObj.getString("currency"));
                options.put("amount", razorPayObj.getString("amount"));
                options.put("order_id", razorPayObj.getString("razorpay_order_id"));
                options.put("payment_capture", 1);

                JSONObject preFill = new JSONObject();
                preFill.put("email", sharedPrefs.getUserEmail());
                preFill.put("contact", sharedPrefs.getUserContact());

                options.put("prefill", preFill);

                // The activity is passed so that Razorpay can start its checkout screen and report
                // back to this PaymentResultListener.
                razorPayCheckout.open(this, options);
            } catch (Exception e) {
                Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            }

        } catch (Exception e){
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        try {
            Toast.makeText(this, "Payment Successful: " + paymentId, Toast.LENGTH_SHORT).show();
            // A status of 3 marks success.
            status = 3;
            animateActivityOut(TRANSACTION_SUCCESS);
        } catch (Exception e) {
            // If the toast or the animation throws, status drops to 2 and the same exit step is
            // tried again.
            Log.e(TAG, "Exception in onPaymentSuccess", e);
            status = 2;
            animateActivityOut(TRANSACTION_SUCCESS);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {

        try {
            // A failed payment toasts the error code and response, sets status 2, and leaves
            // through the same TRANSACTION_SUCCESS step as a success.
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
            status = 2;
            animateActivityOut(TRANSACTION_SUCCESS);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
            status = 2;
            animateActivityOut(TRANSACTION_SUCCESS);
        }
    }
}

/*
 * Stand-in for com.razorpay.Checkout of Razorpay's payment SDK, a billing service that can't be reached
 * here. A plain stand-in: no checkout is shown and nothing is paid. open() answers the activity, which
 * must be a PaymentResultListener, with onPaymentError once the caller's code has run on, as a checkout
 * screen would when it closes: every payment stays unpaid.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    /** The error code open() answers with: no payment was made. */
    public static final int PAYMENT_NOT_MADE = 2;

    /** Nothing to load ahead. */
    public static void preload(Context context) {
    }

    public void open(final Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(PAYMENT_NOT_MADE,
                        "No payment service here: the payment was not made");
            }
        });
    }
}

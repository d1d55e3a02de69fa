/*
 * Stand-in for com.razorpay.PaymentResultListener of Razorpay's payment SDK (see Checkout): what a
 * checkout reports to the activity that opened it.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}

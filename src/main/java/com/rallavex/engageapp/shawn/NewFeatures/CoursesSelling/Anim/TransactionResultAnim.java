package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim;

import android.app.Activity;
import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.TransactionResultAct;

/**
 * Animation layer of the transaction result, with the web page's flights; Continue and Try Again
 * close it (FINISH_ACTIVITY).
 */
public abstract class TransactionResultAnim extends GenericWebviewActAnim {

    /**
     * A finished checkout hands over to the result of its payment: the result screen takes the
     * checkout's place, and its result goes to the checkout's caller. status: 3 paid, 2 failed;
     * part_id -1 for no particular part.
     */
    public static void openFromCheckout(Activity checkout, int paymentId, int status, int partId, boolean isFromBuyFlow) {
        Intent intent = new Intent(checkout, TransactionResultAct.class);
        intent.putExtra("payment_id", paymentId);
        intent.putExtra("status", status);
        if (partId != -1) {
            intent.putExtra("isPartPayment", 1);
            intent.putExtra("part_id", partId);
        }
        intent.putExtra("isFromBuyFlow", isFromBuyFlow);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        checkout.startActivity(intent);
        checkout.finish();
    }
}

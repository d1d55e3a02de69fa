package com.rallavex.engageapp.shawn.NewFeatures.RazorPay.Anim;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim.TransactionResultAnim;
import com.rallavex.engageapp.shawn.NewFeatures.RazorPay.RazorPayAct;

/**
 * Animation layer of the Razorpay checkout: TRANSACTION_SUCCESS (paid or not, as status tells)
 * opens the payment's result. The screen has nothing to load: it is shown once the bars are in.
 */
public abstract class RazorPayAnim extends GenericWebviewActAnim {
    public static final int TRANSACTION_SUCCESS = 101;

    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (animFinished)
            animateDataIn();
    }

    @Override
    public void callback_from_toolbar(int code) {
        if (code == TRANSACTION_SUCCESS) {
            RazorPayAct act = (RazorPayAct) this;
            TransactionResultAnim.openFromCheckout(this, act.payment_id, act.status, act.part_id, act.isFromBuyFlow);
        } else {
            super.callback_from_toolbar(code);
        }
    }
}

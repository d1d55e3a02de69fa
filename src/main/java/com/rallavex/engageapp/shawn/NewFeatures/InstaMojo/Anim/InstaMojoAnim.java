package com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.Anim;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim.TransactionResultAnim;
import com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.InstaMojoAct;

/**
 * Animation layer of the web checkout (Instamojo, and Paytm the same way): 101, with the status the
 * backend reported, opens the payment's result.
 */
public abstract class InstaMojoAnim extends GenericWebviewActAnim {
    /** -1 unless the caller names a part (part_id) that is being paid. */
    public int isPartPayment = -1;

    public abstract void initViews();

    @Override
    public void callback_from_toolbar(int code) {
        if (code == 101) {
            InstaMojoAct act = (InstaMojoAct) this;
            TransactionResultAnim.openFromCheckout(this, act.payment_id, act.status,
                    isPartPayment != -1 ? act.part_id : -1, act.isFromBuyFlow);
        } else {
            super.callback_from_toolbar(code);
        }
    }
}

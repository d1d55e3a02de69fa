/*
 * Turns the payment page's exit codes into the next screen. LOAD_PAGE and FINISH_ACTIVITY go
 * straight to the base class. The account code ends this screen with that code as its result. Each
 * gateway code and the paid code build an intent from fields the page stored before it left, and
 * start it with request code 1. Any other code brings the page back in.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim;

import android.content.Intent;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesPartPaymentAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.PayTmAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.TransactionResultAct;
import com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.InstaMojoAct;
import com.rallavex.engageapp.shawn.NewFeatures.RazorPay.RazorPayAct;
import com.rallavex.engageapp.util.Constants;

/**
 * Animation layer of a booking's payment page. The page's codes: 136 back to the student's
 * account (the result), 104 Paytm, 102 Instamojo, 112 Razorpay (each gateway's checkout with the
 * details the page gave), 110 the booking paid (its result screen). 103 (CCAvenue) names no screen:
 * the page comes back.
 */
public abstract class MyCoursesPartPaymentAnim extends GenericWebviewActAnim {
    /**
     * The booking's id and status; the Razorpay and result screens both receive payment_id, and
     * only the result screen receives status.
     */
    public int payment_id;
    public int status;
    public String paytmDetails, instaMojoDetails, ccAvenueDetails;

    @Override
    public void callback_from_toolbar(int code) {
        Intent intent;
        if (code == LOAD_PAGE || code == FINISH_ACTIVITY) {
            super.callback_from_toolbar(code);
            return;
        } else if (code == Constants.RETURN_MAIN_STUDENT_ACT) {
            setResult(Constants.RETURN_MAIN_STUDENT_ACT, new Intent());
            finish();
            return;
        } else if (code == 104) {
            intent = new Intent(this, PayTmAct.class);
            intent.putExtra("paytmDetails", paytmDetails);
        } else if (code == 102) {
            intent = new Intent(this, InstaMojoAct.class);
            intent.putExtra("instaMojoDetails", instaMojoDetails);
        } else if (code == 112) {
            intent = new Intent(this, RazorPayAct.class);
            // razorPayDetails lives on MyCoursesPartPaymentAct, so this branch needs the activity
            // to be that class.
            intent.putExtra("razorPayDetails", ((MyCoursesPartPaymentAct) this).razorPayDetails);
            intent.putExtra("payment_id", payment_id);
        } else if (code == 110) {
            intent = new Intent(this, TransactionResultAct.class);
            intent.putExtra("payment_id", payment_id);
            intent.putExtra("status", status);
        } else {
            // Slides the content off to the left and flies the toolbar back in, ending in
            // LOAD_PAGE; this covers 103 and any code not named above.
            isReturn = true;
            findViewById(R.id.rlData).setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
            return;
        }
        isReturn = true;
        startActivityForResult(intent, 1);
    }
}

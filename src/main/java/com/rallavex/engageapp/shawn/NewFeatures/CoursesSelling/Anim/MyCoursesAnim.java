/*
 * Sends the payment-parts code on to MyCoursesPartPaymentAct for the chosen booking and passes
 * every other code to the base class.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim;

import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesPartPaymentAct;
import com.rallavex.engageapp.util.Constants;

/**
 * Animation layer of the student's courses: 134 opens the payment parts of the chosen booking.
 */
public abstract class MyCoursesAnim extends GenericWebviewActAnim {

    @Override
    public void callback_from_toolbar(int code) {
        if (code == Constants.OPEN_PAYMENT_PARTS) {
            isReturn = true;
            Intent intent = new Intent(this, MyCoursesPartPaymentAct.class);
            // payment_id is read from MyCoursesAct, so this layer needs its activity to be that
            // class.
            intent.putExtra("payment_id", ((MyCoursesAct) this).payment_id);
            startActivityForResult(intent, 1);
        } else {
            super.callback_from_toolbar(code);
        }
    }
}

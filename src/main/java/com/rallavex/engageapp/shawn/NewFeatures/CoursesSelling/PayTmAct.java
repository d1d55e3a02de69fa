package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling;

import android.os.Bundle;

import com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.InstaMojoAct;

/**
 * Paytm checkout, run as the Instamojo one is: paytmDetails ({INSTAMOJO_LINK, PAYMENT_ID}, the
 * server's checkout page and the booking's payment) is loaded in the web view, the page reports back
 * through continueIMTxn, the backend gives the status, and 101 opens the result.
 */
public class PayTmAct extends InstaMojoAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("instaMojoDetails", getIntent().getStringExtra("paytmDetails"));
        super.onCreate(savedInstanceState);
        tvToolbarName.setText("Paytm");
    }
}

/*
 * Lets the user enter the OTP sent to contact_number to clear a session, and resend that OTP.
 * onCreate reads contact_number from the extras and sends Continue (id 1) and Resend (id 4)
 * touches to clickCallback. Continue sends the OTP and number as a ResetPasswordItem to verifyOtp,
 * which on success leaves with Constants.OPEN_LOGIN_PAGE. Resend calls the same OTP request
 * endpoint as ClearSessionAct through resendOtp, limited by a static counter.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.Anim.ResetSessionAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.Data.OtpItem;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.ResetPasswordItem;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetSessionAct extends ResetSessionAnim implements ClickCallback {

    String contact_number;

    TextView tvMobile;
    EditText etEnterOtp;
    Button btnContinue;
    public RelativeLayout rlData;

    TextView tvOtpError;
    TextView tvResend;

    /**
     * Being static, the counter belongs to the class, not the screen: it survives new instances
     * for the life of the process and is never reset here. After three resends, every later resend
     * is refused until the process restarts.
     */
    static int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_reset_session );

        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            // A missing key gives "" rather than null.
            contact_number = extras.getString("contact_number", "");
        }
        else
        {
            // Without extras, contact_number stays null and onCreate still carries on with the
            // rest of its setup.
            bundleError();
        }

        rlData = findViewById(R.id.rlData);
        tvMobile = findViewById(R.id.tvMobile);
        tvMobile.setText(contact_number);
        etEnterOtp = findViewById(R.id.etEnterOtp);
        tvOtpError = findViewById(R.id.tvOtpError);
        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 1, btnContinue, 0.8f, 1.0f));

        tvResend = findViewById(R.id.tvResend);
        tvResend.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 4, tvResend,0.75f));

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Recover Password", Toolbars.BTM_NONE, R.array.mainNavBar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        populatePage(true, false);
    }

    public void populatePage(boolean dataRecv, boolean animFinished) {
        if(dataRecv) isDataRecv = true;
        if(animFinished) isAnimFinished = true;
        if(isDataRecv == true && isAnimFinished == true) {
            // Unlike ClearSessionAct, nothing is filled in or hidden here; the mobile number was
            // already set in onCreate.
            animateDataIn();
        }
    }

    public void verifyOtp(String json){
        // The loader stays up on success while the activity animates out; only the failure paths
        // take it down.
        loaderShowBlock(true, false, "Verifying O.T.P, Please wait....");
        apiService.verifyClearSessionOtp(json).enqueue(new Callback<BasePacket>() {
            @Override
            public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                if(response.isSuccessful()){
                    animateActivityOut(Constants.OPEN_LOGIN_PAGE);
                }
                if (!response.isSuccessful()) {
                    loaderHideNonAnim();
                    try {
                        Gson gson = new Gson();
                        ErrorMsg err = gson.fromJson(response.errorBody().charStream(),ErrorMsg.class);
                        // If the error body cannot be parsed, the exception is swallowed:
                        // tvOtpError keeps its previous text and no other message appears.
                        tvOtpError.setText(err.message);
                    }
                    catch (Exception e){


                    }

                    return;
                }

            }

            @Override
            public void onFailure(Call<BasePacket> call, Throwable t) {
                loaderHide();
                connFailure(t.getMessage());
            }
        });
    }

    public void resendOtp(String json){
        // No loader is shown for a resend. A failed response goes to handleApiError, and a
        // connection failure goes to connFailure.
        apiService.getClearSessionOtp(json).enqueue(new Callback<BasePacket>() {
            @Override
            public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                if(response.isSuccessful()){
                    Toast.makeText(ResetSessionAct.this, "You will receive OTP shortly", Toast.LENGTH_LONG).show();
                }
                if (!response.isSuccessful()) {
                    handleApiError(response.code(), response.errorBody());
                    return;
                }

            }

            @Override
            public void onFailure(Call<BasePacket> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    @Override
    public void clickCallback(int view_id) {

        if(view_id == 1){
            if(StaticHelperFunctions.isDoubleClick(btnContinue.getId()))
                return;

            boolean isValid = true;
            // Only an empty field is refused, so whitespace is sent as an OTP.
            if (etEnterOtp.getText().toString().equals("")){
                Toast.makeText(this, "Please enter the OTP.", Toast.LENGTH_LONG).show();
                isValid = false;
            }

            if(isValid){
                ResetPasswordItem resetPasswordItem = new ResetPasswordItem();
                resetPasswordItem.otp = etEnterOtp.getText().toString();
                resetPasswordItem.contact_number = contact_number;
                Gson gson = new Gson();
                verifyOtp(gson.toJson(resetPasswordItem));
            }
        }
        else if(view_id == 4)
        {
            if(StaticHelperFunctions.isDoubleClick(tvResend.getId()))
                return;

            // The counter rises before the request is sent, so failed resends still use up an
            // attempt: counts 0, 1 and 2 are allowed and 3 is refused. The OTP field is cleared
            // each time.
            if(count<3)
            {
                count++;
                etEnterOtp.getText().clear();
                OtpItem otpItem = new OtpItem();
                otpItem.contact_number = contact_number;
                Gson gson = new Gson();
                resendOtp(gson.toJson(otpItem));
            }
            else
            {
                Toast.makeText(this, "Only 3 attempts allowed, Try again later.", Toast.LENGTH_LONG).show();
            }

        }
    }


}

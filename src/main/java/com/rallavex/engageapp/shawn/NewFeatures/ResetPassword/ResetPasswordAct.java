/*
 * Collects the OTP and a new password, sends them to the server, and on success saves the returned
 * API key and login flags before leaving for the landing screen. It relies on the number, and
 * optionally a user id, passed in the starting intent; that number goes into every request it
 * sends. clickCallback dispatches the four touch ids set up in onCreate: continue checks the
 * fields and calls verifyOtp, the two eye icons toggle masking on their own password field, and
 * resend calls resendOtp, capped by a counter shared by every instance of this screen.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim.ResetPasswordAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.OtpItem;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.RecoverPasswordPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.ResetPasswordItem;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.VerifiedOtpResponse;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.VerifiedOtpResponsePkt;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordAct extends ResetPasswordAnim implements ClickCallback {
    public RelativeLayout rlData;
    EditText etEnterOtp, etPassword,etRePassword;
    TextView tvPasswordError,tvResend;
    String contact_number;
    Button btnContinue;
    /**
     * -1 when no account was chosen on the recover screen; the resend request adds a user id only
     * when this differs from -1.
     */
    int selectedUserId;
    /**
     * true means the matching field is currently unmasked.
     */
    boolean isShowPass, isShowRePass;
    /**
     * Static, so resend taps add up across every instance of this screen for the life of the
     * process; nothing here resets it.
     */
    static int count=0;
    ImageView ivViewPassword, ivViewPassword1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Bundle extra = getIntent().getExtras();

        if(extra != null){
            // Missing keys give an empty number and -1; with no extras at all both fields keep
            // their defaults, null and 0, and bundleError runs.
            contact_number=extra.getString("contact_number", "");
            selectedUserId=extra.getInt("selectedUserId", -1);
        }else {
            bundleError();
        }
        //STARTING THE POINT OF THE ACTIVITY
        rlData = (RelativeLayout) findViewById(R.id.rlData);
        etEnterOtp = (EditText) findViewById(R.id.etEnterOtp);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etRePassword = (EditText) findViewById(R.id.etRePassword);
        tvPasswordError = (TextView) findViewById ( R.id.tvPasswordError);

        btnContinue = (Button) findViewById(R.id.btnContinue);
        // Ids 1 to 4 set on these listeners are the viewId values clickCallback switches on.
        btnContinue.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 1, btnContinue,0.8f, 1.0f));

        ivViewPassword =(ImageView)findViewById(R.id.ivViewPassword);
        ivViewPassword.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 2, ivViewPassword, 0.75f));

        ivViewPassword1 = (ImageView)findViewById(R.id.ivViewPassword1);
        ivViewPassword1.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 3, ivViewPassword1, 0.75f));

        tvResend =(TextView)findViewById ( R.id.tvResend);
        tvResend.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 4, tvResend, 0.75f));

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Reset Password", Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag follows its field, so the next tap on each eye icon flips what is shown.
        isShowPass=etPassword.getTransformationMethod() == null;
        isShowRePass=etRePassword.getTransformationMethod() == null;
        // Only the data half of the gate is set here; the page animates in once another call
        // reports the animation finished.
        populatePage(true, false);
    }

    /**
     * Same latching gate as on the recover screen, but here nothing is prefilled and no loader is
     * hidden.
     */
    public void populatePage(boolean dataReceived , boolean animFinished) {
        if(dataReceived)
            isDataRecv = true;
        if(animFinished)
            isAnimFinished = true;

        if(isDataRecv&&isAnimFinished)
            animateDataIn();
    }

    public void verifyOtp(String verifiedOtpBody) {

        Call<VerifiedOtpResponsePkt> call = apiService.verifyResetOtp(verifiedOtpBody);
        call.enqueue(new Callback<VerifiedOtpResponsePkt>() {
            @Override
            public void onResponse(Call<VerifiedOtpResponsePkt> call, Response<VerifiedOtpResponsePkt> response) {
                if (response.isSuccessful()) {
                    VerifiedOtpResponse verifiedOtpResponse = response.body().verifiedOtpResponse ;
                    // A successful reset also logs the user in: the returned key, the logged-in
                    // flag and the first-time flag are all saved before the screen leaves.
                    sharedPrefs.setApiKey(verifiedOtpResponse.apikey);
                    sharedPrefs.setLoggedIn(true);
                    sharedPrefs.setFirstTime(false);
                    animateActivityOut(Constants.RETURN_TO_LANDING);
                }
                if (!response.isSuccessful()) {
                    try {
                        ErrorMsg error = new Gson().fromJson(response.errorBody().charStream(), ErrorMsg.class);
                        // Error 16009 is reported to the user as an invalid OTP. Any other code, or
                        // a body Gson cannot parse, goes to the shared handler.
                        if (error.code == 16009) {
                            tvPasswordError.setText ( "Invalid OTP, Please try again." );
                        } else {
                            handleApiError(error);
                        }
                    }catch (Exception e) {
                        // the body was read above: none left to read again
                        handleApiError((ErrorMsg) null);
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifiedOtpResponsePkt> call, Throwable t) {
                // Connection failures get only the shared message; the error text is left as it
                // was.
                connFailure(t.getMessage());
            }
        });
    }

    /**
     * Uses the same reset-OTP endpoint as the first request; only whether the call succeeded
     * matters here, and any account list in the reply is ignored.
     */
    public void resendOtp(String otpBody) {

        Call<RecoverPasswordPkt> call = apiService.getResetOtp(otpBody);
        call.enqueue(new Callback<RecoverPasswordPkt>() {
            @Override
            public void onResponse(Call<RecoverPasswordPkt> call, Response<RecoverPasswordPkt> response) {
                 if (response.isSuccessful()) {
                     Toast.makeText(ResetPasswordAct.this, "You will receive OTP shortly",
                             Toast.LENGTH_LONG).show();
                }
                if (!response.isSuccessful()) {
                    // Every error code, with its raw body, goes straight to the shared handler.
                    handleApiError(response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<RecoverPasswordPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    @Override
    public void clickCallback(int viewId) {
        if (viewId == 1) {
            if(StaticHelperFunctions.isDoubleClick(btnContinue.getId()))
                return;

            // The checks run in order and stop at the first empty field, so only one toast shows:
            // with both OTP and password empty, only the OTP message appears. fieldsFilled becomes
            // 1 only when all three are non-empty.
            int fieldsFilled = 0;
            if(etEnterOtp.getText().toString().equals("")){
                Toast.makeText(this, "Please enter the OTP.", Toast.LENGTH_LONG).show();
            }else if(etPassword.getText().toString().equals("")){
                Toast.makeText(this, "Please enter the password.", Toast.LENGTH_LONG).show();
            }else if(etRePassword.getText().toString().equals("")){
                Toast.makeText(this, "Please re-enter the password.", Toast.LENGTH_LONG).show();
            }else {
                fieldsFilled = 1;
            }
            if (fieldsFilled != 0) {
                // Exact string comparison, so a trailing space in one field counts as a mismatch
                // and nothing is sent.
                if(etPassword.getText().toString().equals(etRePassword.getText().toString())) {
                    ResetPasswordItem resetPasswordItem = new ResetPasswordItem();
                    resetPasswordItem.otp = etEnterOtp.getText().toString();
                    resetPasswordItem.contact_number = contact_number;
                    resetPasswordItem.password = etPassword.getText().toString();
                    resetPasswordItem.confirm_password = etRePassword.getText().toString();
                    String verifiedOtpBody = new Gson().toJson(resetPasswordItem);
                    verifyOtp(verifiedOtpBody);
                }else{
                    tvPasswordError.setText(  "Password do not match." );
                }
            }
        }else if (viewId == 2) {

            // A shown field is masked and its icon dimmed to 0.3; a masked one is unmasked at full
            // alpha. Flipping the flag afterwards makes the next tap do the reverse.
            if (isShowPass) {
                etPassword.setTransformationMethod(new PasswordTransformationMethod());
                ivViewPassword.setAlpha(0.3f);
            } else {
                etPassword.setTransformationMethod(null);
                ivViewPassword.setAlpha(1.0f);
            }
            isShowPass = !isShowPass;
        }else if(viewId==3){
                // The same toggle for the confirm field, with its own flag and icon.
                if (isShowRePass) {
                    etRePassword.setTransformationMethod(new PasswordTransformationMethod());
                    ivViewPassword1.setAlpha(0.3f);
                } else {
                    etRePassword.setTransformationMethod(null);
                    ivViewPassword1.setAlpha(1.0f);
                }
                isShowRePass = !isShowRePass;
            }else if(viewId == 4) {
            // The resend text has its own double-tap guard, keyed by its own id.
            if(StaticHelperFunctions.isDoubleClick(tvResend.getId()))
                return;

                // At most three resends: taps one to three send, the fourth and later show the
                // toast. count rises before the request, so a resend that fails still uses up an
                // attempt.
                if (count < 3) {
                    count++;
                    // Clearing the field means continue will ask for the new code instead of
                    // sending the one already typed.
                    etEnterOtp.getText().clear();
                    OtpItem otpItem = new OtpItem();
                    otpItem.contact_number = contact_number;
                    if (selectedUserId != -1) {
                        // the account chosen on the recover screen, named as that screen names it
                        otpItem.user_id = selectedUserId;
                        otpItem.username = contact_number;
                    }
                    String otpBody = new Gson().toJson(otpItem);
                    resendOtp(otpBody);
                }else{
                    Toast.makeText(this, "Only 3 attempts allowed, Try again later.", Toast.LENGTH_LONG).show();
                }
        }
    }
}

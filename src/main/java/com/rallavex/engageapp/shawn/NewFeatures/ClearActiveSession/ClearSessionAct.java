/*
 * Collects a phone number and asks the server to send an OTP for clearing an active session.
 * onCreate reads an optional prefilled contactNo and sends Continue touches to clickCallback with
 * id 1. populatePage shows the content only once both the data flag and the animation flag
 * inherited from ClearSessionAnim are set. clickCallback checks the input and sends an OtpItem as
 * JSON through requestOtp. On success requestOtp leaves with VERIFY_OTP; on failure it puts the
 * server's message in tvError.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.Anim.ClearSessionAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.Data.OtpItem;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClearSessionAct extends ClearSessionAnim implements ClickCallback {

    TextView tvError;
    String contactNo;

    TextView etContactEmail;
    Button btnContinue;

    public RelativeLayout rlData;

    public Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_clear_session );

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, contactNo stays null.
            contactNo = extras.getString("contactNo", "");
        }

        rlData = findViewById(R.id.rlData);
        etContactEmail = findViewById(R.id.etContactEmail);
        tvError = findViewById(R.id.tvError);
        btnContinue = findViewById(R.id.btnContinue);
        // The id 1 passed here is the value clickCallback checks for this button.
        btnContinue.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 1, btnContinue, 0.8f, 1.0f));

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Clear Session", Toolbars.BTM_NONE, R.array.mainNavBar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        populatePage(true, false);
    }

    public void populatePage(boolean dataRecv, boolean animFinished) {
        // Each flag stays set once raised, so the page fills on whichever of the two calls comes
        // second. onResume supplies the data half.
        if(dataRecv) isDataRecv = true;
        if(animFinished) isAnimFinished = true;
        if(isDataRecv == true && isAnimFinished == true) {
            if(contactNo!=""){
                etContactEmail.setText(contactNo);
            }

            animateDataIn();
            loaderHide();
        }
    }

    public void requestOtp(String json){
        apiService.getClearSessionOtp(json).enqueue(new Callback<BasePacket>() {
            @Override
            public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                if(response.isSuccessful()){
                    loaderHideNonAnim();
                    animateActivityOut(VERIFY_OTP);
                }
                if (!response.isSuccessful()) {
                    try {


                        Gson gson = new Gson();
                        // The error body is read as an ErrorMsg. If reading or parsing throws, the
                        // status code and body go to handleApiError instead.
                        ErrorMsg err = gson.fromJson(response.errorBody().charStream(),ErrorMsg.class);
                        loaderHideNonAnim();
                        tvError.setText(err.message);
                    }
                    catch (Exception e){
                        handleApiError(response.code(), response.errorBody());
                    }

                    return;
                }

            }

            @Override
            public void onFailure(Call<BasePacket> call, Throwable t) {
                loaderHideNonAnim();
                connFailure(t.getMessage());
            }
        });
    }

    /**
     * Returns 1 when Patterns.PHONE matches the whole string and 0 otherwise.
     */
    private int checkValidation(String etEmail_PH)
    {

        if((Patterns.PHONE.matcher(etEmail_PH).matches()))
        {
                return 1;

        }
        else
        {
            return 0;
        }
    }


    @Override
    public void clickCallback(int view_id) {

        if(view_id == 1){

            if(StaticHelperFunctions.isDoubleClick(btnContinue.getId()))
                return;

            // The blocking loader appears before validation, and each rejecting branch below hides
            // it again.
            loaderShowBlock(true, false, "Sending OTP, Please wait....");

            str = etContactEmail.getText().toString();
            int isValid = checkValidation(str);
                if (isValid == 1) {

                    // Patterns.PHONE accepts separators such as spaces, dashes, parentheses and a
                    // leading +, so digits are counted separately. "(987) 654-3210" has 10 digits
                    // and passes, while "+91 9876543210" has 12 and is rejected. The raw text,
                    // separators included, is what gets sent.
                    int count = 0;
                    for (int i = 0; i < str.length(); ++i) {
                        if (Character.isDigit(str.charAt(i))) {
                            count++;
                        }
                    }
                    if (count == 10) {
                        OtpItem otpItem = new OtpItem();
                        otpItem.contact_number = str;

                        Gson gson = new Gson();
                        requestOtp(gson.toJson(otpItem));
                    } else {
                    tvError.setText("Please enter a valid mobile number");
                    loaderHideNonAnim();
                    }
                } else if (isValid == 2) {
                    animateActivityOut(VERIFY_OTP);
                } else {
                    loaderHideNonAnim();
                    tvError.setText("Please enter a valid phone number or email");
                }
        }
    }


}

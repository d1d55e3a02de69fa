/*
 * Lets the user ask for a password-reset OTP by phone number and, when the reply carries a list of
 * accounts, pick one before asking again. A tap on continue reaches clickCallback, which checks
 * the typed number and sends it through requestOtp. requestOtp either opens the chooser built by
 * initDialog or animates out toward the OTP step. The chooser's item taps call requestOtp a second
 * time with the chosen user id, which is also kept in selectedUserId. A blocking loader goes up at
 * the tap and stays up while the chooser is open; the cancel text, a connection failure and some
 * replies take it down.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ResetPassword;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.AccountListItem;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.AccountListPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.LoginActAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Anim.RecoverPasswordAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.OtpItem;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.RecoverPasswordPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ColorTintCompat;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoverPasswordAct extends RecoverPasswordAnim implements ClickCallback {
    Button btnContinue;
    public RelativeLayout rlData;
    /**
     * Account list from the last reply that carried one; the chooser reads its rows from the same
     * list.
     */
    ArrayList<AccountListItem> accountListItem;
    /**
     * Replaced by a new Dialog on each initDialog call, so dismissing always acts on the newest
     * chooser.
     */
    public Dialog dialog;
    TextView etContactEmail, tvError;
    /**
     * Empty when the extras lack the key, and null when there are no extras at all.
     */
    String contactNo;
    /**
     * Stays -1 until an account is tapped in the chooser.
     */
    public int selectedUserId=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        Bundle extra=getIntent().getExtras();
        if(extra!=null){
            // A missing key gives an empty string rather than null.
            contactNo=extra.getString("contactNo" , "");
        }
        //STARTING THE POINT OF THE ACTIVITY
        rlData = (RelativeLayout) findViewById(R.id.rlData);

        etContactEmail = (TextView)findViewById(R.id.etContactEmail);
        tvError = (TextView)findViewById(R.id.tvError);

        btnContinue = (Button) findViewById(R.id.btnContinue);
        // The 1 passed here comes back as viewId in clickCallback, which is how the continue tap
        // is told apart from the dialog's cancel (6).
        btnContinue.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 1, btnContinue, 0.8f, 1.0f));

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Recover Password", Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the data half of the gate is set here; the page fills in once another call passes
        // animFinished as true.
        populatePage(true,false);
    }

    /**
     * Each argument can only set its flag, never clear it, so the two halves may arrive in any
     * order and in separate calls; once both are set, every later call animates the data in and
     * hides the loader again.
     */
    public void populatePage(boolean dataReceived , boolean animFinished) {
        if(dataReceived)
            isDataRecv = true;
        if(animFinished)
            isAnimFinished = true;

        if(isDataRecv&&isAnimFinished) {
            if(contactNo!=""){
                etContactEmail.setText(contactNo);
            }

            animateDataIn();
            loaderHide();
        }
    }

    /**
     * otpBody is a JSON string; both the first request and the one sent after choosing an account
     * pass through here, so one handler serves both bodies.
     */
    public void requestOtp(String otpBody) {

        Call<RecoverPasswordPkt> call = apiService.getResetOtp(otpBody);
        call.enqueue(new Callback<RecoverPasswordPkt>() {
            @Override
            public void onResponse(Call<RecoverPasswordPkt> call, Response<RecoverPasswordPkt> response) {
                if (response.isSuccessful()) {
                    // A reply carrying an account list opens the chooser instead of moving on, and
                    // the loader is left up behind it.
                    AccountListPkt accountListpkt = response.body().accountListpkt;
                    if (accountListpkt != null) {
                        accountListItem = accountListpkt.getAccountList();
                        initDialog(accountListItem);
                        dialog.show();
                    } else {
                        loaderHideNonAnim();
                        animateActivityOut(VERIFY_OTP);
                    }
                }
                if (!response.isSuccessful()) {
                    try {
                        // Code 10004 is the only error shown inline, with the server's message. An
                        // empty body makes fromJson return null, so reading error.code throws and,
                        // like an unparsable body, lands in the catch, which passes the HTTP
                        // status on.
                        ErrorMsg error = new Gson().fromJson(response.errorBody().charStream(), ErrorMsg.class);
                        if (error.code == 10004) {
                            loaderHideNonAnim();
                            tvError.setText(error.message);
                        } else {
                            // The body is read already: the parsed error is handed on.
                            handleApiError(error);
                        }
                    } catch (Exception e) {
                        handleApiError(response.code(), response.errorBody());

                    }
                }
            }

            @Override
            public void onFailure(Call<RecoverPasswordPkt> call, Throwable t) {
                // On a network failure the loader comes down before the shared failure message is
                // shown.
                loaderHideNonAnim();
                connFailure(t.getMessage());
            }

        });

    }

    /**
     * Reads str, so it must run after clickCallback stores the field text there. It returns 1 when
     * the text matches Android's loose PHONE pattern and 0 otherwise; the digit count is left to
     * the caller.
     */
    private int checkValidation() {

        final Pattern PHONE = Patterns.PHONE;
        if (PHONE.matcher(str).matches()) {
            return 1;//if user enters a phone number
        } else {
            return 0;
        }
    }

    @Override
    public void clickCallback(int viewId) {
        if (viewId == 1) {
            if(StaticHelperFunctions.isDoubleClick(btnContinue.getId()))
                return;

            // The loader goes up before validation, so each rejecting branch below takes it down
            // again.
            loaderShowBlock(true, false, "Sending OTP, Please wait....");
            str = etContactEmail.getText().toString();
            int checkFlag = checkValidation();
            if (checkFlag == 1) {
                int number_count = 0;
                // Patterns.PHONE allows spaces, dashes, dots, brackets and a leading +, so digits
                // are counted apart: 555-123-4567 has 10 and is sent, while +1 555 123 4567 has 11
                // and is rejected.
                int l_contactinput = str.length();
                for (int i = 0; i < l_contactinput; i++) {
                    if (Character.isDigit(str.charAt(i))) {
                        number_count++;
                    }
                }
                if (number_count==10) {
                    OtpItem otpItem = new OtpItem();
                    // The first request names only the number; a user id is added only after a
                    // choice in the chooser.
                    otpItem.contact_number = str;
                    String requestBody= new Gson().toJson(otpItem);
                    requestOtp(requestBody);
                } else {
                    tvError.setText("Please enter a valid mobile number");
                    loaderHideNonAnim();
                }
            } else if (checkFlag == 2) {
                animateActivityOut(VERIFY_OTP);
            } else {
                loaderHideNonAnim();
                tvError.setText("Please enter a valid phone number or email");
            }
        } else if (viewId == 6) {
            dialog.dismiss();
            loaderHideNonAnim();
        }
    }
    /**
     * Builds a fresh chooser for the given list and stores it in dialog without showing it;
     * requestOtp shows it right after.
     */
    public void initDialog(final ArrayList<AccountListItem> accountListitem){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width =  displayMetrics.widthPixels;
        // 95% of the screen width, e.g. a 1080 px screen gives 1026 after the int cast.
        double scaledDlgWidth=width*0.95;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_choose_accounts);
        dialog.getWindow().setLayout((int)scaledDlgWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        ((GradientDrawable)dialog.findViewById(R.id.llDlg).getBackground()).setStroke(0, 0xffffff);
        ((GradientDrawable)dialog.findViewById(R.id.rlSignin).getBackground()).setStroke(ColorTintCompat.dpToPx(1), 0xffeeeeee);

        // Neither back nor an outside touch closes it, so the cancel text or an account tap is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvBtnCancel = (TextView)dialog.findViewById(R.id.tvBtnCancel);

        tvBtnCancel.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 6, tvBtnCancel, 0.75f));

        RecyclerView rvAccounts = (RecyclerView) dialog.findViewById(R.id.rvAccounts);
        rvAccounts.setHasFixedSize(true);
        rvAccounts.setLayoutManager(new LinearLayoutManager(this));

        LoginActAdapter mAdapter = new LoginActAdapter(this, accountListitem);

        rvAccounts.setAdapter(mAdapter);
        rvAccounts.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position indexes the same list handed to the adapter, so rows and
                // accounts line up.
                final AccountListItem accountListItem = accountListitem.get(position);

                JSONObject jsonUserInput = new JSONObject();

                try {

                    // username repeats the number typed on the screen, sent together with the
                    // chosen account's id.
                    jsonUserInput.put("username", etContactEmail.getText().toString());
                    jsonUserInput.put("user_id", accountListItem.userId);
                    // Kept on the activity so the choice outlives this listener.
                    selectedUserId = accountListItem.userId;
                    jsonUserInput.put("persistent_login", true);
                    // the choice is made: the chooser goes, and the loader stays until the answer
                    dialog.dismiss();
                    requestOtp(jsonUserInput.toString());

                } catch (Exception e) {
                    // JSONObject.put can throw JSONException; since dismiss comes after the puts,
                    // the chooser then stays open.
                    parseJsonError(e.getMessage());
                }
            }
        }));
    }

}

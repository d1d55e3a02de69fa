/*
 * Runs the startup network calls through Retrofit, stores the results in SharedPrefs and reports
 * RESPONSE_SUCCESS or RESPONSE_ERROR back through LandingInterface. getSupportItem answers
 * directly in its callbacks. getUserMeta, on success, hands the channel list to
 * FirebaseHelper.replaceChannels instead, and its success or error reaches landingInterface later
 * through pusherReplaceChannelsCallback. The landingInterface object is also cast to
 * SplashScreenAct, BaseActivity and Context, so it must be all of these.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.rallavex.SplashScreenAct;
import com.rallavex.engageapp.App;
import com.rallavex.engageapp.shawn.FCMService.FirebaseHelper;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Interfaces.LandingInterface;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportItem;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserData;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserMetaPkt;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Sqlite.UserImageHandler;
import com.rallavex.engageapp.shawn.retrofit_interfaces.RallavexAPI;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.util.AnimationUtil;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashInit implements PusherInterfaceCallback {

    /**
     * These codes are passed to getSupportItemCallback and getUserMetaCallback.
     */
    public static final int RESPONSE_SUCCESS = 1;
    public static final int RESPONSE_ERROR = 0;


    WebView webView;
    LandingInterface landingInterface;
    RallavexAPI apiService;
    SharedPrefs sharedPrefs;
    FirebaseHelper pusher;
    public AnimationUtil animationUtil;
    SplashInit _this;

    public View flStartLearning;

    // Start Learning

    public View logo;

    int payment_id;

    ArrayList<String> newChannels;

    public SplashInit(LandingInterface landingInterface,RallavexAPI apiService,SharedPrefs sharedPrefs,AnimationUtil animationUtil,WebView webView){
        /* Constructor
         */
        this.landingInterface = landingInterface;
        this.apiService = apiService;
        this.sharedPrefs = sharedPrefs;
        this.pusher =  FirebaseHelper.getInstance();
        _this = this;
        this.animationUtil = animationUtil;
        this.webView = webView;
    }

    public void refreshBtn(){

    }

    public void loadDefaultLayout(){
        // This cast throws ClassCastException unless landingInterface is a SplashScreenAct. After
        // it, the support info request starts.
        SplashScreenAct landingAct = (SplashScreenAct)landingInterface;
        getSupportItem();
    }

    public void getSupportItem(){
        // The request is asynchronous and is keyed by the application's PORTAL_NAME. Exactly one
        // getSupportItemCallback follows, from onResponse or from onFailure.
        apiService.getSupportInfo(((App)App.getApplication()).PORTAL_NAME).enqueue(new Callback<SupportPkt>() {
            @Override
            public void onResponse(Call<SupportPkt> call, Response<SupportPkt> response) {
                if(response.isSuccessful())
                {
                    SupportItem supportItem = response.body().supportItem;
                    // A debug build always stores institution 1; any other build stores the id the
                    // server sent.
                    if (((App)App.getApplication()).isDebug){
                        sharedPrefs.setInstitutionID(1);
                    }
                    else{
                        sharedPrefs.setInstitutionID(supportItem.institutionId);
                    }
                    sharedPrefs.setSupportItem(supportItem);
                    try{
                        // payment_gateway holds comma-separated integers, and only the first one
                        // is stored. For example, "2,5" stores 2. A null or non-numeric value
                        // throws here, is caught below, leaves the stored gateway as it was and
                        // still reports success.
                        String[] arr = supportItem.payment_gateway.split(",");
                        int[] pg_arr = new int[arr.length];
                        for (int i=0;i<arr.length;i++){
                            pg_arr[i] = Integer.parseInt(arr[i]);
                        }
                        sharedPrefs.setPaymentGateway(pg_arr[0]);
                    }
                    catch (Exception e){

                    }
                    landingInterface.getSupportItemCallback(RESPONSE_SUCCESS);
                }
                else{
                    // The message is built from the HTTP reason phrase, then the message field of
                    // the ErrorMsg in the error body. If that parse fails, the exception's message
                    // is appended instead.
                    String error = "Error fetching your User Data - your account is missing some info";
                    if (response.message()!=null && !response.message().isEmpty()){
                        error += ": "+response.message();
                    }
                    try{
                        Gson gson = new Gson();
                        ErrorMsg errorMsg = gson.fromJson(response.errorBody().charStream(), ErrorMsg.class);
                        if (!errorMsg.message.isEmpty()){
                            error += ": "+errorMsg.message;
                        }
                    }
                    catch (Exception e){
                        error += ": "+e.getMessage();
                    }
                    landingInterface.getSupportItemCallback(RESPONSE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<SupportPkt> call, Throwable t) {
                ((BaseActivity) landingInterface).connFailure(t.getMessage());
                landingInterface.getSupportItemCallback(RESPONSE_ERROR);
            }
        });
    }

    public void getUserMeta(final String api){

        // The request is authenticated with the API key stored in SharedPrefs.
        apiService.getUserMeta(sharedPrefs.getApiKey()).enqueue(new Callback<UserMetaPkt>() {
            @Override
            public void onResponse(Call<UserMetaPkt> call, Response<UserMetaPkt> response) {
                // Any status other than 200 is treated as an error, including other 2xx codes.
                if (response.code()!=200){
                    String error = "Error fetching your User Data - your account is missing some info";
                    if (response.message()!=null && !response.message().isEmpty()){
                        error += ": "+response.message();
                    }
                    try{
                        Gson gson = new Gson();
                        ErrorMsg errorMsg = gson.fromJson(response.errorBody().charStream(), ErrorMsg.class);
                        if (!errorMsg.message.isEmpty()){
                            error += ": "+errorMsg.message;
                        }
                    }
                    catch (Exception e){
                        error += ": "+e.getMessage();
                    }
                    landingInterface.getUserMetaCallback(RESPONSE_ERROR);
                }
                else if (response.body().user.orgData.size() == 0){
                    Toast.makeText(FacebookSdk.getApplicationContext(),"This account is inactive, Please contact your institute admin",Toast.LENGTH_SHORT).show();
                    landingInterface.getUserMetaCallback(RESPONSE_ERROR);
                    return;
                }
                else{
                    // Success
                    final UserMetaPkt userMetaPkt = response.body();
                    UserData userData = userMetaPkt.user;
                    // On success the user data and package count are saved before the channel
                    // update, so they are stored even if that update fails.
                    sharedPrefs.storeUserMeta(userData);
                    sharedPrefs.setNumPackages(userMetaPkt.num_packages);

                    UserImageHandler H = new UserImageHandler( ((Context) landingInterface) );
                    // This stores the user's id and image URL in the local SQLite table. A failure
                    // is only logged and does not stop the flow.
                    boolean success = H.storeUser(userData.userId, userData.imgUrl);
                    if (!success) {
                        Log.d("SQLite Error ", "Error storing user");
                    }
                    newChannels = userMetaPkt.mChannels;
                    ((App)FacebookSdk.getApplicationContext()).currency = 1;
                    ArrayList<String> oldChannels = sharedPrefs.getChannels();
                    // Passing this object as the callback means the final getUserMetaCallback
                    // comes from pusherReplaceChannelsCallback, not from this method. The old
                    // channel list is read from SharedPrefs and the new one comes from the
                    // response.
                    pusher.replaceChannels( _this,(Context) landingInterface,oldChannels,newChannels);
                }
            }

            @Override
            public void onFailure(Call<UserMetaPkt> call, Throwable t) {
                ((BaseActivity) landingInterface).connFailure(t.getMessage());
                landingInterface.getUserMetaCallback(RESPONSE_ERROR);
            }
        });
    }

    @Override
    public void pusherReplaceChannelsCallback(int code,String string) {
        // Only code 1 counts as success; any other code, and the string whatever it says, produces
        // RESPONSE_ERROR.
        if (code == 1){
            landingInterface.getUserMetaCallback(RESPONSE_SUCCESS);
        }
        else{
            landingInterface.getUserMetaCallback(RESPONSE_ERROR);
        }
    }
}

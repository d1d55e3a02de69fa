/*
 * Shared base for the app's screens, built on the toolbar class: onCreate creates the API service,
 * the application reference, the feature handler and the notification manager, and the other
 * methods use them, so it must run first. onResume registers the screen as the application's
 * current activity, and onPause and onDestroy clear that registration only while it still points
 * here; the permission and dialog helpers act on that current activity. The error helpers turn
 * failed API calls, bad extras and parse errors into toasts, snackbars or a result code followed
 * by finish(). onActivityResult passes navigation and logout codes from child screens up the back
 * stack, and the rest covers WebView setup, server logging, full logout and two background tasks.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Main.VersionInterface;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.OpenFeatureHandler;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ApiClient;
import com.rallavex.engageapp.shawn.retrofit_interfaces.RallavexAPI;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.rallavex.engageapp.util.AnimationUtil;
import com.rallavex.engageapp.util.Constants;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is a Base Activity for all other Activities, this is will include BottomNavBar
 * Any common function should also be added here
 */

public abstract class BaseActivity extends Toolbars {
    /**
     * Retrofit service created in onCreate. It is null before that, and logToServer and logoutUser
     * both call it.
     */
    public RallavexAPI apiService;
    /**
     * Loader overlay found by initWebView and hidden when a page reaches 100% progress. It is null
     * until initWebView has run.
     */
    public RelativeLayout rlWvLoader;
    protected App app;
    protected NotificationManager nm;
    protected boolean isReturn = false;
    protected boolean isFirstLoad = true;
    protected Dialog versionDlg;
    protected boolean isAnimating = true;
    protected AnimationUtil animationUtil = new AnimationUtil();
    /**
     * Page-load mode codes. LOAD_PAGE is static, so a mode stored by one screen is seen by every
     * other screen.
     */
    protected static int LOAD_PAGE_FIRST_TIME = 1;
    protected static int LOAD_PAGE_FROM_RETURN = 2;
    protected static int LOAD_PAGE_FROM_BACKGROUND = 3;
    protected static int FINISH_ACTIVITY= 4;
    protected static int NEXT_ACTIVITY = 5;
    protected static int LOAD_PAGE;
    /**
     * Two flags a subclass combines so content appears only after both the enter animation and the
     * data have arrived (see populatePage in GenericWebviewAct).
     */
    protected boolean isAnimFinished;
    protected boolean isDataRecv;

    /**
     * Name of the file being downloaded. DownloadAllFile.doInBackground writes it, and
     * onPostExecute reads it to rebuild the path of the saved file.
     */
    private String dl_file_name;
    public OpenFeatureHandler openFeatureHandler;

    public GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.getAPI(getResources(), getApplicationContext());
        app = (App) getApplicationContext();
        openFeatureHandler = new OpenFeatureHandler();
        nm =  (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as current, so isStoragePermissionGranted and payNowDisableDialog
        // act on the screen in front.
        app.setCurrentActivity(this);
    }
    @Override
    protected void onPause() {
        // Unregisters before the superclass pauses, so the application does not keep pointing at a
        // paused screen.
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // clearReferences does nothing when another activity is already current, so calling it
        // again after onPause changes nothing.
        clearReferences();
        super.onDestroy();
    }
    /**
     * Shows an update dialog whose Update button opens this package's store page. When
     * isForceUpdate is 1 there is no Dismiss button. Any other value adds Dismiss, which cancels
     * the dialog and calls parent.continueAfterVersionCheck() so the caller can go on. The dialog
     * is kept in versionDlg.
     */
    protected void showUpdateDialog(final VersionInterface parent, int isForceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color="+getResources().getColor(R.color.blueish)+">A New Update is Available</font>"));
        builder.setPositiveButton("Update",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +  app.getPackageName())));
            }
        });
        if (isForceUpdate != 1) {
            builder.setNegativeButton("Dismiss",  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    parent.continueAfterVersionCheck();
                }
            });
        }
        // Back and outside touches do not close it, so with a forced update the only way out is
        // the Update button.
        builder.setCancelable(false);
        versionDlg = builder.show();
    }

    /**
     * Clears the application's current activity only when it is this one. A screen destroyed after
     * a newer one has resumed therefore leaves the newer screen's registration in place.
     */
    private void clearReferences(){
        if (this.equals(app.getCurrentActivity())) {
            app.setCurrentActivity(null);
        }
    }
    /**
     * Finds the view by id and attaches ViewClickerAnim's press animation, passing type, anim and
     * init through unchanged. The id must exist in the current layout, because otherwise
     * findViewById returns null and setOnTouchListener throws. The view is returned so callers can
     * add their own listeners.
     */
    public View initViewClick(int id, int type, float anim, float init){
        View temp = findViewById(id);
        temp.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, type, temp, anim, init));
        return temp;
    }

    /**
     * Same as above, using ViewClickerAnim's overload that has no initial value.
     */
    public View initViewClick(int id, int type, float anim){
        View temp = findViewById(id);
        temp.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, type, temp, anim));
        return temp;
    }
    /**
     * Sets up the top bar inside the layout's rlActivity root and the bottom nav held in the
     * inherited rvBtmNav. The layout must contain rlActivity.
     */
    protected void initTopToolbar(ToolbarCallback parent, int topBarType, String title, int btmNavType, int btmNavActive){
        setTopBarType(parent, (ViewGroup) findViewById(R.id.rlActivity), topBarType, title);
        setBtmNavType(rvBtmNav, btmNavType,btmNavActive);
    }

    public void setFeature(Context context, String activityName, String featureType, String featureStatus){
        openFeatureHandler.setFeature(context, activityName, featureType, featureStatus);
    }

    /**
     * Same steps as initTopToolbar.
     */
    protected void initTopToolbarMainActivity(ToolbarCallback parent, int topBarType, String title, int btmNavType, int btmNavActive){
        setTopBarType(parent, (ViewGroup) findViewById(R.id.rlActivity), topBarType, title);
        setBtmNavType(rvBtmNav, btmNavType,btmNavActive);
    }

    /**
     * Passing false applies the no-shadow background, and passing true applies the bottom shadow.
     */
    protected void topToolbarSetShadow(boolean disable){
        if(!disable) {
            rlMainBar.setBackgroundResource(R.drawable.view_no_shadow);
        } else {
            rlMainBar.setBackgroundResource(R.drawable.view_shadow_bottom);
        }
    }

    /**
     * Builds a sign-in client with the server client id (for an id token) and the email scope,
     * then signs it out. The completion listener is empty, so the method returns at once and the
     * result is never checked.
     */
    public void logoutGoogle(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }
    /**
     * Revokes the app's permissions with a Graph DELETE on /me/permissions/, then logs out of
     * LoginManager in the callback. onCompleted runs for both success and error responses, so the
     * local logout happens either way.
     */
    public void logoutFb(){
        new GraphRequest(
                AccessToken.getCurrentAccessToken(), "/me/permissions/", null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        LoginManager.getInstance().logOut();
                    }

                }
        ).executeAsync();
    }
    /**
     * Used when a screen starts without its extras. It shows the class name in a toast, then
     * finishes with RESULT_OK and an empty intent.
     */
    public void bundleError(){
        Intent data = new Intent();
        Toast.makeText(BaseActivity.this, "Bundle Error: "+this.getClass().getSimpleName() , Toast.LENGTH_LONG).show();
        setResult(RESULT_OK, data);
        finish();
    }
    /**
     * Same exit as bundleError, with the parse message shown in the toast.
     */
    public void parseJsonError(String msg){
        Intent data = new Intent();
        Toast.makeText(BaseActivity.this, "Oops, something wrong happened! Please note the error for us, if you'd like\n Error: " + msg, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK, data);
        finish();
    }
    /**
     * Reads the body once through getApiError. The stream is consumed here, so the caller cannot
     * read it again.
     */
    public void handleApiError(int statusCode, ResponseBody errorBody){
        handleApiError(getApiError(statusCode, errorBody));
    }
    /** The same for an error already read from its body, which can be read only once. */
    public void handleApiError(ErrorMsg errorMsg){
        Intent data = new Intent();
        // null means the body could not be parsed as an ErrorMsg.
        if(errorMsg == null) {
            Toast.makeText(getBaseContext(), "Oops, something wrong happened!", Toast.LENGTH_LONG).show();
        } else if (errorMsg.code == Constants.RESULT_LOGGED_OUT || errorMsg.code == Constants.CLEAR_ACTIVE_SESSION) {
            // Logout and session-clear codes become the result code without a toast, so the
            // calling screen can react. This class's onActivityResult forwards RESULT_LOGGED_OUT
            // further up.
            setResult(errorMsg.code, data);
        } else {
            Toast.makeText(getBaseContext(), "Oops, something wrong happened! We're very sorry. Please note the error for us, if you'd like\nCode:"+errorMsg.code+": "+errorMsg.message, Toast.LENGTH_LONG).show();
        }
        // Every branch ends the screen, including the null one.
        finish();
    }
    public void connFailure(String errorMsg){
        // Example: null gives the bare sentence, while "timeout" gives it with "(timeout)"
        // appended.
        String message = "Oops, an connection error occurred, please try again"+(errorMsg == null?"":"("+errorMsg+")");
        // With no connected network, the lost-connection message replaces the detail.
        Toast.makeText(BaseActivity.this, !isNetworkAvailable()? "Your connection has been lost, please try to reconnect": message, Toast.LENGTH_LONG).show();
    }
    /**
     * Parses the body as ErrorMsg JSON. Any exception, including one from a null body or non-JSON
     * text, leaves the result null. statusCode is not read.
     */
    public ErrorMsg getApiError(int statusCode, ResponseBody errorBody){
        ErrorMsg errorMsg = null;
        try {
            errorMsg = new Gson().fromJson(errorBody.charStream(), ErrorMsg.class);
        } catch (Exception e) {

        }
        return errorMsg;
    }
    /**
     * Unlike handleApiError, only RESULT_LOGGED_OUT ends the screen. Any other error shows in a
     * snackbar and the screen stays open. The layout needs rlActivity as the snackbar's anchor.
     */
    public void showApiError(int statusCode, ResponseBody errorBody){
        ErrorMsg errorMsg = null;
        try {
            errorMsg = new Gson().fromJson(errorBody.charStream(), ErrorMsg.class);

        } catch (Exception e) {

        }
        if(errorMsg != null && errorMsg.code == Constants.RESULT_LOGGED_OUT) {
            setResult(Constants.RESULT_LOGGED_OUT, new Intent());
            finish();
        } else {
            // a body that is no error message (empty, or a page of the server's) gets the general one
            Snackbar.make(findViewById(R.id.rlActivity), errorMsg == null ? "Oops, something wrong happened!" : errorMsg.message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * For the listed codes this screen sets the same result and finishes, so one code from a child
     * unwinds every screen below it that extends this class. Any other result code leaves this
     * screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Constants.RESULT_LOGGED_OUT || resultCode == Constants.RESULT_LOGGED_OUT_NO_MSG) {
            setResult(resultCode, new Intent());
            finish();
        } else if(resultCode == Constants.RETURN_TO_LANDING ||
                resultCode == Constants.OTP_VERIFIED ||
                resultCode == Constants.SOCIAL_OTP_VERIFICATION ||
                resultCode == Constants.RETURN_TO_LANDING_NO_DATA ||
                resultCode == Constants.OPEN_COURSE_DETAILS ||
                resultCode == Constants.OPEN_PACKAGE_DISPLAY ||
                resultCode == Constants.RETURN_MAIN_STUDENT_ACT ||
                resultCode == Constants.OPEN_LOGIN_PAGE ||
                resultCode == Constants.LOGIN_SUCCESS) {
            setResult(resultCode, new Intent());
            finish();
        } else if (resultCode == Constants.OPEN_COURSE_DETAILS) {
            setResult(resultCode, new Intent());
            finish();
        }
    }
    /**
     * Turns on JavaScript and DOM storage, exposes this activity to page scripts as JSInterface
     * and hides zoom controls. The cache is bypassed when enableCache is false. Remote debugging
     * is enabled only when debug is true, the SDK is 19 or higher and the app is built debuggable.
     * Call it after setContentView, since it looks up rlWvLoader.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(WebView wv, Boolean enableCache, Boolean debug){
        try {
            // Uses a hardware layer from API 19 on and a software layer below that.
            if (Build.VERSION.SDK_INT >= 19) {
                wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebSettings webSettings = wv.getSettings();
            webSettings.setJavaScriptEnabled(true);
            if (!enableCache) {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            webSettings.setDomStorageEnabled(true);

            wv.addJavascriptInterface(this, "JSInterface");

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser.
            wv.setWebViewClient(new WebViewClient());
            wv.setWebChromeClient(new WebChromeClient());
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);

            rlWvLoader = findViewById(R.id.rlWvLoader);
            // Replaces the chrome client set a few lines above, so only this one is active. It
            // hides the loader at 100% progress.
            wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if(progress == 100) {
                        rlWvLoader.setVisibility(View.GONE);
                    }
                }
            });
            if(debug && android.os.Build.VERSION.SDK_INT >= 19) {
                // Bitwise test of the debuggable flag in the installed app's info.
                if( 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) ) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        } catch(Exception exe) {
            // Setup failures are sent to the server, tagged with this method's name, instead of
            // being thrown.
            JsonObject details = new JsonObject();
            details.addProperty("exception", exe.toString());
            details.addProperty("file_name", "baseActivity_initWebView");
            logToServer(details);
        }
    }


    /**
     * Returns false when there is no active network or it is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Adds the device maker, model, OS release and the signed-in user's fields to details, then
     * queues them as JSON through customLog with the stored key and org id. A toast reports a
     * non-success reply or a failed call. If adding the fields throws, parseJsonError finishes the
     * screen, but the send is still queued.
     */
    public void logToServer(JsonObject details) {
        try {
            details.addProperty("manufacturer", Build.MANUFACTURER);
            details.addProperty("modelName", Build.MODEL);
            details.addProperty("versionRelease", Build.VERSION.RELEASE);

            details.addProperty("userUsername", sharedPrefs.getUserUsername());
            details.addProperty("userEmail", sharedPrefs.getUserEmail());
            details.addProperty("userId", sharedPrefs.getUserId());
            details.addProperty("userName", sharedPrefs.getName());
        }catch (Exception e){
            parseJsonError(e.getMessage());
        }
        apiService.customLog(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), new Gson().toJson(details)).enqueue(new Callback<BasePacket>() {
            @Override
            public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                if(!response.isSuccessful()){
                    Toast.makeText(getApplicationContext(), "Error occurred while sending logs", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<BasePacket> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Fail to send logs", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Without a network this only shows a toast. Otherwise it blocks the screen with a loader and
     * calls the logout API. On success it clears notifications, marks the user logged out, signs
     * out of the social providers, unsubscribes push channels and wipes stored prefs. It then
     * finishes with RESULT_LOGGED_OUT_NO_MSG, so onActivityResult closes the screens below too. On
     * an error reply or failure the loader is hidden and the screen stays.
     */
    public void logoutUser(){
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "No internet connection, please try again", Toast.LENGTH_LONG).show();
        } else {
            loaderShowBlock(true, false,  "Please wait while we log you out.");
            apiService.logout(sharedPrefs.getApiKey()).enqueue(new Callback<BasePacket>() {
                @Override
                public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                    if(response.isSuccessful()) {
                        nm.cancelAll();
                        sharedPrefs.setLoggedIn(false);
                        // Each social sign-out runs only when that provider has a token stored.
                        if(AccessToken.getCurrentAccessToken() != null){
                            logoutFb();
                        }
                        if(sharedPrefs.getGoogleToken() != null) {
                            logoutGoogle();
                        }
                        pusher.unsubscribeChannelsLogout(getBaseContext());
                        sharedPrefs.clearSharedPrefs();

                        Toast.makeText(getApplicationContext(), "Logout successful", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        setResult(Constants.RESULT_LOGGED_OUT_NO_MSG, data);
                        finish();
                    } else {
                        loaderHideNonAnim();
                        Toast.makeText(getApplicationContext(), "Error occurred while logout", Toast.LENGTH_SHORT).show();
                    }

                }
                @Override
                public void onFailure(Call<BasePacket> call, Throwable t) {
                    loaderHideNonAnim();
                    Toast.makeText(getApplicationContext(), "Fail to send logs", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
    /**
     * Checks write-storage permission on the current activity. On API 23 and above without the
     * permission, it starts the system request with code 1 and returns false at once. The answer
     * arrives later in the permission callback, so the caller has to try again. Below 23 it
     * returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(app.getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(app.getCurrentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * Shows a notice with only a Dismiss button on the current activity. The button colour is set
     * after show(), because getButton returns the button only once the dialog has been shown.
     */
    public void payNowDisableDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(app.getCurrentActivity());
        builder.setTitle( Html.fromHtml("<font color='-65536'>Payment Incomplete!</font>"));
        builder.setMessage("This section is not available for free preview.")
                .setCancelable(false)
                .setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

        Button buttonbackground = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonbackground.setTextColor(getResources().getColor(R.color.CSEred));
    }

    /**
     * Deletes the Firebase instance id off the main thread, since that call blocks. The string
     * params are not read, and an IOException is only printed.
     */
    public class RemoveToken extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Run with execute(url, fileName). The file is saved in a subfolder of the public Downloads
     * directory while a loader blocks the screen, and afterwards it is opened as a PDF. outputFile
     * stays non-null only when every step succeeded, and onPostExecute uses that as its success
     * flag.
     */
    public class DownloadAllFile extends AsyncTask<String, Void, Void> {
        File apkStorage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderShowBlock(true,false,"Please wait! Downloading...");
        }

        @Override
        protected void onPostExecute(Void result) {

            loaderHideNonAnim();

            try {
                if (outputFile != null) {
                    // Rebuilds the path doInBackground wrote to, from the same subfolder and
                    // dl_file_name.
                    File fileApk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/AlphaMaths/"+dl_file_name);
                    Uri uri = Uri.fromFile(fileApk);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                "No Application available to view PDF",
                                Toast.LENGTH_SHORT).show();
                    }

                    // Shown whenever the file was saved, including when no PDF viewer was found.
                    Toast.makeText(getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Downloaded Failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            String downloadUrl = arg0[0];
            // Stored in the outer field so onPostExecute can rebuild the same path.
            dl_file_name = arg0[1];
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                c.getResponseCode();

                apkStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/AlphaMaths");
                if (!apkStorage.exists()) {
                    // mkdir creates only the last folder, so the Downloads directory itself must
                    // already exist.
                    apkStorage.mkdir();
                }

                outputFile = new File(apkStorage,dl_file_name);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }

                // Copies the body in 1 KB chunks. Try-with-resources closes both streams, and
                // finally disconnects even when a read throws.
                try (FileOutputStream fos = new FileOutputStream(outputFile); InputStream is = c.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len1;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception marks the download as failed for onPostExecute.
                outputFile = null;
            }
            return null;
        }
    }
}

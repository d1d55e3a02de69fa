/*
 * Hosts a paper-based test across two WebViews: one shows the test sheet, the other the page where
 * the user's answer images are uploaded. onCreate reads the exercise and class ids from the
 * launching intent and builds both page URLs from them, the stored API key and the organisation
 * id. It then exposes the activity to both pages as the JavaScript object JSInterface, and the
 * pages call back through passImagesToSave and saveSuccess. An upload result arriving in
 * onActivityResult is pushed into the image page with imageUploaded, and savePaperBasedTest hands
 * the stored image string to the test page. A successful save ends the activity with RESULT_OK.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.BuildConfig;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Test.Anim.PaperBasedMainAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.UploadFilePacket;
import com.google.gson.Gson;

public class PaperBasedMain extends PaperBasedMainAnim
{
    public WebView wvTest;
    public TextView tvUploadImg;
    public TextView tvBackToTest;
    public TextView tvOpenImgCapture;
    public TextView tvSubmitTest;
    public WebView wvUserImgs;

    public View llTestSheet;
    public View llUserAnswers;

    /**
     * Read from the intent extras. Bundle.getInt yields 0 for a missing key, and with no extras at
     * all both ids stay 0 and exerciseName stays null.
     */
    int exercise_id;
    int class_id;
    String exerciseName;

    /**
     * Set by the page through passImagesToSave and read by savePaperBasedTest; it stays null until
     * the page first calls in.
     */
    String saveImageStr;

    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_based_main);

        Intent i = getIntent();
        Bundle b = i.getExtras();

        if (b != null)
        {
            exercise_id = b.getInt("exercise_id");
            class_id = b.getInt("class_id");
            exerciseName = b.getString("exercise_name");
        }
        else
            bundleError();

        initViews();

        // Runs after the extras are read, so the toolbar title is the exercise name from the
        // intent.
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, exerciseName, Toolbars.BTM_NONE, R.array.mainNavBar);

        // Hardware layers are used from KitKat on and software layers on older releases; the image
        // WebView below makes the same choice.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            wvTest.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wvTest.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings testWebSettings = wvTest.getSettings();
        testWebSettings.setJavaScriptEnabled(true);
        // The same activity instance is registered in both WebViews under one name, so either page
        // can call passImagesToSave and saveSuccess.
        wvTest.addJavascriptInterface(this, "JSInterface");
        testWebSettings.setBuiltInZoomControls(true);
        testWebSettings.setDisplayZoomControls(false);
        String testPageUrl = getTestPaperUrl();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            wvUserImgs.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wvUserImgs.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings userImgWebSettings = wvUserImgs.getSettings();
        userImgWebSettings.setJavaScriptEnabled(true);
        wvUserImgs.addJavascriptInterface(this, "JSInterface");
        userImgWebSettings.setBuiltInZoomControls(true);
        userImgWebSettings.setDisplayZoomControls(false);
        String userImgUrl = getUserImgUploadUrl();

        wvTest.loadUrl(testPageUrl);
        wvUserImgs.loadUrl(userImgUrl);

    }

    private void initViews()
    {
        wvTest = findViewById(R.id.wvTest);
        wvUserImgs = findViewById(R.id.wvUserImgs);
        tvUploadImg = findViewById(R.id.tvUploadImg);
        tvBackToTest = findViewById(R.id.tvBackToTest);
        tvOpenImgCapture = findViewById(R.id.tvOpenImgCapture);
        tvSubmitTest = findViewById(R.id.tvSubmitTest);

        llTestSheet = findViewById(R.id.llTestSheet);
        llUserAnswers = findViewById(R.id.llUserAnswers);

        // Starts the answers panel one screen width to the right, so only the test sheet is in
        // view at first.
        llUserAnswers.setTranslationX(screenWidth);

        // Each button gets the shared press animation from ViewClickerAnim, with its own integer
        // code (1, 0, 2, 3) and the value 0.8F passed through.
        tvUploadImg.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 1, tvUploadImg, 0.8F));
        tvBackToTest.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 0, tvBackToTest, 0.8F));
        tvOpenImgCapture.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 2, tvOpenImgCapture, 0.8F));
        tvSubmitTest.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 3, tvSubmitTest, 0.8F));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // setWebContentsDebuggingEnabled needs KitKat, so remote debugging of the pages is turned
        // on only for debug builds on KitKat or later.
        if (BuildConfig.DEBUG && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);

        loaderHide();
    }

    @JavascriptInterface
    public void passImagesToSave(String value)
    {
        saveImageStr = value;
    }

    @JavascriptInterface
    public void saveSuccess()
    {
        // Bridge methods are invoked off the main thread, so the dialog is built and shown through
        // runOnUiThread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaperBasedMain.this);
        // The dialog is not cancelable, so Ok is the only way out; it returns RESULT_OK with an
        // empty intent and closes the activity.
        builder.setMessage("Your Test has been submitted succesfully!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
            }
        });
    }

    public void savePaperBasedTest()
    {
        // saveImageStr is inserted unquoted into a javascript: URL, so the page must have supplied
        // a valid JavaScript argument. If passImagesToSave has not run yet, the call becomes
        // savePaperBasedTest(null).
        wvTest.loadUrl("javascript:savePaperBasedTest("+saveImageStr+")");
    }

    private String getTestPaperUrl()
    {
        // With exercise_id 12 and class_id 3, this gives BASE_DOMAIN +
        // webviews/testinterface.php?apikey=K&ORGID=O&type=exercise&id=12&is_paper_based=1&class_id=3
        // for key K and org O.
        return ((App) App.getApplication()).BASE_DOMAIN + "webviews/testinterface.php?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&type=exercise&id=" + exercise_id + "&is_paper_based=1&class_id=" + class_id;
    }

    private String getUserImgUploadUrl()
    {
        return ((App) App.getApplication()).BASE_DOMAIN + "webviews/testevaluation.php?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 with RESULT_OK is handled. The media extra is a JSON string decoded
        // into UploadFilePacket, and nothing is sent to the page when the packet carries no
        // fileDetails.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                String url =  data.getExtras().getString("media");
                final UploadFilePacket packet = gson.fromJson(url, UploadFilePacket.class);

                if (packet.fileDetails != null)
                {
                    // Posted to the WebView so the javascript: call runs on its UI thread; the
                    // file URL is wrapped in double quotes as a JavaScript string argument to
                    // imageUploaded.
                    wvUserImgs.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String url = "javascript:imageUploaded(\"" + packet.fileDetails.url+ "\")";
                            wvUserImgs.loadUrl(url);
                        }
                    });
                }
            }
        }
    }
}

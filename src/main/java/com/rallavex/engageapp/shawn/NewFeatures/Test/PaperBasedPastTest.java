/*
 * Shows a finished paper-based attempt in two WebViews: the test paper and the user's answers.
 * Both are fetched for the attempt id and type given in the intent extras, together with the
 * stored API key and organisation id. The answers view starts one screen width to the right, out
 * of view beside the test paper. The toolbar is set up last and titled with the exercise name from
 * the extras.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Test;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Test.Anim.PaperBasedPastTestAnim;

public class PaperBasedPastTest extends PaperBasedPastTestAnim
{
    /**
     * When no extras arrive, attempt_id is 0 and type and exerciseName are null.
     */
    int attempt_id;
    String type;
    String exerciseName;

    public WebView wvPastTest;
    public Button btnViewTest;
    public Button btnViewUserAnswers;
    public Button btnClose;
    public WebView wvUserAnswers;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_based_past_test);

        Intent i = getIntent();
        Bundle b = i.getExtras();

        if (b != null)
        {
            attempt_id = b.getInt("attempt_id");
            type = b.getString("type");
            exerciseName = b.getString("exercise_name");
        }
        else
            bundleError();

        initViews();

        wvUserAnswers.setTranslationX(screenWidth);

        // For type quiz and attempt 7 this URL ends in &type=quiz&attempt_id=7. The answers URL
        // below differs only in pointing to testevaluation.php.
        String testPaper_URL = ((App) App.getApplication()).BASE_DOMAIN + "webviews/testinterface.php?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&type=" + type + "&attempt_id=" + attempt_id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wvPastTest.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wvPastTest.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // No JSInterface object is registered here, unlike in PaperBasedMain, so these pages get
        // no bridge into the activity.
        wvPastTest.getSettings().setJavaScriptEnabled(true);
        wvPastTest.loadUrl(testPaper_URL);
        wvPastTest.getSettings().setDisplayZoomControls(false);

        String userTest_URL = ((App) App.getApplication()).BASE_DOMAIN + "webviews/testevaluation.php?apikey=" + sharedPrefs.getApiKey() + "&ORGID=" + sharedPrefs.getOrgId() + "&type=" + type + "&attempt_id=" + attempt_id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wvUserAnswers.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wvUserAnswers.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        wvUserAnswers.getSettings().setJavaScriptEnabled(true);
        wvUserAnswers.loadUrl(userTest_URL);
        WebSettings userWebSettings = wvUserAnswers.getSettings();
        // Pinch zoom is enabled for the answers page, with the on-screen zoom buttons hidden.
        userWebSettings.setBuiltInZoomControls(true);
        userWebSettings.setDisplayZoomControls(false);

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, exerciseName, Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    private void initViews()
    {
        wvPastTest = findViewById(R.id.wvPastTest);
        wvUserAnswers = findViewById(R.id.wvUserAnswers);
        btnViewTest = findViewById(R.id.btnViewTest);
        btnViewUserAnswers = findViewById(R.id.btnViewUserAnswers);
        btnClose = findViewById(R.id.btnClose);


    }
}

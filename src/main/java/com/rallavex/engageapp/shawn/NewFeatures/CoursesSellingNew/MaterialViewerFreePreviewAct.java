/*
 * Shows one class recording through the Vimeo web player. The long extra vimeoUrl is a numeric
 * video id, and it is appended to VIMEO_PLAYER to form the page that is loaded.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew;

import android.os.Bundle;
import android.webkit.WebView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;

/**
 * Plays a recorded live class in a WebView: the Vimeo player of the video whose id comes as
 * vimeoUrl.
 */
public class MaterialViewerFreePreviewAct extends GenericWebviewActAnim {
    public static final String VIMEO_PLAYER = "https://player.vimeo.com/video/";
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_viewer_free_preview);
        // The extra is read as a long, so a sender must put it with putExtra(long); an extra
        // missing or of another type reads as the default -1.
        long vimeoId = getIntent().getLongExtra("vimeoUrl", -1);
        // A negative id means no video was passed, so bundleError is called.
        if (vimeoId < 0) {
            bundleError();
        }
        webView = findViewById(R.id.webView);
        initWebView(webView, app.enableCache, false);
        webView.loadUrl(VIMEO_PLAYER + vimeoId);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Class Recording", Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    /**
     * The player page brings its own content, so only the end of the entry animation decides when
     * the data animates in; dataReceived is ignored.
     */
    @Override
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (animFinished) {
            animateDataIn();
        }
    }
}

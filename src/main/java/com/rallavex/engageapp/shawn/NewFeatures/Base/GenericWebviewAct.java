/*
 * Shows a web page full screen. It reads url, getParams and toolbar options from the intent.
 * Key/value pairs in getParams and then in url override the toolbar title and can name an
 * announcement to open. The combined address is loaded into a WebView set up by initWebView, and
 * the toolbar is either shown with a 50dp content margin or hidden. populatePage waits until both
 * the data and animation flags are set before attaching the handler that opens the announcement,
 * then animates the content in.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Interfaces.AndroidConnInterface;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;

import java.net.URLDecoder;
import java.util.regex.Pattern;

public class GenericWebviewAct extends GenericWebviewActAnim implements AndroidConnInterface {

    /**
     * Extra query text appended to url when loading. It is also scanned for toolbar and
     * announcement keys.
     */
    public String getParams = "";
    public String url;
    public RelativeLayout rlData;
    public String toolbarTitle = "";
    public Boolean showToolbar  = false;
    public boolean isFirstLoad = true;
    // -1 means no announcement to open
    int announcementId = -1;
    protected WebView webView;
    public int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_webview);
        Bundle  b = getIntent().getExtras();
        if (b == null) {
            bundleError();
        } else {
            url = b.getString("url");
            getParams = b.getString("getParams","");
            showToolbar = b.getBoolean("showToolbar",false);
            toolbarTitle = b.getString("toolbarTitle", "");
            // Splits on a literal & (Pattern.quote stops it being read as a regex) and matches
            // keys with contains. Example: "showToolbar=News&announcementId=12" shows the toolbar
            // titled News and sets announcementId to 12. A non-numeric id leaves it at -1.
            String[] getVarFromUrl = getParams.split(Pattern.quote("&"));
            for (int i = 0; i < getVarFromUrl.length; i++) {
                String getvar = getVarFromUrl[i];
                // a parameter without "=", or with nothing after it, has an empty value
                String[] pair = getvar.split(Pattern.quote("="));
                String value = pair.length > 1 ? pair[1] : "";
                if (getvar.contains("showToolbar")) {
                    showToolbar = true;
                    toolbarTitle = value;
                }
                if(getvar.contains("announcementId")){
                    try {
                        announcementId =  Integer.parseInt(value);
                    } catch (NumberFormatException ignored) {
                        // no announcement id: none to open
                    }
                }
                if (getvar.contains("toolbarTitle")) {
                    toolbarTitle = value;
                }
            }
            // The same scan runs over url second, so its values override those from getParams.
            // Example: ".../page?toolbarTitle=Help" gives the title Help.
            getVarFromUrl = url.split(Pattern.quote("&"));
            for (int i = 0; i < getVarFromUrl.length; i++) {
                String getvar = getVarFromUrl[i];
                // a parameter without "=", or with nothing after it, has an empty value
                String[] pair = getvar.split(Pattern.quote("="));
                String value = pair.length > 1 ? pair[1] : "";
                if (getvar.contains("showToolbar")) {
                    showToolbar = true;
                    toolbarTitle = value;
                }
                if(getvar.contains("announcementId")){
                    try {
                        announcementId =  Integer.parseInt(value);
                    } catch (NumberFormatException ignored) {
                        // no announcement id: none to open
                    }
                }

                if (getvar.contains("toolbarTitle")) {
                    toolbarTitle = value;
                }
            }
        }
        try {
            // Decodes percent escapes and plus signs, so "My%20Page" becomes "My Page". On a bad
            // escape the raw text is kept.
            toolbarTitle = URLDecoder.decode(toolbarTitle, "UTF-8");
        } catch (Exception ignored) {
        }
        rlData = findViewById(R.id.rlData);
        webView = findViewById(R.id.webView);
        initWebView(webView, app.enableCache,true);
        if(!getParams.equals("")) {
            // A url with a query of its own takes the params after it, as one query
            webView.loadUrl(url + (url.contains("?") ? "&" : "?") + getParams.replaceFirst("^&", ""));
        } else {
            webView.loadUrl(url);
        }
        if(showToolbar) {
            initTopToolbar(this, SIMPLE_TOOLBAR, toolbarTitle, BTM_NONE,R.array.mainNavBar);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // Pushes the content down by 50dp converted with the screen density so the toolbar
            // does not cover it. For example, density 2 gives 100px.
            relativeParams.setMargins(0, Math.round(StaticHelperFunctions.convertDpToPx(50, getResources().getDisplayMetrics().density)), 0, 0);
            rlData.setLayoutParams(relativeParams);
        } else {
            initTopToolbar(this, NONE_GONE, toolbarTitle, BTM_NONE,R.array.mainNavBar);
        }
        setAndroidParent(this,webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentGenericPage(webView.getUrl());
        populatePage(true, false);
        if(isFirstLoad){
            isFirstLoad = false;
        } else {
            // Runs on every resume after the first, so the page needs a global pageRefresh
            // function.
            webView.loadUrl("javascript:pageRefresh();");
        }
    }

    @Override
    public void loadUrl(String str) {
        webView.loadUrl(str);
    }
    /**
     * pageLoad sets isDataRecv and animDone sets isAnimFinished, in either order. Once both are
     * true, it replaces initWebView's chrome client with one that hides the loader at 100% and,
     * when an announcement id was given, calls openNotificationAnnouncement in the page, then it
     * starts the enter animation. onResume passes pageLoad true, so the rest happens when a caller
     * passes animDone true.
     */
    public void populatePage(boolean pageLoad, boolean animDone){
        if (pageLoad) {
            isDataRecv = true;
        }
        if (animDone) {
            isAnimFinished = true;
        }
        if (isDataRecv && isAnimFinished) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if(progress == 100) {
                        rlWvLoader.setVisibility(View.GONE);
                        if(announcementId!=-1) {
                            webView.loadUrl("javascript:openNotificationAnnouncement("+announcementId+");");
                        }
                    }
                }
            });
            animateDataIn();
        }
    }
}

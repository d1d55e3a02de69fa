package com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.Sqlite.OfflineFiles;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;

/**
 * The downloads screen: a local page (assets/downloads.html) listing the offline downloads, with
 * live progress pushed in by App through the page's updateDownload(status, id, progress, total).
 * Opening it starts the queue. The page reaches OfflineFiles and DownloadHandler through the
 * "JSInterface" bridge below; bridge calls arrive off the main thread, so whatever changes state
 * runs on it.
 */
public class AsyncDownloadAct extends BaseActivity implements ToolbarCallback {
    public static final String PAGE_URL = "file:///android_asset/downloads.html";

    public WebView webView;
    public RelativeLayout rlData;
    OfflineFiles offlineFiles;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_async_download);
        offlineFiles = new OfflineFiles(this);

        rlData = findViewById(R.id.rlData);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Downloads", Toolbars.BTM_NONE, R.array.mainNavBar);
        webView = findViewById(R.id.webView);
        initWebView(webView, app.enableCache, true);
        webView.loadUrl(PAGE_URL);

        app.downloadHandler.getNextDownload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
        if (isFirstLoad) {
            rlData.setTranslationX(screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_LEFT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        }
    }

    /**
     * The page slides in once the toolbar has, and the loader goes.
     */
    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == LOAD_PAGE && isFirstLoad) {
            isFirstLoad = false;
            ObjectAnimator anim = animationUtil.oaHelper(rlData, "translationX", screenWidth, 0, 350L, 0, new OvershootInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loaderHide();
                }
            });
            anim.start();
        }
    }

    @Override
    public void callback_onBackClicked() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Every download row, oldest first, each with its bytes on disk (JSON array).
     */
    @JavascriptInterface
    public String getDownloadList() {
        return gson.toJson(offlineFiles.getDownloadList());
    }

    /**
     * Every offline video row, by class (JSON array).
     */
    @JavascriptInterface
    public String getVideoList() {
        return gson.toJson(offlineFiles.getVideoList());
    }

    /**
     * Deletes a download's file and row, and its video row; not while it is being fetched. The
     * page's showLists() runs afterwards.
     */
    @JavascriptInterface
    public void deleteDownload(final long dlId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (app.downloadHandler.isDownloading(dlId)) {
                    Toast.makeText(AsyncDownloadAct.this, "Please wait for this download to finish", Toast.LENGTH_SHORT).show();
                    return;
                }
                DownloadItem item = offlineFiles.getDownload(dlId);
                if (item != null) {
                    offlineFiles.deleteDownload(dlId);
                    if (item.type == Constants.DL_OFFLINE_VIDEO) {
                        offlineFiles.deleteVideo(item.itemId);
                    }
                }
                webView.loadUrl("javascript:showLists()");
            }
        });
    }

    /**
     * Puts a stopped or failed download back in the queue, then continues the queue.
     */
    @JavascriptInterface
    public void continueDownload(final long dlId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadItem item = offlineFiles.getDownload(dlId);
                if (item != null && item.status != Constants.DL_COMPLETED && !app.downloadHandler.isDownloading(dlId)) {
                    offlineFiles.updateDownloadStatus(dlId, Constants.DL_PAUSE);
                }
                app.downloadHandler.getNextDownload();
                webView.loadUrl("javascript:showLists()");
            }
        });
    }
}

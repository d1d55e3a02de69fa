package com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.util.Constants;

/**
 * A thin strip at the bottom of the current screen that shows the running download's name and
 * percentage. App moves it from screen to screen (removeDL, then newActivity); it is shown only
 * while a download runs, and not on the downloads screen, whose page shows the progress itself.
 */
public class AsyncDownloadSmallDisplay implements DownloadListener {
    private final DownloadHandler downloadHandler;
    private View strip;
    private ProgressBar pbSmallDL;
    private TextView tvSmallDL;
    private long lastProgress;
    private long lastTotal;

    public AsyncDownloadSmallDisplay(DownloadHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
        downloadHandler.setDisplay(this);
    }

    /**
     * Adds the strip to the activity's content view. activity may be null (no screen is current).
     */
    public void newActivity(Activity activity) {
        if (activity == null || activity instanceof AsyncDownloadAct) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        strip = LayoutInflater.from(activity).inflate(R.layout.view_async_download_small, content, false);
        pbSmallDL = strip.findViewById(R.id.pbSmallDL);
        tvSmallDL = strip.findViewById(R.id.tvSmallDL);
        content.addView(strip);
        show(downloadHandler.downloadStatus);
    }

    public void removeDL() {
        if (strip != null && strip.getParent() != null) {
            ((ViewGroup) strip.getParent()).removeView(strip);
        }
        strip = null;
    }

    @Override
    public void progressUpdate(long status, long dlId, long progress, long total) {
        lastProgress = progress;
        lastTotal = total;
        show(status);
    }

    private void show(long status) {
        if (strip == null) {
            return;
        }
        if (status != Constants.DL_DOWNLOADING) {
            strip.setVisibility(View.GONE);
            return;
        }
        int percent = lastTotal > 0 ? Math.round(lastProgress * 100.0f / lastTotal) : 0;
        String name = downloadHandler.currentItem == null ? "" : downloadHandler.currentItem.name;
        pbSmallDL.setProgress(percent);
        tvSmallDL.setText("Downloading " + name + "  " + percent + "%");
        strip.setVisibility(View.VISIBLE);
    }
}

package com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rallavex.engageapp.shawn.Sqlite.OfflineFiles;
import com.rallavex.engageapp.shawn.Utils.FileHandler;
import com.rallavex.engageapp.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the offline download queue one file at a time. getNextDownload takes the oldest queued row
 * (status DL_PAUSE) from OfflineFiles, marks it DL_DOWNLOADING and fetches its url on a background
 * thread into FileHandler's folder under the row's filename. Progress goes to the listener (App)
 * and to the small display on the main thread: DL_DOWNLOADING while bytes arrive, then
 * DL_COMPLETED with progress equal to total, or DL_ERROR (the row is then marked DL_ERROR and
 * stays out of the queue until it is continued). The listener writes the reported status back
 * into downloadStatus, and marks the row complete itself.
 */
public class DownloadHandler {
    /**
     * Status of the last report; DL_DOWNLOADING while a file is being fetched.
     */
    public int downloadStatus = Constants.DL_STOP;
    /**
     * The row being fetched, or the last one fetched.
     */
    public DownloadItem currentItem;

    private final Context context;
    private final DownloadListener listener;
    private DownloadListener display;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadHandler(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A second receiver of the reports, called after the listener (AsyncDownloadSmallDisplay).
     */
    public void setDisplay(DownloadListener display) {
        this.display = display;
    }

    /**
     * Starts the oldest queued download unless one is running. Returns the row started, or null
     * when one is running or none is queued.
     */
    public DownloadItem getNextDownload() {
        if (downloadStatus == Constants.DL_DOWNLOADING) {
            return null;
        }
        OfflineFiles offlineFiles = new OfflineFiles(context);
        DownloadItem item = offlineFiles.getNextDownload();
        if (item == null) {
            return null;
        }
        offlineFiles.updateDownloadStatus(item.id, Constants.DL_DOWNLOADING);
        downloadStatus = Constants.DL_DOWNLOADING;
        currentItem = item;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(item);
            }
        }, "DownloadHandler").start();
        return item;
    }

    /**
     * True while the row with this id is being fetched.
     */
    public boolean isDownloading(long dlId) {
        return downloadStatus == Constants.DL_DOWNLOADING && currentItem != null && currentItem.id == dlId;
    }

    /**
     * The file is written from its start; a partial file left by an earlier try is overwritten.
     * total is the response's length, else the row's file_length, else -1 (unknown). Progress is
     * reported at each whole percent (each 64 KB when the length is unknown), never with progress
     * equal to total before the file is complete, since the listener takes that as the end.
     */
    private void fetch(DownloadItem item) {
        FileHandler fileHandler = new FileHandler(context);
        long progress = 0;
        long total = item.fileLength > 0 ? item.fileLength : -1;
        HttpURLConnection c = null;
        try {
            // The name comes from the server: the file must land in the folder itself.
            File file = fileHandler.getLocalFile(item.filename);
            if (!fileHandler.getLocalFile("").getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name " + item.filename);
            }
            c = (HttpURLConnection) new URL(item.url).openConnection();
            c.setRequestMethod("GET");
            c.connect();
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned HTTP " + c.getResponseCode());
            }
            if (c.getContentLengthLong() > 0) {
                total = c.getContentLengthLong();
            }
            long step = total > 0 ? Math.max(total / 100, 1) : 65536;
            long reported = 0;
            try (InputStream is = c.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    progress += len;
                    if (progress - reported >= step && (total <= 0 || progress < total)) {
                        reported = progress;
                        report(Constants.DL_DOWNLOADING, item.id, progress, total);
                    }
                }
            }
            report(Constants.DL_COMPLETED, item.id, progress, progress);
        } catch (Exception e) {
            new OfflineFiles(context).updateDownloadStatus(item.id, Constants.DL_ERROR);
            report(Constants.DL_ERROR, item.id, progress, total);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void report(final int status, final long dlId, final long progress, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.progressUpdate(status, dlId, progress, total);
                if (display != null) {
                    display.progressUpdate(status, dlId, progress, total);
                }
            }
        });
    }
}

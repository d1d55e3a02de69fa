package com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload;

/**
 * Receives the progress of the download that DownloadHandler is running, on the main thread.
 * status is one of the Constants DL_* values; progress and total are in bytes.
 */
public interface DownloadListener {
    void progressUpdate(long status, long dlId, long progress, long total);
}

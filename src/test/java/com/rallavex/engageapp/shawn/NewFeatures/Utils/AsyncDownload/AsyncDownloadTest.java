/*
 * Follows one offline video download end to end. A video from the backend's data is queued in
 * OfflineFiles, and AsyncDownloadAct picks the queued row up and fetches the file from the
 * backend. It then marks the download done, pushes the final progress into its WebView and reports
 * the completion to the backend. The test signs in as user 101 with org 11 before the activity
 * starts, and the report carries that user. The shadow below makes every WebView report full
 * progress, so the activity's page counts as loaded.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.rallavex.engageapp.App;
import com.rallavex.engageapp.shawn.Sqlite.OfflineFiles;
import com.rallavex.engageapp.shawn.Utils.FileHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AsyncDownloadTest.LoadedWebView.class)
public class AsyncDownloadTest {

    /** A page that has finished loading: App pushes progress only into a loaded page. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        /**
         * Only getProgress is replaced; every other WebView behaviour comes from ShadowWebView.
         */
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    @Test
    public void queuedVideoIsFetchedReportedAndCompleted() {
        BackendServer.start();
        App app = (App) RuntimeEnvironment.getApplication();
        app.sharedPrefs.setApiKey(BackendServer.data().signIn(101));
        app.sharedPrefs.setOrgId(11);
        JsonObject video = BackendServer.data().table("videos").get(0);
        JsonObject file = video.getAsJsonArray("video_array").get(0).getAsJsonObject();
        String fileName = file.get("file_name").getAsString();
        long size = file.get("file_size").getAsLong();
        OfflineFiles offlineFiles = new OfflineFiles(app);
        // Material 502, resolution 1 and class 201 go in here and come back in the completion
        // report. The download URL is BASE_DOMAIN plus the file's relative url from the backend
        // data.
        long videoId = offlineFiles.addNewOfflineVideo(502, 1, video.get("material_name").getAsString(), fileName,
                "", 201, "", 0, app.BASE_DOMAIN + file.get("url").getAsString(), size);
        // Saving the video also queued a download row, and the video row holds that row's id.
        long dlId = offlineFiles.getVideoItem(videoId).downloadId;

        AsyncDownloadAct act = Robolectric.buildActivity(AsyncDownloadAct.class).setup().get();

        // Status 4 is the value that takes a download off the queue, as OfflineFilesTest shows.
        waitFor(() -> offlineFiles.getDownload(dlId).status == 4);
        assertEquals(size, new FileHandler(app).getFileSize(fileName));
        // Both size arguments equal the file size once the download is complete. For a 2048-byte
        // file the call is updateDownload(4,id,2048,2048).
        assertEquals("javascript:updateDownload(4," + dlId + "," + size + "," + size + ")",
                shadowOf(act.webView).getLastLoadedUrl());
        // The report to the backend comes separately from the local completion, so the test waits
        // again.
        waitFor(() -> !BackendServer.data().downloadsCompleted().isEmpty());
        List<JsonObject> done = BackendServer.data().downloadsCompleted();
        // The last entry is taken as the report for this download.
        JsonObject last = done.get(done.size() - 1);
        assertEquals(101, last.get("userId").getAsInt());
        assertEquals(502, last.get("materialId").getAsInt());
        JsonObject details = last.getAsJsonObject("details");
        assertEquals(201, details.get("class_id").getAsInt());
        assertEquals(size, details.get("file_size").getAsLong());
        assertEquals(1, details.get("resolution").getAsInt());
    }

    /**
     * Polls for up to 10 seconds. Each round runs the tasks queued on the main looper, then sleeps
     * 20 ms so work on other threads can move on. A timeout or an interrupt fails the test.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

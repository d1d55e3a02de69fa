/*
 * Covers the OfflineFiles SQLite store. Saving an offline video also queues a download row, which
 * getNextDownload returns until that row's status becomes 4. A download row records when it was
 * added. Deleting a row reports whether anything was removed. Each test uses a store opened on
 * Robolectric's application.
 */
package com.rallavex.engageapp.shawn.Sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos.OfflineVideoItem;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineFilesTest {

    private final OfflineFiles files = new OfflineFiles(RuntimeEnvironment.getApplication());

    @Test
    public void savedVideoIsQueuedUntilComplete() {
        // Resolution 2 is stored as type_dat "360P", as the assertion below shows.
        long videoId = files.addNewOfflineVideo(31, 2, "Fractions", "31-360.mp4", "", 5, "", 0,
                "http://127.0.0.1:18089/videos/31-360.mp4", 2048);
        OfflineVideoItem video = files.getVideoItem(videoId);

        DownloadItem next = files.getNextDownload();
        assertNotNull(next);
        assertEquals(video.downloadId, next.id);
        assertEquals(videoId, next.itemId);
        assertEquals("360P", next.type_dat);

        // Status 4 counts as finished, so the queue has nothing left to return.
        files.updateDownloadStatus(next.id, 4);
        assertNull(files.getNextDownload());
    }

    @Test
    public void startDateSurvivesRoundTrip() {
        long before = System.currentTimeMillis();
        long id = files.addNewDownload("Fractions", "31-360.mp4", 0, "360P", 1, "http://127.0.0.1:18089/v.mp4", 2048);
        long after = System.currentTimeMillis();

        long startDate = files.getDownload(id).startDate;
        // The stored start date falls between clock readings taken before and after the insert, so
        // it is a millisecond time captured at insert.
        assertTrue(startDate >= before && startDate <= after);
    }

    @Test
    public void downloadAlreadyDeletedIsNotFoundAgain() {
        long id = files.addNewDownload("Fractions", "31-360.mp4", 0, "360P", 1, "http://127.0.0.1:18089/v.mp4", 2048);
        // The first delete removes the row and returns true; a second delete of the same id finds
        // nothing and returns false.
        assertTrue(files.deleteDownload(id));
        assertFalse(files.deleteDownload(id));
    }
}

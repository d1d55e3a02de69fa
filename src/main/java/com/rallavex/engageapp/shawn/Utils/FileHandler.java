package com.rallavex.engageapp.shawn.Utils;

import android.content.Context;

import com.rallavex.engageapp.util.Constants;

import java.io.File;

/**
 * Local files of offline videos, by file name, in one app-private folder:
 * filesDir/offlineVideos (Constants.LOCAL_STORAGE_VIDEO_DIR). A FileProvider names it with
 * {@code <files-path name="offline_videos" path="offlineVideos/"/>}.
 */
public class FileHandler {

    private final File dir;

    public FileHandler(Context context) {
        dir = new File(context.getFilesDir(), Constants.LOCAL_STORAGE_VIDEO_DIR);
    }

    /**
     * The file for this name; the folder is made if missing, the file is not.
     */
    public File getLocalFile(String filename) {
        dir.mkdirs();
        return new File(dir, filename);
    }

    /**
     * Bytes on disk, 0 when the file does not exist.
     */
    public long getFileSize(String filename) {
        return new File(dir, filename).length();
    }

    public boolean deleteFile(String filename) {
        return new File(dir, filename).delete();
    }
}

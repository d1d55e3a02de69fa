package com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos;

/**
 * One row of the offline_videos table: a video saved, or being saved, for offline play at one
 * resolution. fileSize is the full size expected; downloaded is what is on disk, filled in by the
 * readers that look at the file.
 */
public class OfflineVideoItem {
    public int videoId;
    public String name;
    public int materialId;
    public int resolution;
    public String filename;
    public String desc;
    public int classId;
    public String className;
    public int displayIndex;
    public String url;
    public long fileSize;
    public long downloadId;
    public long downloaded;

    public OfflineVideoItem(int videoId, String name, int materialId, int resolution, String filename, String desc,
                            int classId, String className, int displayIndex, String url, long fileSize, long downloadId) {
        this.videoId = videoId;
        this.name = name;
        this.materialId = materialId;
        this.resolution = resolution;
        this.filename = filename;
        this.desc = desc;
        this.classId = classId;
        this.className = className;
        this.displayIndex = displayIndex;
        this.url = url;
        this.fileSize = fileSize;
        this.downloadId = downloadId;
    }
}

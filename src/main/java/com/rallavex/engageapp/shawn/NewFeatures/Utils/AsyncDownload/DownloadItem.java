package com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload;

/**
 * One row of the downloads queue. status is one of Constants.DL_*, 0 while waiting; itemId is the
 * offline_videos row it fills (type 0); the dates are milliseconds. downloaded is the size on disk,
 * filled in by the readers that look at the file.
 */
public class DownloadItem {
    public long id;
    public String name;
    public String filename;
    public String url;
    public int type;
    public String type_dat;
    public long itemId;
    public int status;
    public long fileLength;
    public int time;
    public long startDate;
    public long finishDate;
    public long downloaded;

    public DownloadItem(long id, String name, String filename, String url, int type, String type_dat, long itemId,
                        int status, long fileLength, int time, long startDate, long finishDate) {
        this.id = id;
        this.name = name;
        this.filename = filename;
        this.url = url;
        this.type = type;
        this.type_dat = type_dat;
        this.itemId = itemId;
        this.status = status;
        this.fileLength = fileLength;
        this.time = time;
        this.startDate = startDate;
        this.finishDate = finishDate;
    }
}

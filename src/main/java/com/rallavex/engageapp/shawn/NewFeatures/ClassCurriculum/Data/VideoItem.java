package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

import java.util.ArrayList;

/**
 * A video material and the files it can be saved offline as. vimeo_url is 0 when the files come
 * with the file details; otherwise video_array comes from getVideoDownload. video_array is null
 * when there is no offline copy.
 */
public class VideoItem {
    public int material_id;
    public String material_name;
    public String description;
    public int vimeo_url;
    public ArrayList<VideoType> video_array;

    /**
     * One downloadable file. resolution is Constants.TYPE_240P to TYPE_1040P (1 to 5).
     */
    public static class VideoType {
        public int resolution;
        public long file_size;
        public String file_name;
        public String url;
    }
}

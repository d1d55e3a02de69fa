package com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket;

/**
 * Answer of uploadMedia: where the uploaded file is served.
 */
public class UploadFilePacket extends BasePacket {
    public FileDetails fileDetails;

    public static class FileDetails {
        public String url;
    }
}

package com.rallavex.engageapp.shawn.NewUtils;

/**
 * Results of a list of image downloads, per item value.
 */
public interface ImgListDLCallback {
    void imgDLProgressCallback(int downloadID, int progress, int total);

    /**
     * bytes is empty when the download failed.
     */
    void imgDLCompleteCallback(int downloadID, byte[] bytes);
}

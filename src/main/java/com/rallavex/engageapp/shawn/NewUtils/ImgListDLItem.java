package com.rallavex.engageapp.shawn.NewUtils;

/**
 * One image for ImgListDownloader: value comes back with its bytes in the callback.
 */
public class ImgListDLItem {
    public int value;
    public String img_url;

    public ImgListDLItem(int value, String img_url) {
        this.value = value;
        this.img_url = img_url;
    }
}

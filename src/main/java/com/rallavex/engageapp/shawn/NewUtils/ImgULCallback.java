package com.rallavex.engageapp.shawn.NewUtils;

/**
 * A capture screen that uploads its cropped image: CameraCrop calls upload() once the crop is
 * shown.
 */
public interface ImgULCallback {
    void upload();
}

package com.rallavex.engageapp.shawn.NewUtils;

import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;

/**
 * Result of one user's picture: status 1 when user.imgBytes holds the image, 0 otherwise.
 */
public interface ImgDLCallback {
    void imgDLCompleteCallback(int callbackValue, UserSQL user, int status);
}

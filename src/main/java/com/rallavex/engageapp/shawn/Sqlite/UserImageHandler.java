package com.rallavex.engageapp.shawn.Sqlite;

import android.content.Context;
import android.text.TextUtils;

import com.rallavex.engageapp.shawn.NewUtils.ImgDLCallback;
import com.rallavex.engageapp.shawn.NewUtils.ImgDownloader;
import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;

import java.util.ArrayList;

/**
 * One user's picture over the cached image table: storeUser records the url at sign-in, getUser
 * gives the picture from the cache or downloads it once, stores it and passes it on.
 */
public class UserImageHandler extends UserImageTable implements ImgDLCallback {

    ImgDLCallback parent;

    public UserImageHandler(Context context) {
        this(context, null);
    }

    public UserImageHandler(Context context, ImgDLCallback parent) {
        super(context);
        this.parent = parent;
    }

    /**
     * Adds the user, or on a new url replaces it and drops the old picture. False when the write
     * fails.
     */
    public boolean storeUser(int userId, String imgUrl) {
        ArrayList<UserSQL> found = searchByIds(String.valueOf(userId), "");
        if (found.isEmpty()) {
            return addNewUser(userId, imgUrl) != -1;
        }
        String oldUrl = found.get(0).img_url;
        if (oldUrl != null && oldUrl.equals(imgUrl)) {
            return true;
        }
        return updateRecord(userId, imgUrl, new byte[0]) > 0;
    }

    /**
     * The answer comes to callback with callbackValue: status 1 with the bytes from the cache or a
     * download, 0 when the user has no row or no picture, or the download failed.
     */
    public void getUser(int userId, ImgDLCallback callback, int callbackValue) {
        parent = callback;
        ArrayList<UserSQL> found = searchByIds(String.valueOf(userId), "");
        if (found.isEmpty() || TextUtils.isEmpty(found.get(0).img_url)) {
            parent.imgDLCompleteCallback(callbackValue, null, 0);
            return;
        }
        UserSQL user = found.get(0);
        if (user.imgBytes.length != 0) {
            parent.imgDLCompleteCallback(callbackValue, user, 1);
            return;
        }
        new ImgDownloader(this, callbackValue, user).execute(user.img_url);
    }

    @Override
    public void imgDLCompleteCallback(int callbackValue, UserSQL user, int status) {
        if (status == 1) {
            updateUserImg(user.user_id, user.imgBytes);
        }
        parent.imgDLCompleteCallback(callbackValue, user, status);
    }
}

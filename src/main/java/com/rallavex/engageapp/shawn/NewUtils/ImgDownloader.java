/*
 * Background task that downloads the bytes at one URL, attaches them to a UserSQL record and
 * reports back to an ImgDLCallback on the main thread with a status of 1 or 0.
 */
package com.rallavex.engageapp.shawn.NewUtils;

import android.os.AsyncTask;
import android.util.Log;

import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImgDownloader extends AsyncTask<String, Void, byte[]> {
    ImgDLCallback parent;
    int callback_value;
    UserSQL user;

    public ImgDownloader(ImgDLCallback id, int callback_value, UserSQL user) {
        this.parent = id;
        this.callback_value = callback_value;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected byte[] doInBackground(String... strings) {
        String src = strings[0];
        // Stays empty on any exception, so a failure reaches onPostExecute as a zero-length array
        // rather than as null.
        byte[] bytes = new byte[0];
        try (InputStream is = new URL(src).openStream();
             BufferedInputStream bis = new BufferedInputStream(is)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies in 50-byte chunks until read returns -1 at the end of the stream.
            byte[] temp = new byte[50];
            int read = 0;
            while ((read = bis.read(temp, 0, temp.length)) != -1) {
                baos.write(temp, 0, read);
            }
            bytes = baos.toByteArray();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);
        // Status is 1 only when a user was given and at least one byte arrived. An empty body
        // counts as a failure with status 0, and imgBytes is left unchanged.
        if (user != null && bytes.length != 0) {
            user.imgBytes = bytes;
            parent.imgDLCompleteCallback(callback_value, user, 1);
        } else {
            parent.imgDLCompleteCallback(callback_value, user, 0);
        }
    }
}

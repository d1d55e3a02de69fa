/*
 * Downloads a list of images with at most five DownloadImageTask instances outstanding at once and
 * reports each result to an ImgListDLCallback. The constructor starts the first batch. Each
 * finished task calls finishImageDownload, which frees a slot, dispatches the next pending item
 * and then reports the bytes. The counters change only in the constructor and in onPostExecute,
 * which runs on the main thread.
 */
package com.rallavex.engageapp.shawn.NewUtils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ImgListDownloader {
    ImgListDLCallback parent;
    private int currDownloads;
    private int completeDownloads;
    private ArrayList<ImgListDLItem> userList;
    public int size;
    private int currIndex;
    int callback_value;


    public ImgListDownloader(ImgListDLCallback id, int callback_value, ArrayList<ImgListDLItem> downloadList) {
        this.userList = downloadList;
        this.parent = id;
        this.callback_value = callback_value;
        size = downloadList.size();
        completeDownloads = 0;
        currDownloads = 0;
        currIndex = 0;
        downloadImages();
    }

    private void downloadImages() {
        // Each call dispatches one item and recurses until five tasks are outstanding or the list
        // is used up. For example, with eight URLs the constructor starts items 0 to 4, and item 5
        // starts when the first of them finishes.
        if (currDownloads < 5 && currIndex < size) {
            ImgListDLItem user = userList.get(currIndex);
            if (!user.img_url.equals("")) {
                new DownloadImageTask(this, user.value).execute(user.img_url);
                currIndex++;
                currDownloads++;
            } else {
                completeDownloads++;
                currIndex++;
            }
            downloadImages();
        }
    }

    private void finishImageDownload(int position, byte[] bytes) {
        // The slot is freed before dispatching, so the next item can start at once.
        currDownloads--;
        completeDownloads++;
        downloadImages();
        // position is the item's value field, not its list index, and bytes is empty if the
        // download failed.
        parent.imgDLCompleteCallback(position, bytes);
    }


    public class DownloadImageTask extends AsyncTask<String, Void, byte[]> {
        /**
         * This is the owning ImgListDownloader, not the outer class's callback of the same name.
         */
        ImgListDownloader parent;
        int pos;

        public DownloadImageTask(ImgListDownloader id, int pos) {
            this.parent = id;
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected byte[] doInBackground(String... strings) {
            String src = strings[0];
            byte[] bytes = new byte[0];
            try (InputStream is = new URL(src).openStream();
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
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
            parent.finishImageDownload(pos, bytes);
        }
    }
}

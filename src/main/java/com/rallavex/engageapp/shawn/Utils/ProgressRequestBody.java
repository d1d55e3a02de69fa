/*
 * Writes a file into an OkHttp request body in 4096-byte chunks and counts the bytes sent. Each
 * percentage, then onFinish or onError, is posted to the main looper, so listener code can touch
 * views.
 */
package com.rallavex.engageapp.shawn.Utils;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file sent as a request body that reports how much of it is written, on the main thread:
 * the percentage after each chunk, then onFinish, or onError if the file can't be sent.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private static final int CHUNK = 4096;
    private final File file;
    private final UploadCallbacks listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        // Read when OkHttp asks. File.length gives 0 for a missing file.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read again here. Math.max(total, 1) keeps an empty file from dividing by
        // zero.
        final long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[CHUNK];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // The multiply is done in long before the divide. For example, total 10000 and a
                // first chunk of 4096 give 40.
                final int percentage = (int) (100 * sent / Math.max(total, 1));
                // Each chunk posts its own final copy, so the runnables report the values in the
                // order they were sent.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(percentage);
                    }
                });
            }
        } catch (IOException e) {
            // The error is posted and then rethrown, so OkHttp fails the call and onFinish below
            // is never reached.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
            throw e;
        }
        // Posted after all progress updates, so on the main thread it arrives after them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }
}

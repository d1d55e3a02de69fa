/*
 * Plays one downloaded video in a VideoView with standard media controls, and lets the user pinch
 * to zoom it between 1x and 2x and drag it around. onCreate reads the file name from the launching
 * intent, turns the local file into a content URI through a FileProvider and starts playback,
 * closing the screen if that fails. Each touch goes first to the scale detector, whose listener
 * updates the shared scale and extra-size fields. The drag code then reads those fields to clamp
 * the view's position.
 */
package com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.Utils.FileHandler;

public class VideoPlayer extends AppCompatActivity {

    int materialId, classId;
    String offline_video, file_name;
    VideoView videoView;

    private float scale = 1f;
    private ScaleGestureDetector detector;
    float moveY, moveX, offsetX, offsetY, scaledWidth, scaledHeight;
    int videoViewWidth, videoViewHeight, rawX, rawY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the video out of screenshots and screen recordings, and it is set
        // before the layout is inflated.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_video_player);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            materialId = bundle.getInt("material_id", -1);
            classId = bundle.getInt("class_id", -1);
            offline_video = bundle.getString("offline_video", "");
            file_name = bundle.getString("file_name", "");
        }

        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        detector = new ScaleGestureDetector(this, new ScaleListener());
        try {
            // The authority must match a provider declared for the app, or getUriForFile throws
            // and the catch below shows the toast and closes.
            Uri videoUri = FileProvider.getUriForFile(this,
                    "com.rallavex.alphamaths", new FileHandler(this).getLocalFile(file_name));
            videoView.setVideoURI(videoUri);
            videoView.start();
        } catch (Exception e) {
            Toast.makeText(this, "Error opening the video", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees each event first, so a pinch updates scale and
        // scaledWidth/scaledHeight before the drag code below reads them.
        detector.onTouchEvent(event);
        final int action = event.getAction();
        rawY = (int) event.getRawY();
        rawX = (int) event.getRawX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The gap between the view and the finger is stored on touch-down, so the view
                // moves with the finger instead of jumping its corner to it; the unscaled size
                // cached here is what ScaleListener scales.
                offsetX = videoView.getX() - event.getRawX();
                offsetY = videoView.getY() - event.getRawY();
                videoViewWidth = videoView.getWidth();
                videoViewHeight = videoView.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY() + offsetY;
                moveX = event.getRawX() + offsetX;
                // Drag is limited to the extra size gained by zooming
                videoView.setX(Math.min(scaledWidth / 2, Math.max(scaledWidth * -1 / 2, moveX)));
                videoView.setY(Math.min(scaledHeight / 2, Math.max(scaledHeight * -1 / 2, moveY)));
                break;
        }
        Log.d("XPos", "" + videoView.getX());
        videoView.invalidate();
        return true;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void finish() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float onScaleBegin = 0, onScaleEnd = 0;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is relative to the previous event, so factors multiply: at scale 1.8
            // a factor of 1.25 gives 2.25, which the next line cuts to 2.
            float newScale = scale * detector.getScaleFactor();

            newScale = Math.min(2f, Math.max(1f, newScale));
            if (newScale != scale) {

                scale = newScale;
                videoView.setScaleX(scale);
                videoView.setScaleY(scale);
                // Extra size gained from zooming, based on the width cached at the last
                // touch-down: an 800 px view at scale 1.25 gives 1000 - 800 = 200.
                scaledWidth = videoViewWidth * scale - videoViewWidth;
                scaledHeight = videoViewHeight * scale - videoViewHeight;
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            onScaleBegin = scale;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            onScaleEnd = scale;
            super.onScaleEnd(detector);
        }
    }
}

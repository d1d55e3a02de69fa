/*
 * Plays one downloaded video full screen with ExoPlayer in a zoomable player view, with a dialog
 * for choosing the playback speed. onCreate hides the system bars, reads the file name from the
 * intent, builds the speed dialog and wires the settings, close and show-controls buttons. It then
 * creates the player and prepares it from a FileProvider content URI of the local file. The player
 * stays in simpleExoPlayer until finish or back releases it, and the dialog changes its speed
 * through setPlaySpeed.
 */
package com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.Utils.FileHandler;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.FileNotFoundException;

public class VideoPlayerNewAct extends AppCompatActivity {

    SimpleExoPlayer simpleExoPlayer;
    int materialId, classId;
    String offline_video, file_name;
    public Dialog dialog;
    ImageButton ibViewControls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // HIDE_NAVIGATION on its own is cleared by the system at the next touch; hideSystemUI
        // applies a fuller immersive set when the controls are shown again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player_new);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            materialId = bundle.getInt("material_id", -1);
            classId = bundle.getInt("class_id", -1);
            offline_video = bundle.getString("offline_video", "");
            file_name = bundle.getString("file_name", "");
        }
        // The dialog is built here, before any button listener is wired, so dialog is already set
        // when the settings button shows it.
        initDialog();

        ZoomableExoPlayerView playerView = findViewById(R.id.playerView);
        ImageButton ibSettings = findViewById(R.id.exo_settings);
        ImageButton ibClose = findViewById(R.id.exo_close);
        ibSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button only hides the player's controls and leaves the activity open.
                playerView.hideController();
            }
        });
        // The player is created before the try block because finish, which the catch calls,
        // releases it.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        playerView.setPlayer(simpleExoPlayer);

        try {
            File videoFile = new FileHandler(VideoPlayerNewAct.this).getLocalFile(file_name);
            if (!videoFile.isFile()) {
                throw new FileNotFoundException(file_name);
            }
            Uri videoUri = FileProvider.getUriForFile(VideoPlayerNewAct.this,
                    "com.rallavex.alphamaths", videoFile);
            // The data source factory reads the content URI, and the extractor source detects the
            // container format from the file itself; prepare starts loading, but nothing here sets
            // playWhenReady.
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"));
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(defaultDataSourceFactory).createMediaSource(videoUri);
            simpleExoPlayer.prepare(mediaSource);
        } catch (Exception e) {
            // A missing file, or one the provider can't name, can't be played: say so and leave.
            Toast.makeText(this, "Error opening the video", Toast.LENGTH_LONG).show();
            finish();
        }

        ibViewControls = findViewById(R.id.ibViewControls);
        ibViewControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the status and navigation bars again, since a touch may have revealed
                // them, and then shows the controls.
                hideSystemUI();
                playerView.showController();
            }
        });
    }

    /**
     * Changes the speed multiplier only: 1f is normal, and the dialog offers 0.25f up to 2f.
     */
    private void setPlaySpeed(float speed) {
        PlaybackParameters param = new PlaybackParameters(speed);
        simpleExoPlayer.setPlaybackParameters(param);
    }

    /**
     * Builds the speed dialog once, and each show from the settings button reuses it. It can't be
     * cancelled by back or by touching outside, so it closes only through Cancel or a speed
     * choice.
     */
    public void initDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        dialog = new Dialog(VideoPlayerNewAct.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_play_speed);
        // The cast needs the panel's background to be a GradientDrawable; the zero-width
        // transparent stroke leaves it with no visible border.
        GradientDrawable dialogBackgroundDrawable = (GradientDrawable) dialog.findViewById(R.id.llDlgVideoSpeed).getBackground();
        dialogBackgroundDrawable.setStroke(0, 0x00FFFFFF);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RadioGroup rgSpeed = dialog.findViewById(R.id.rgSpeed);
        rgSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is mapped to its button to read its label, and labels must match
                // these strings exactly. An unmatched label leaves the speed unchanged but still
                // closes the dialog. Tapping the button that is already checked triggers no
                // callback, so the dialog stays open.
                View radioButton = rgSpeed.findViewById(i);
                int index = rgSpeed.indexOfChild(radioButton);
                RadioButton btn = (RadioButton) rgSpeed.getChildAt(index);
                String selection = (String) btn.getText();
                if (selection.equals("0.25x")) {
                    setPlaySpeed(.25f);
                } else if (selection.equals("0.5x")) {
                    setPlaySpeed(.5f);
                } else if (selection.equals("Normal")) {
                    setPlaySpeed(1f);
                } else if (selection.equals("1.3x")) {
                    setPlaySpeed(1.3f);
                } else if (selection.equals("1.5x")) {
                    setPlaySpeed(1.5f);
                } else if (selection.equals("2x")) {
                    setPlaySpeed(2f);
                }
                dialog.dismiss();
            }
        });
        TextView cancel = dialog.findViewById(R.id.tvBtnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void finish() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Release frees the player's resources, so the player can't be used after this.
        simpleExoPlayer.release();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        simpleExoPlayer.release();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    private void hideSystemUI() {
        // IMMERSIVE keeps the bars hidden through ordinary touches until the user swipes from an
        // edge, and the LAYOUT flags lay the content out as if the bars were absent, so it doesn't
        // shift when they appear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}

/*
 * Plays the video named by the "position" extra. A value beginning with "http" is streamed as
 * given; any other value is a file name under the app's record directory on external storage. Each
 * start queues a message that VideoHideHandler receives three seconds later. The top bar is wired
 * to VideoControlsToggleListener.
 */
package com.selnonex.nbp_client;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

public class VideoPlayerActivity extends BaseActivity {
    private VideoView videoView;
    private View bufferingView;
    private String videoUrl;

    /**
     * Static, so it keeps the last path built in onCreate: external storage, then the package
     * name, then "/record/".
     */
    private static String recordDir;

    /**
     * Message code queued in onStart and handled by VideoHideHandler.
     */
    static int hideControlsMessage = 1;
    MediaController mediaController;

    Handler handler = new VideoHideHandler(this);

    RelativeLayout topBar;

    public void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_rec);
        // The caller must supply this extra; a missing one makes startsWith below throw.
        String fileName = getIntent().getStringExtra("position");

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            recordDir = Environment.getExternalStorageDirectory() + "/" + info.packageName + "/record/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        topBar = (RelativeLayout) findViewById(R.id.videoPlayer_controlBar_top_layout);
        bufferingView = findViewById(R.id.buffering_indicator);
        videoView = (VideoView) findViewById(R.id.video_view_rec);

        // 播放一个在线的媒体
        if (fileName.startsWith("http")) {

            videoUrl = fileName;
        }
        // 播放一个本地文件
        else {
            File videoFile = new File(recordDir + fileName);

            // For example, "clip.mp4" resolves to <external>/<package>/record/clip.mp4; if that is
            // not a regular file, 1.mp4 at the root of external storage is played instead.
            if (!videoFile.isFile()) {
                videoFile = new File(Environment.getExternalStorageDirectory(), "1.mp4");
            }

            videoUrl = videoFile.getAbsolutePath();

            // Only local playback gets a MediaController and a buffering indicator; streamed URLs
            // play without them.
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            videoView.setMediaBufferingIndicator(bufferingView);
        }
        topBar.setOnClickListener(new VideoControlsToggleListener(this));
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        videoView.start();
        findViewById(R.id.danmu_layout).setOnClickListener(new VideoPlayerTouchListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.removeMessages(hideControlsMessage);
        // Removing any pending message first means repeated starts never stack hides; controls
        // hide 3000 ms after the latest start.
        handler.sendEmptyMessageDelayed(hideControlsMessage, 3000);
    }
}

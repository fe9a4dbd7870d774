/*
 * Plays the video file named by the videoPath extra in a VideoView with standard controls, and
 * finishes with RESULT_OK once playback runs to its end.
 */
package com.garvalia.my.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garvalia.R;
import com.garvalia.base.BaseActivity;

/**
 * 视频播放，播放完毕返回RESULT_OK
 */
public class SimplePlayer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_player);
        VideoView videoView = findViewById(R.id.video_view);
        // The MediaController attaches play, pause and seek controls to the video view.
        videoView.setMediaController(new MediaController(this));
        // Only a natural end of playback sets RESULT_OK; leaving with back keeps the activity's
        // default canceled result.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // HomePageTest expects this extra to be an absolute path under the app's files directory.
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }
}

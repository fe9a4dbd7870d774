/*
 * Records microphone audio with one button that toggles between start and stop. The first press
 * creates a MediaRecorder that writes AAC into an MPEG-4 file under the app's files directory. The
 * second press stops it and returns the file path in the path extra with RESULT_OK. The recorder
 * field doubles as the recording state, null meaning idle, and onDestroy releases one still held
 * when the screen closes.
 */
package com.supfeelnet.pub.voice.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garvalia.R;
import com.garvalia.base.BaseActivity;

import java.io.File;

/**
 * 录音：开始录音/停止录音，停止后返回录音文件路径(path)
 */
public class AudioShotActivity extends BaseActivity {
    private MediaRecorder recorder;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_shot);
        final Button btnAudio = findViewById(R.id.btn_audio);
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (recorder == null) {
                        // The millisecond timestamp gives each recording its own name, of the form
                        // audio<millis>.m4a, inside private app storage.
                        path = new File(getFilesDir(), "audio" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
                        recorder = new MediaRecorder();
                        // MediaRecorder needs this order: source, output format, encoder and
                        // output file, then prepare, then start.
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recorder.setOutputFile(path);
                        recorder.prepare();
                        recorder.start();
                        // The button label switches to stop, so the same button ends the
                        // recording.
                        btnAudio.setText("停止录音");
                    } else {
                        // If stop throws, the catch shows the message and recorder keeps its
                        // value, so onDestroy can still release it.
                        recorder.stop();
                        recorder.release();
                        // Clearing the field marks the state as idle and keeps onDestroy from
                        // releasing the same recorder again.
                        recorder = null;
                        // The path is returned only after stop, when the file has been finalized.
                        setResult(RESULT_OK, new Intent().putExtra("path", path));
                        finish();
                    }
                } catch (Exception e) {
                    showMsg(AudioShotActivity.this, e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases a recorder still held when the activity is destroyed without the second press;
        // in that case no path is returned.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}

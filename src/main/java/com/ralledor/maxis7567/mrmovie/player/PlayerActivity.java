/*
 * Builds a VideoView in code as the whole content, attaches a MediaController for play, pause and
 * seek, and starts the URI parsed from the intent's "link" string.
 */
package com.ralledor.maxis7567.mrmovie.player;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video at the "link" extra, with media controls.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("link")));
        // Calling start before the video is prepared is allowed; VideoView begins playing once it
        // is ready.
        videoView.start();
    }
}

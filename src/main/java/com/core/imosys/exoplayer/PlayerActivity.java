/*
 * Starts playback as soon as the screen is created, through a VideoView with the platform's
 * MediaController. When the save button is shown and pressed, it builds a DownloadRequest from the
 * intent's "EXTRA_INSTAGRAM_URL" string, with an empty info and the video flag set, and starts
 * ProcessRepostIntentService with it under the "EXTRA_FACEBOOK_URL" key.
 */
package com.core.imosys.exoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.core.imosys.data.db.model.DownloadRequest;
import com.core.imosys.service.ProcessRepostIntentService;
import com.ezoapps.facebookvideodownloader.R;

/**
 * Plays "ETRA_VIDEO_URL" (a web URL or a file path). With "EXTRA_ALLOW_DOWNLOAD" it offers a save
 * button that queues the video's download.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("ETRA_VIDEO_URL"));
        videoView.start();

        View save = findViewById(R.id.action_save);
        // Hidden unless the extra is passed, since it defaults to false.
        save.setVisibility(getIntent().getBooleanExtra("EXTRA_ALLOW_DOWNLOAD", false) ? View.VISIBLE : View.GONE);
        save.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProcessRepostIntentService.class);
            intent.putExtra("EXTRA_FACEBOOK_URL",
                    new DownloadRequest(getIntent().getStringExtra("EXTRA_INSTAGRAM_URL"), "", true));
            startService(intent);
        });
    }
}

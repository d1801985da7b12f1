/*
 * Plays the file whose path arrives as the FILENAME extra in a VideoView with a MediaController
 * for on-screen controls, starting as soon as the activity is created.
 */
package com.galnorex.media.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galnorex.lite.stopmotion.R;

/** Plays the movie given as "FILENAME" */
public class PlaybackActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback);
		VideoView videoView = findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("FILENAME"));
		videoView.start();
	}
}

/*
 * Splash activity that shows the splash layout and then hands off to fd. In onStart it launches fd
 * and finishes itself. Video callbacks do the same hand-off when playback completes or a touch
 * lands during playback. onPause stores the video position and onResume seeks back to it and
 * plays; that position starts at 0.
 */
package com.selleno.fd;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

public class Splash extends Activity implements MediaPlayer.OnCompletionListener, View.OnTouchListener {

	@SuppressWarnings("unused")
	private int _currentPos;
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		this.setContentView(R.layout.splash);
		
		_currentPos = 0;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Intent intent = new Intent(this, fd.class);
		startActivity(intent);
		this.finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The position is saved only while the video is playing, so pausing a stopped video keeps
		// the earlier value.
		VideoView videoView = (VideoView) this.findViewById(R.id.videoView);
		if (videoView != null && videoView.isPlaying()) {
			_currentPos = videoView.getCurrentPosition();
			videoView.pause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		VideoView videoView = (VideoView) this.findViewById(R.id.videoView);
		if (videoView != null) {
			videoView.seekTo(_currentPos);
			videoView.start();
		}
	}
	
	// 再生終了時
	@Override
	public void onCompletion(MediaPlayer mp) {
		Intent intent = new Intent(this, fd.class);
		startActivity(intent);
		this.finish();
	}
	// 動画タッチ
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		VideoView videoView = (VideoView) this.findViewById(R.id.videoView);
		// A touch ends playback and hands off only while the video plays; otherwise it is simply
		// consumed by returning true.
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
			Intent intent = new Intent(this, fd.class);
			startActivity(intent);
			this.finish();
		}
		return true;
	}

}

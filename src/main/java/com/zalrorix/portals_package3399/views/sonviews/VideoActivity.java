/*
 * Plays the URI given as the launching intent's data in a VideoView, starting as soon as it is
 * prepared. A non-cancelable dialog covers the screen until playback begins. mHandler handles two
 * messages. Message 1 polls every 200 ms until the video is playing past position zero, then
 * dismisses the dialog. Message 0 closes the dialog and the activity; it is sent 100 ms after
 * playback completes or fails.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalrorix.portals_package3399.R;

/**
 *	视频播放界面: plays the video URI passed as the intent data, showing a blocking dialog until
 *	playback actually advances.
 */
public class VideoActivity extends Activity {
	private MediaController controller;

	private VideoView mVideoView;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.play_please_wait));
		// Because the dialog is not cancelable, only this listener reacts to keys: back finishes
		// the activity and every key is consumed.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if( keyCode == KeyEvent.KEYCODE_BACK)
					finish();
				return true;
			}
			
		});
		progressDialog.show();

		mVideoView = (VideoView) findViewById(R.id.surface_view);
		Uri pathUri = getIntent().getData();
		mVideoView.setVideoURI(pathUri);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
			
				mHandler.sendEmptyMessageDelayed(0, 100);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				// Stops the polling before the delayed close, so message 1 no longer runs after a
				// failure.
				mHandler.removeMessages(1);
				
				Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
				
				mHandler.sendEmptyMessageDelayed(0, 100);
				
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		controller = new MediaController(this);

		mVideoView.setMediaController(controller);
		mVideoView.requestFocus();

		// The first poll; handleMessage keeps rescheduling it until playback has advanced.
		mHandler.sendEmptyMessageDelayed(1, 200);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending polls so none run once the activity is destroyed.
		mHandler.removeMessages(1);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}



	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch(msg.what){

				case 0:
				
					if(progressDialog!=null && progressDialog.isShowing())
						progressDialog.dismiss();
					finish();
					
					break;
					
				case 1:
					
					// keep polling until playback has actually started, then hide the dialog
					if(mVideoView!=null && mVideoView.isPlaying() &&  mVideoView.getCurrentPosition() >0   ){
					
						if(progressDialog!=null && progressDialog.isShowing())
							progressDialog.dismiss();
					}else{
						
						// Removing before sending keeps at most one poll queued.
						mHandler.removeMessages(1);
						mHandler.sendEmptyMessageDelayed(1, 200);
					}
					
					break;
			
			}
		}
		
	};

}

/*
 * Plays one post's video. startSelf passes the video path, and onCreate builds the URI and starts
 * playback at once. onPause pauses a video that is playing, and onDestroy stops playback before
 * the activity goes away.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLTitleBar;
import com.i90.app.web.dto.AppClientConfig;

/**
 * 说说视频: plays the post's video (its storage key, under the client config's snsVideoUrlPrefix) with
 * the system player controls.
 */
public class SnsVideoDetailActivity extends I90Activity {
	private static final String KEY_VIDEO_PATH = "videoPath";

	private VideoView mVideoView;

	public static void startSelf(Context context, String videoPath) {
		Intent intent = new Intent(context, SnsVideoDetailActivity.class);
		intent.putExtra(KEY_VIDEO_PATH, videoPath);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_video_detail);

		VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.titleBar);
		I90TitleBar.init(titleBar, "视频");
		I90TitleBar.setLeftReturn(titleBar, this);

		mVideoView = (VideoView) findViewById(R.id.surface);
		// The MediaController supplies the play, pause and seek controls over the video.
		mVideoView.setMediaController(new MediaController(this));
		String videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
		AppClientConfig config = ((I90Application) I90Application.instance()).getClientConfig();
		if (!TextUtils.isEmpty(videoPath)) {
			// With a client config, the path is appended to its snsVideoUrlPrefix; without one,
			// the path is parsed as it stands. An empty path leaves the player idle.
			mVideoView.setVideoURI(Uri.parse(config == null ? videoPath : config.getSnsVideoUrlPrefix() + videoPath));
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, so the player gives up its media while the view still
		// exists.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}

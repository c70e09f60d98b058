package com.shuyu.waveview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

/**
 * Stand-in for waveview's AudioPlayer: plays a file path or URL on a MediaPlayer and reports to
 * the given Handler: HANDLER_PREPARED when playback starts, HANDLER_COMPLETE when it ends,
 * HANDLER_ERROR when it fails (the player is then reset).
 */
public class AudioPlayer {
	public static final int HANDLER_COMPLETE = 0;
	public static final int HANDLER_PREPARED = 2;
	public static final int HANDLER_ERROR = -28;

	private final Handler handler;
	private MediaPlayer player;

	public AudioPlayer(Context context, Handler handler) {
		this.handler = handler;
	}

	public void playUrl(String url) {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					handler.sendEmptyMessage(HANDLER_PREPARED);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					handler.sendEmptyMessage(HANDLER_COMPLETE);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.reset();
					handler.sendEmptyMessage(HANDLER_ERROR);
					return true;
				}
			});
		}
		player.reset();
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException e) {
			handler.sendEmptyMessage(HANDLER_ERROR);
		}
	}

	public void pause() {
		if (player.isPlaying())
			player.pause();
	}

	public void stop() {
		player.release();
		player = null;
	}
}

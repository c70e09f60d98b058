/*
 * Plays one SDXFVideoItem, passed in the "item" extra, in an SDXFVideoView with a MediaController,
 * and reports the playback position to SDXFWebService. While playing, a PlayDuationTimerTask on a
 * daemon Timer uploads the position every INTERVAL_TIME seconds. Pausing cancels it, and
 * completion or onDestroy cancels it and schedules one immediate upload of the final position. A
 * new task object is made each time, because a TimerTask that has been scheduled or cancelled
 * cannot be scheduled again.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SDXFVideoItem;
import com.taltator.mqedt.widget.SDXFVideoView;
import com.taltator.mqedt.widget.SDXFVideoView.PlayPauseListener;

import java.util.Timer;
import java.util.TimerTask;

public class SDXFVideoPlayerActivity extends ICCActivity {
	public static final int HANDLE_UPLOAD = 1;
	public static final int HANDLE_GET = 2;
	public static final int HANDLE_HISTORY = 3;

	/**
	 * Multiplied by 1000 for both the first delay and the period, so uploads start 30000 ms after
	 * play and repeat every 30000 ms.
	 */
	private static final int INTERVAL_TIME = 30;// 上传播放时长的间隔（秒）

	private SDXFVideoView videoView;
	private ProgressBar pbLoading;// 加载进度

	private SDXFVideoItem item;

	/**
	 * Daemon timer, so its background thread does not keep the process alive.
	 */
	private Timer timer = new Timer(true);
	private PlayDuationTimerTask task = new PlayDuationTimerTask();

	private SDXFWebService webService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_sdxf_video_player);
		init();
	}

	/**
	 * 上传播放时长
	 */
	class PlayDuationTimerTask extends TimerTask {
		@Override
		public void run() {
			// Sends the position in whole seconds as a string; for example, 95400 ms becomes "95".
			webService.uploadPlayDuation(item.getCode(), videoView.getCurrentPosition() / 1000 + "");
		}
	}

	@Override
	protected void onDestroy() {
		// task is assigned at construction, so this always cancels the periodic upload and queues
		// one last upload that runs at once.
		if (task != null) {
			task.cancel();
			task = new PlayDuationTimerTask();
			timer.schedule(task, 0);
		}
		super.onDestroy();
	}

	private void init() {
		initIntent();
		videoView = (SDXFVideoView) findViewById(R.id.vview);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		// 创建一个控制条
		MediaController mController = new MediaController(this);
		webService = new SDXFWebService(handler);

		// item must be non-null here; its URL string becomes the playback URI as is.
		Uri uri = Uri.parse(item.getUrl());
		// 控制条和播放关联
		videoView.setMediaController(mController);
		// 设置播放的视频路径
		videoView.setVideoURI(uri);
		// 设置获取焦点
		videoView.requestFocus();

		videoView.setPlayPauseListener(new PlayPauseListener() {
			@Override
			public void onPlay() {
				// Each play creates a fresh task, since the previous one was cancelled on pause.
				task = new PlayDuationTimerTask();
				timer.schedule(task, INTERVAL_TIME * 1000, INTERVAL_TIME * 1000);
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onPause() {
				// The progress bar reappears while paused and is hidden again in onPlay.
				if (task != null) {
					task.cancel();
					pbLoading.setVisibility(View.VISIBLE);
				}
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoView.pause();
				pbLoading.setVisibility(View.VISIBLE);
				return false;
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				task.cancel();
				task = new PlayDuationTimerTask();
				timer.schedule(task, 0);
				finish();
			}
		});

		// Playback starts only once the player reports it is prepared.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
			}
		});

		// Shows the controls for 5000 ms, that is, five seconds.
		mController.show(5000);
	}

	private void initIntent() {
		Intent intent = getIntent();
		item = (SDXFVideoItem) intent.getSerializableExtra("item");
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}

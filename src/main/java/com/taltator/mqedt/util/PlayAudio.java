/*
 * Blinks a voice icon with an endless fade animation and polls the RecodeManager on the main
 * thread every 300 ms. When the manager reports that playback has stopped, the poll ends the
 * animation. Starting a new animation first stops any previous one, so one instance drives at most
 * one icon at a time.
 */
package com.taltator.mqedt.util;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.taltator.mqedt.control.RecodeManager;

/**
 * Blinks a voice icon while its RecodeManager plays, and stops the blinking when playback ends.
 */
public class PlayAudio {

	private static final long CHECK_INTERVAL = 300;

	/**
	 * Bound to the main looper so the poll and clearAnimation run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageView playingView;
	private Runnable checker;

	/** 播放录音时的图标动画，录音停止后动画结束 */
	public void playAudioAnimation(ImageView imageView, final RecodeManager recodeManager) {
		stopAnimation();
		AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		imageView.startAnimation(animation);
		playingView = imageView;
		checker = new Runnable() {
			@Override
			public void run() {
				if (recodeManager.ismIsPlay()) {
					// Reposts itself while playing, so the check repeats until playback ends or
					// stopAnimation removes it.
					handler.postDelayed(this, CHECK_INTERVAL);
				} else {
					stopAnimation();
				}
			}
		};
		handler.postDelayed(checker, CHECK_INTERVAL);
	}

	private void stopAnimation() {
		if (checker != null) {
			handler.removeCallbacks(checker);
			checker = null;
		}
		if (playingView != null) {
			playingView.clearAnimation();
			playingView = null;
		}
	}
}

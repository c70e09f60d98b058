/*
 * VideoView that tells an optional PlayPauseListener each time start() or pause() is called on it.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a PlayPauseListener when playback starts or pauses.
 */
public class SDXFVideoView extends VideoView {

	private PlayPauseListener playPauseListener;

	public SDXFVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		playPauseListener = listener;
	}

	@Override
	public void start() {
		super.start();
		// The listener runs after super.start(), so playback has already been asked to begin. Only
		// calls made through these two methods are reported.
		if (playPauseListener != null) {
			playPauseListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		// The listener runs after super.pause() has already been called.
		if (playPauseListener != null) {
			playPauseListener.onPause();
		}
	}

	public interface PlayPauseListener {
		void onPlay();

		void onPause();
	}
}

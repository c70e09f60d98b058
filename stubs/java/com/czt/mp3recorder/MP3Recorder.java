package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for AndroidMP3Recorder's MP3Recorder: records the microphone into the given file on a
 * MediaRecorder. MediaRecorder has no MP3 encoder, so the file holds AAC in an MPEG-4 container
 * (MediaPlayer plays it whatever its name). A recorder that cannot start or fails sends
 * ERROR_TYPE to the error handler.
 */
public class MP3Recorder {
	public static final int ERROR_TYPE = 22;

	private final File file;
	private MediaRecorder recorder;
	private Handler errorHandler;
	private boolean recording;
	private boolean paused;

	public MP3Recorder(File file) {
		this.file = file;
	}

	public void setErrorHandler(Handler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public void start() throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(file.getAbsolutePath());
		recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				sendError();
			}
		});
		recorder.prepare();
		try {
			recorder.start();
		} catch (RuntimeException e) {
			recorder.release();
			recorder = null;
			sendError();
			return;
		}
		recording = true;
	}

	/** The loudest amplitude (0 to 32767) since the last call. */
	public int getRealVolume() {
		return recording ? recorder.getMaxAmplitude() : 0;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setPause(boolean pause) {
		if (pause == paused)
			return;
		if (pause)
			recorder.pause();
		else
			recorder.resume();
		paused = pause;
	}

	public void stop() {
		recording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop right after start leaves no valid file
			file.delete();
		}
		recorder.release();
		recorder = null;
	}

	private void sendError() {
		errorHandler.sendEmptyMessage(ERROR_TYPE);
	}
}

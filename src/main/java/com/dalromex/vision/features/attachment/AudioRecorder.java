package com.dalromex.vision.features.attachment;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.jalvatra.util.LogFacade;

import java.io.File;
import java.io.IOException;

/**
 * Records one AMR sample in a 3GPP file at the given path and plays it back. state is 0 idle,
 * 1 recording or 2 playing; startTime is when the recording or playback began and sampleLength
 * the recorded seconds. The listener hears of every state change and error.
 */
public final class AudioRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	RecorderListener listener;
	int state;
	long startTime;
	int sampleLength;
	File sampleFile;

	private final String path;
	private MediaRecorder mediaRecorder;
	private MediaPlayer player;

	public AudioRecorder(String path) {
		this.path = path;
	}

	/** Takes back a sample kept under "sample_path" and "sample_length" if its file is still there. */
	public void restoreState(Bundle state) {
		String samplePath = state.getString("sample_path");
		int length = state.getInt("sample_length", 0);
		if (samplePath != null && length > 0 && new File(samplePath).exists()) {
			stop();
			sampleFile = new File(samplePath);
			sampleLength = length;
			notifyState();
		}
	}

	/** Keeps the sample under "sample_path" and "sample_length" for restoreState. */
	public void saveState(Bundle state) {
		if (sampleFile != null) {
			state.putString("sample_path", sampleFile.getAbsolutePath());
		}
		state.putInt("sample_length", sampleLength);
	}

	/** Records into the path, given the extension if it has none. */
	public void startRecording(String extension, Context context) {
		stop();
		sampleFile = new File(path.endsWith(extension) ? path : path + extension);
		sampleFile.getParentFile().mkdirs();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(sampleFile.getAbsolutePath());
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			failRecording(1, e);
			return;
		} catch (RuntimeException e) {
			failRecording(2, e);
			return;
		}
		startTime = System.currentTimeMillis();
		setState(1);
	}

	public void startPlayback() {
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(sampleFile.getAbsolutePath());
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			player.start();
		} catch (IOException e) {
			failPlayback(1, e);
			return;
		} catch (RuntimeException e) {
			failPlayback(2, e);
			return;
		}
		startTime = System.currentTimeMillis();
		setState(2);
	}

	public void stopPlayback() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			setState(0);
		}
	}

	/** Ends a recording, keeping its length in seconds, or a playback. */
	public void stop() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				LogFacade.warn("AudioRecorder: stopped before any sound was recorded", e);
			}
			mediaRecorder.release();
			mediaRecorder = null;
			sampleLength = (int) ((System.currentTimeMillis() - startTime) / 1000L);
			setState(0);
		}
		stopPlayback();
	}

	/** Stops and removes the sample. */
	public void delete() {
		stop();
		if (sampleFile != null) {
			sampleFile.delete();
		}
		sampleFile = null;
		sampleLength = 0;
		notifyState();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		failPlayback(2, null);
		return true;
	}

	private void failRecording(int error, Exception e) {
		LogFacade.warn("AudioRecorder: cannot record to " + sampleFile, e);
		mediaRecorder.release();
		mediaRecorder = null;
		setError(error);
	}

	private void failPlayback(int error, Exception e) {
		LogFacade.warn("AudioRecorder: cannot play " + sampleFile, e);
		player.release();
		player = null;
		setState(0);
		setError(error);
	}

	private void setState(int state) {
		if (state != this.state) {
			this.state = state;
			notifyState();
		}
	}

	private void notifyState() {
		if (listener != null) {
			listener.onRecorderStateChanged(state);
		}
	}

	private void setError(int error) {
		if (listener != null) {
			listener.onRecorderError(error);
		}
	}
}

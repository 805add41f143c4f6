/*
 * Records one audio clip to a path given by the caller, lets the user replay it, and returns the
 * file path as the activity result. onCreate reads the intent, builds the AudioRecorder, restores
 * any saved recorder state, and starts recording at once when external storage is mounted and no
 * sample exists yet. The recorder reports back through onRecorderStateChanged and onRecorderError,
 * which hold a wake lock while recording and refresh the screen. updateControls always ends in
 * updateTimer, which reposts itself each second while recording or playing and stops recording at
 * durationLimit. The result stays RESULT_CANCELED unless Send finds a non-empty sample.
 */
package com.dalromex.vision.features.attachment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.jalvatra.util.LogFacade;

public class AudioRecordActivity extends VippieActivity implements
		View.OnClickListener, RecorderListener {

	PowerManager.WakeLock wakeLock;

	TextView message1View;
	TextView message2View;
	TextView timerView;

	Button sendButton;
	Button stopButton;
	Button cancelButton;

	/**
	 * Filled with unpadded minutes and then zero-padded seconds in updateTimer.
	 */
	String timeFormat; // MM:SS

	/**
	 * Maximum length in seconds, compared against the timer value; it defaults to 30 when the
	 * intent has no such extra.
	 */
	private int durationLimit;
	private String fileSavePath = "";
	AudioRecorder recorder = null;
	String mimeType = "audio/*";
	/**
	 * True when a recording was cut short by a pause or by missing storage; the idle screen then
	 * shows the recording-stopped message until recording or playback starts again.
	 */
	boolean sampleInterrupted = false;
	String errorMessage = null;

	final Handler handler = new Handler();
	Runnable timerRunnable = new TimerRunnable(this);

	private BroadcastReceiver mediaReceiver = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Intent i = getIntent();
		if (i != null) {
			String s = i.getType();
			if ("audio/amr".equals(s) || "audio/3gpp".equals(s)
					|| "audio/*".equals(s)) {
				mimeType = s;
			} else if (s != null) {
				// we only support amr and 3gpp formats
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			durationLimit = i.getIntExtra("durationLimit", 30);
			fileSavePath = i.getStringExtra("fileSavePath");
			// Without a save path there is nowhere to record, so the activity ends canceled before
			// any view is set up.
			if (fileSavePath == null) {
				LogFacade.debug("AudioRecordActivity: record ath not provided");
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}

		if ("audio/*".equals(mimeType)) {
			mimeType = "audio/3gpp";
		}

		recorder = new AudioRecorder(fileSavePath);
		recorder.listener = this;

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"SoundRecorder");

		setContentView(R.layout.audio_recorder);
		message1View = (TextView) findViewById(R.id.message1);
		message2View = (TextView) findViewById(R.id.message2);

		timerView = (TextView) findViewById(R.id.timer);
		sendButton = (Button) findViewById(R.id.btn_send);
		stopButton = (Button) findViewById(R.id.btn_stop);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		stopButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		timeFormat = "%s:%s";

		// Cancel is the default result, so leaving by Back or Cancel reports no file; only Send
		// replaces it.
		setResult(RESULT_CANCELED);

		// listen for the MEDIA_MOUNTED or MEDIA_EJECT intent
		if (mediaReceiver == null) {
			// Registered once here and unregistered in onDestroy.
			mediaReceiver = new MediaStateReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addDataScheme("file");
			registerReceiver(mediaReceiver, intentFilter);
		}

		// Restoring before updateControls lets the screen show a sample made before a restart, and
		// a non-null sampleFile then keeps a fresh recording from starting.
		if (icicle != null) {
			Bundle bundle = icicle.getBundle("recorder_state");
			if (bundle != null) {
				recorder.restoreState(bundle);
				sampleInterrupted = bundle.getBoolean("sample_interrupted",
						false);
			}
		}

		updateControls();

		// Without mounted external storage no recording starts and the screen shows the
		// insert-card message; a restored sample is kept instead of recording over it.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sampleInterrupted = true;
			errorMessage = getResources().getString(R.string.insert_sd_card);
			updateControls();
		} else if (recorder.sampleFile == null) {
			// pause music playback
			Intent i2 = new Intent("com.android.music.musicservicecommand");
			i2.putExtra("command", "pause");
			sendBroadcast(i2);

			recorder.startRecording(".3gp", this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Read before stop() so it captures whether recording, not playback, was under way when
		// the activity lost focus.
		sampleInterrupted = (recorder.state == 1);
		recorder.stop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle recorderState = new Bundle();
		// Saved as a nested bundle under "recorder_state", the key onCreate reads back together
		// with "sample_interrupted".
		recorder.saveState(recorderState);
		recorderState.putBoolean("sample_interrupted", sampleInterrupted);
		outState.putBundle("recorder_state", recorderState);
	}

	@Override
	public void onDestroy() {
		if (mediaReceiver != null) {
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		super.onDestroy();
	}

	/*
	 * Handle button clicks.
	 */
	@Override
	public void onClick(View button) {
		if (!button.isEnabled()) {
			return;
		}
		switch (button.getId()) {
		case R.id.btn_send: {
			recorder.stop();
			// An empty sample leaves the canceled result in place, so the caller gets no path.
			if (recorder.sampleLength != 0) {
				String path = recorder.sampleFile.getAbsolutePath();
				if (path != null) {
					setResult(RESULT_OK,
							(new Intent()).putExtra("path", path));
				}
			}
			finish();
			break;
		}
		case R.id.btn_stop: {
			// The one button toggles: recording stops and reveals Send, playback stops, and an
			// idle recorder replays the sample.
			boolean isRecording = (recorder.state == 1);
			boolean isPlaying = (recorder.state == 2);
			if (isRecording) {
				recorder.stop();
				sendButton.setVisibility(View.VISIBLE);
			} else if (isPlaying) {
				recorder.stopPlayback();
			} else {
				recorder.startPlayback();
			}
			break;
		}
		case R.id.btn_cancel: {
			// The sample is deleted before finishing, and the result is still canceled.
			recorder.delete();
			finish();
			break;
		}
		}
	}

	/*
	 * Update the big MM:SS timer.
	 */
	final void updateTimer() {
		Resources res = getResources();
		int state = recorder.state;
		boolean ongoing = (state == 2 || state == 1);
		// elapsed seconds while recording or playing, otherwise the sample length
		long time = ongoing
				? (recorder.state != 1 && recorder.state != 2 ? 0
						: (int) ((System.currentTimeMillis() - recorder.startTime) / 1000L))
				: recorder.sampleLength;

		// Example: 75 seconds gives 75 / 60 = 1 minute and 15 seconds, shown as "1:15"; 65 gives
		// "1:05", since seconds under 10 get a leading zero while minutes are never padded.
		int seconds = (int) time % 60;
		String secondsStr = seconds < 10 ? "0" + seconds : String
				.valueOf(seconds);

		// Set the time string in this format - 00:00
		String text = String.format(timeFormat, time / 60, secondsStr);
		timerView.setText(text);

		if (ongoing) {
			// Reposts timerRunnable one second later only while recording or playing, so the
			// display keeps ticking until the state leaves 1 or 2.
			handler.postDelayed(timerRunnable, 1000);
		}

		// The recording is too long. Stop it.
		if (time >= durationLimit) {
			// In the idle state time is the sample length, so a sample of at least durationLimit
			// seconds also reaches this stop call.
			recorder.stop();
			sendButton.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Update the various UI controls.
	 */
	final void updateControls() {
		Resources res = getResources();
		// Values 0, 1 and 2 are idle, recording and playing, as the case comments mark.
		switch (recorder.state) {
		case 0: {
			// IDLE_STATE
			if (recorder.sampleLength == 0) {
				// With no sample yet only the prompt shows and the button is disabled; once a
				// sample exists the same button becomes Play.
				stopButton.setEnabled(false);
				stopButton.setFocusable(false);

				message1View.setVisibility(View.GONE);
				message2View.setVisibility(View.VISIBLE);
				message2View.setText(res.getString(R.string.press_record));

				setTitle(res.getString(R.string.record_your_message));
			} else {
				stopButton.setEnabled(true);
				stopButton.setText("Play");
				stopButton.setFocusable(false);

				message1View.setVisibility(View.GONE);
				message2View.setVisibility(View.GONE);

				setTitle(res.getString(R.string.message_recorded));
			}

			// These messages are applied after the texts above, so an interruption or error
			// overrides them.
			if (sampleInterrupted) {
				message2View.setText(res
						.getString(R.string.recording_stopped));
				message2View.setVisibility(View.VISIBLE);
			}

			if (errorMessage != null) {
				message1View.setText(errorMessage);
				message1View.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 1: {
			// RECORDING_STATE
			stopButton.setEnabled(true);
			stopButton.setFocusable(true);

			message1View.setVisibility(View.GONE);
			message2View.setVisibility(View.VISIBLE);
			message2View.setText(res.getString(R.string.recording));

			setTitle(res.getString(R.string.record_your_message));
			break;
		}
		case 2: {
			// PLAYING_STATE
			stopButton.setEnabled(true);
			stopButton.setText("Stop");
			stopButton.setFocusable(true);

			message1View.setVisibility(View.GONE);
			message2View.setVisibility(View.GONE);
			setTitle(res.getString(R.string.review_message));
			break;
		}
		}
		// Every refresh of the controls also refreshes the timer, which starts the one-second
		// repost loop when the state is ongoing.
		updateTimer();
	}

	/*
	 * Called when Recorder changed it's state.
	 */
	@Override
	public final void onRecorderStateChanged(int state) {
		// Starting to record or play clears any earlier interruption and error, so the idle screen
		// no longer shows them afterwards.
		if (state == 2 || state == 1) {
			// record or play
			sampleInterrupted = false;
			errorMessage = null;
		}
		if (state == 1) {
			wakeLock.acquire(); // we don't want to go to sleep while recording
		} else {
			// The isHeld check guards release, because releasing a wake lock that is not held
			// throws.
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		updateControls();
	}

	/*
	 * Called when the recorder reports an error.
	 */
	@Override
	public final void onRecorderError(int what) {
		Resources res = getResources();
		String message = null;
		// Only codes 1 and 2 map to messages; any other code shows no dialog.
		switch (what) {
		case 1:
			message = res.getString(R.string.error_sdcard_access);
			break;
		case 2:
			message = res.getString(R.string.error_app_internal);
			break;
		}
		if (message != null) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(message).setPositiveButton(R.string.button_ok,
							null).setCancelable(false).show();
		}
	}
}

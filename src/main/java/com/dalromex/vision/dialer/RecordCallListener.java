/*
 * Toggles call recording. A click first tries to stop a running recording, and only when none runs
 * does it start a MediaRecorder writing microphone audio as AMR-NB in 3GPP to a file named by the
 * current time. Because the recorder is static, one recording exists across all instances, and the
 * calling screen can stop it directly. Either way a toast reports the state and the options panel
 * collapses.
 */
package com.dalromex.vision.dialer;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

/**
 * Starts recording the call from the microphone into the attachments folder, or stops the
 * recording that runs; one recording at a time.
 */
final class RecordCallListener implements View.OnClickListener {
  /**
   * Null whenever nothing records; stopRecording depends on this to decide whether a recording
   * runs.
   */
  private static MediaRecorder recorder;
  private final ActiveCallOptions panel;

  RecordCallListener(ActiveCallOptions panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View v) {
    boolean started = false;
    if (!stopRecording()) {
      String file = "/sdcard/Vippie/attachments/call_" + System.currentTimeMillis() + ".3gp";
      recorder = new MediaRecorder();
      try {
        // MediaRecorder needs this order: source, then format, then encoder and file, then prepare
        // and start. Any other order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file);
        recorder.prepare();
        recorder.start();
        started = true;
        LogFacade.debug("ContentViewActiveCall recording call to " + file);
      } catch (Exception ex) {
        LogFacade.warn("ContentViewActiveCall error starting the recording: " + ex);
        // Released and cleared so the next click starts a new recording, instead of stopping a
        // recorder that never started.
        recorder.release();
        recorder = null;
      }
    }
    Toast.makeText(panel.host.activity, started ? R.string.recording : R.string.recording_stopped,
        Toast.LENGTH_SHORT).show();
    panel.collapse();
  }

  /**
   * Stops the recording that runs; false when none does.
   */
  static boolean stopRecording() {
    if (recorder == null) {
      return false;
    }
    try {
      // stop throws a RuntimeException when no valid data was recorded, for example when it is
      // called right after start. The exception is logged and the recorder is still released.
      recorder.stop();
    } catch (RuntimeException ex) {
      LogFacade.warn("ContentViewActiveCall error stopping the recording: " + ex);
    }
    recorder.release();
    recorder = null;
    return true;
  }
}

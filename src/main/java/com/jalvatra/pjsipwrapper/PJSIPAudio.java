/*
 * Static audio helper for the call engine reached through PJSIPWrapper. When the class loads it
 * fixes the sample rate from AudioDevices config, derives the frame size and sizes the play and
 * record buffers; later config changes to the rate are not seen. init fetches the AudioManager and
 * turns on native noise preprocessing when configured, and close drops it again. start and stop
 * switch device routing through AudioController, with stop also turning off speaker and mute.
 * setMute and isSpeakerEnable use the AudioManager directly, so they need init to have run first,
 * while setSpeaker does nothing when no manager is held.
 */
package com.jalvatra.pjsipwrapper;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.DeviceInfo;
import com.jalvatra.audio.AudioController;
import com.jalvatra.util.LogFacade;

public class PJSIPAudio
{
  /**
   * Static fields initialize in textual order, so these three are set before the static block at
   * the end of the class runs.
   */
  private static final int SAMPLE_RATE = selectBestSampleRate();
  /**
   * Scales from an 8000 Hz base in whole steps, e.g. 16000 Hz gives MUL 2 and a 320-sample frame,
   * while 44100 truncates to MUL 5 and a frame of 800; a rate below 8000 gives 0.
   */
  private static final int MUL = SAMPLE_RATE / 8000;
  private static final int FRAME_SIZE = 160 * MUL;
  private static AudioManager sAudioManager;
  private static int sPlayBufferSize;
  private static int sRecordBufferSize;
  private static boolean sMute;

  private static int selectBestSampleRate()
  {
    return AudioDevices.getConfig().getSampleRate();
  }

  private static int getSampleRate()
  {
    LogFacade.verbose("PJSIPAudio.getSampleRate sr = " + SAMPLE_RATE);
    return SAMPLE_RATE;
  }

  public static void init()
  {
    LogFacade.verbose("PJSIPAudio.init()");
    logInfo();
    sAudioManager = (AudioManager)VippieApplication.getAppContext().getSystemService("audio");
    // Runs after the AudioManager is fetched, and reaches the native side only when the config
    // returns noise settings.
    enableSoundPreprocessingIfNeeded();
  }

  private static void enableSoundPreprocessingIfNeeded()
  {
    NoiseSettings noiseSettings = AudioDevices.getConfig().getNoiseSettings();
    if (noiseSettings != null)
    {
      LogFacade.info("Sound preprocessing: " + noiseSettings);
      // The same frame size and sample rate that size the buffers are passed to the native
      // preprocessor.
      PJSIPWrapper.enableSoundPreprocessing(FRAME_SIZE, getSampleRate(), noiseSettings.getSuppressionLevel(), noiseSettings.getDereverbLevel(), noiseSettings.getDereverbDecay());
    }
  }

  private static void logInfo()
  {
    AudioConfig config = AudioDevices.getConfig();
    LogFacade.info("Configuration: " + config);
    LogFacade.info(String.format("jniSoundSampleRate: %d", new Object[] { Integer.valueOf(SAMPLE_RATE) }));
    LogFacade.info(String.format("supportsOpenSL: %b useOpenSL: %b", new Object[] { Boolean.valueOf(AudioConfig.isOpenSlSupported()), Boolean.valueOf(config.isOpenSlEnabled()) }));
    LogFacade.info(String.format("mips: %f", new Object[] { Float.valueOf(DeviceInfo.getCpuInfo().mips) }));
  }

  public static void close()
  {
    LogFacade.verbose("PJSIPAudio.close()");
    sAudioManager = null;
  }

  public static void start()
  {
    LogFacade.verbose("PJSIPAudio.start()");
    // The settings logged next are read after AudioController.sendInCall, so they show any change
    // it made.
    AudioController.sendInCall(VippieApplication.getAppContext());
    LogFacade.debug("PJSIPAudio Audio Manager settings before starting playing/recording...");
    logAudioManagerSettings();
  }

  private static void logAudioManagerSettings()
  {
    LogFacade.debug("PJSIPAudio audio mode: " + sAudioManager.getMode());
    // Stream 0 is AudioManager.STREAM_VOICE_CALL.
    LogFacade.debug("PJSIPAudio stream volume: " + sAudioManager.getStreamVolume(0));
    LogFacade.debug("PJSIPAudio stream max volume: " + sAudioManager.getStreamMaxVolume(0));
    LogFacade.debug("PJSIPAudio mic mute: " + sAudioManager.isMicrophoneMute());
    LogFacade.debug("PJSIPAudio speakerphone on: " + sAudioManager.isSpeakerphoneOn());
    LogFacade.debug("PJSIPAudio wiredheadset on: " + sAudioManager.isWiredHeadsetOn());
  }

  public static void stop()
  {
    LogFacade.verbose("PJSIPAudio.stop()");
    // Speaker and mute are reset before AudioController.sendNormal, so the next call starts
    // unmuted with the speakerphone off.
    setSpeaker(false);
    setMute(false);
    AudioController.sendNormal(VippieApplication.getAppContext());
  }

  public static void release()
  {
    LogFacade.debug("PJSIPAudio release()");
    LogFacade.error("Process: " + android.os.Process.myPid());
  }

  public static void setMute(boolean mute)
  {
    // sMute records the last requested state; the manager is touched only when that changes and
    // written only when its own state differs, e.g. muting while the mic is already muted just
    // sets sMute to true.
    if (mute != sMute)
    {
      sMute = mute;
      if (sAudioManager.isMicrophoneMute() != mute)
        sAudioManager.setMicrophoneMute(mute);
    }
  }

  public static boolean isMuted()
  {
    return sMute;
  }

  public static void setSpeaker(boolean enable)
  {
    // A null manager, before init or after close, makes this call do nothing.
    if (sAudioManager != null)
    {
      boolean speakerphoneOn = sAudioManager.isSpeakerphoneOn();
      LogFacade.debug(String.format("PJSIPAudio enabling speaker: %b currentlyEnabled: %b", new Object[] { Boolean.valueOf(enable), Boolean.valueOf(speakerphoneOn) }));
      if (enable != speakerphoneOn)
      {
        sAudioManager.setSpeakerphoneOn(enable);
        // Any real change also raises the voice-call stream to its maximum volume; flags 0 means
        // no volume UI is shown.
        sAudioManager.setStreamVolume(0, sAudioManager.getStreamMaxVolume(0), 0);
      }
      else
      {
        LogFacade.warn("PJSIPAudio speaker already in this state");
      }
    }
  }

  public static boolean isSpeakerEnable()
  {
    return sAudioManager.isSpeakerphoneOn();
  }

  public static void setBluetoothEnable(boolean enable)
  {
  }

  public static int getPlayLatency()
  {
    // Integer division rounds down, e.g. a buffer size of 1920 at 16000 Hz gives 120.
    int i = sPlayBufferSize * 1000 / SAMPLE_RATE;
    LogFacade.info("PJSIPAudio: play latency=" + i);
    return i;
  }

  public static int getRecLatency()
  {
    int i = sRecordBufferSize * 1000 / SAMPLE_RATE;
    LogFacade.info("PJSIPAudio: rec latency=" + i);
    return i;
  }

  public static int validateAudioClockRate(int clockRate)
  {
    return 0;
  }

  public static boolean isOpenSLAllowed()
  {
    // Read from the config on every call, unlike the sample rate, which is fixed when the class
    // loads.
    return AudioDevices.getConfig().isOpenSlEnabled();
  }

  // Play and record buffers share the larger of the two sizes.
  static
  {
    // Each buffer is at least twice the platform minimum and at least five frames; 4 is
    // CHANNEL_OUT_MONO, 16 is CHANNEL_IN_MONO and 2 is ENCODING_PCM_16BIT.
    int i = Math.max(2 * AudioTrack.getMinBufferSize(SAMPLE_RATE, 4, 2), 5 * FRAME_SIZE);
    // The remainder is added to the size, e.g. with FRAME_SIZE 320 a size of 1700 becomes 1700 +
    // 100 = 1800.
    sPlayBufferSize = i + i % FRAME_SIZE;
    i = Math.max(2 * AudioRecord.getMinBufferSize(SAMPLE_RATE, 16, 2), 5 * FRAME_SIZE);
    sRecordBufferSize = i + i % FRAME_SIZE;
    i = Math.max(sPlayBufferSize, sRecordBufferSize);
    sPlayBufferSize = i;
    sRecordBufferSize = i;
  }
}

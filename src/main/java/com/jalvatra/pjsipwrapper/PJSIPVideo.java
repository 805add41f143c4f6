/*
 * Passes video frames between the app and PJSIPWrapper, gating them on per-stream state held in
 * static fields. Each stream's state is set to 1 by init, 2 when the stream is created, 4 by start
 * and 8 by stop, and back to 0 by close. Captured frames are pushed to the native stream only
 * while capture is started, and rendered frames reach the registered listener unless the renderer
 * is stopped. setLocalVideoSettings reloads resolution, frame rate and bitrate from the app
 * settings and passes them on only when neither stream is started.
 */
package com.jalvatra.pjsipwrapper;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.settings.SettingsHost;
import com.dalromex.vision.settings.SettingsManager;
import com.jalvatra.config.Resolution;
import com.jalvatra.util.LogFacade;

public class PJSIPVideo
{
  private static int sLocalWidth;
  private static int sLocalHeight;
  private static int sLocalFps;
  private static int sLocalBitrate;
  private static AudioCallback sIncomingVideoFrameListener = null;
  private static int sCaptureStreamState = 0;
  private static int sRendererStreamState = 0;
  private static PJSIPVideo sInstance;

  public static void setVideoRenderListener(AudioCallback listener)
  {
    sIncomingVideoFrameListener = listener;
  }

  public static PJSIPVideo getInstance() {
    // Locks on SettingsManager.class, so creation is serialized with any other code that
    // synchronizes on that class; all fields are static, so the instance itself holds no state.
    synchronized (SettingsManager.class)
    {
      if (sInstance == null)
        sInstance = new PJSIPVideo();
    }
    return sInstance;
  }

  public static void initVideo()
  {
    LogFacade.debug("PJSIPVideo.initVideo()");
    getInstance();
    SettingsHost settings = VippieApplication.getSettings();
    Resolution resolution = settings.getVideoResolution();
    LogFacade.verbose("PJSIPVideo: initVideo(): " + resolution.width + "x" + resolution.height + "fps: " + settings.getVideoFps() + ", bps: " + settings.getVideoBitrate());
    sLocalWidth = resolution.width;
    sLocalHeight = resolution.height;
    sLocalFps = settings.getVideoFps();
    sLocalBitrate = settings.getVideoBitrate();
  }

  // Stream 0 is capture, stream 1 is the renderer.
  private static void init(int stream)
  {
    if (stream == 0)
      sCaptureStreamState = 1;
    if (stream == 1)
      sRendererStreamState = 1;
  }

  private static void close(int stream)
  {
    if (stream == 0)
      sCaptureStreamState = 0;
    if (stream == 1)
      sRendererStreamState = 0;
  }

  private static void start(int stream)
  {
    if (stream == 0)
      sCaptureStreamState = 4;
    if (stream == 1)
      sRendererStreamState = 4;
  }

  private static void stop(int stream)
  {
    // Marks the given stream as stopped.
    if (stream == 0)
      sCaptureStreamState = 8;
    if (stream == 1)
      sRendererStreamState = 8;
  }

  private static void streamCreatedCallback(int stream)
  {
    if (stream == 0)
      sCaptureStreamState = 2;
    if (stream == 1)
      sRendererStreamState = 2;
  }

  public static void renderVideoFrameCallback(int[] pixels, int width, int height)
  {
    // Frames pass in every state without bit 8, including 0 before init, so only a stopped
    // renderer drops them.
    if ((sIncomingVideoFrameListener != null) && ((sRendererStreamState & 0x8) == 0))
      sIncomingVideoFrameListener.onAudioData(pixels, width, height);
  }

  public static void onFrameCaptured(byte[] frame, int width, int height, int rotation)
  {
    // Capture needs bit 4, so frames go out only after start and are dropped after stop (8), close
    // (0) or while only created (2); null frames are dropped as well.
    if (((sCaptureStreamState & 0x4) != 0) && (frame != null))
      PJSIPWrapper.pushVideoFrameToStream(frame, width, height, rotation);
  }

  public static void setLocalVideoSettings()
  {
    // Skipped while either stream is started, e.g. capture 4 skips, but capture 8 with renderer 2
    // reloads the settings.
    if ((sCaptureStreamState != 4) && (sRendererStreamState != 4))
    {
      initVideo();
      // The Wi-Fi state is read at call time and sent along with the size, frame rate and bitrate.
      PJSIPWrapper.setLocalVideoSettings(sLocalWidth, sLocalHeight, sLocalFps, sLocalBitrate, VippieApplication.isWifiConnected());
    }
  }
}

/*
 * Starting the thread plays the tone, then blocks on the lock until stopPlaying clears the flag.
 * The finally block then releases the media player, cancels the vibration and stops the tone
 * generator, and it does so after an error too.
 */
package com.dalromex.vision.sip;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;

import com.jalvatra.util.LogFacade;

/**
 * Plays a tone on its own thread until stopped: a ringtone (with vibration) when given its
 * address, else the ringback tone an outgoing call hears while the far end rings.
 */
final class TonePlayer extends Thread
{
	/**
	 * No delay, one second of vibration, then one second of rest; repeat index 0 in vibrate loops
	 * this pattern until cancel.
	 */
	private static final long[]		VIBRATION	= { 0, 1000, 1000 };

	final SipAudioManager			owner;
	final Uri						ringtone;
	private final Object			lock		= new Object();
	private boolean					playing		= true;

	TonePlayer(SipAudioManager owner, Uri ringtone)
	{
		super("TonePlayer");
		this.owner = owner;
		this.ringtone = ringtone;
	}

	@Override
	public final void run()
	{
		MediaPlayer player = null;
		ToneGenerator generator = null;
		try
		{
			if (ringtone != null)
			{
				player = owner.startMediaPlayer(ringtone, AudioManager.STREAM_RING, true);
				if (owner.vibrator != null)
				{
					owner.vibrator.vibrate(VIBRATION, 0);
				}
			}
			else
			{
				generator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
				generator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
			}
			synchronized (lock)
			{
				// The flag is read under the lock, so a stopPlaying that comes before the wait is
				// not missed, and a spurious wake-up waits again.
				while (playing)
				{
					lock.wait();
				}
			}
		} catch (Exception e)
		{
			LogFacade.warn("TonePlayer error: " + e);
		} finally
		{
			if (player != null)
			{
				SipAudioManager.releaseMediaPlayer(player);
			}
			if (ringtone != null && owner.vibrator != null)
			{
				owner.vibrator.cancel();
			}
			if (generator != null)
			{
				generator.stopTone();
				generator.release();
			}
		}
	}

	final void stopPlaying()
	{
		synchronized (lock)
		{
			playing = false;
			lock.notifyAll();
		}
	}
}

/*
 * Audio control for SIP calls: call-stream volume, the incoming ringtone and dial tone players,
 * the SMS alert, and the mic mute and speaker state. The ringtone and the dial tone are each held
 * in one field and start at most once until stopped, so repeated start calls are ignored. Mute and
 * speaker calls are forwarded to the bound SIP service. Failures there are logged or swallowed,
 * and the query methods then report false.
 */
package com.dalromex.vision.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipAudioBase;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

public final class SipAudioManager extends SipAudioBase
{
	protected Vibrator			vibrator;
	protected AudioManager		audioManager;
	protected MediaPlayer		mediaPlayer;
	protected TonePlayer		ringtonePlayer;
	protected TonePlayer		smsPlayer;
	protected Context			context;

	SipAudioManager(Context context)
	{
		this.context = context;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public final void volumeUp()
	{
		// The voice-call stream is the one adjusted, so the change applies to in-call audio;
		// FLAG_SHOW_UI makes the system show its volume panel.
		audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	@Override
	public final void volumeDown()
	{
		audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	@Override
	public final void startRingtone()
	{
		// The null check keeps a second start from creating a parallel player while one is already
		// playing.
		if (ringtonePlayer == null)
		{
			Uri ringtone;
			LogFacade.debug("SipAudioManager: is default vippie ringtone enabled?: " + VippieApplication.getSettings().isOwnRingtoneUsed());
			// When the setting asks for the application's own ringtone, the bundled raw resource
			// is used; otherwise the user-chosen URI from settings is used.
			if(VippieApplication.getSettings().isOwnRingtoneUsed() == true)
			{
				ringtone = getResourceUri(R.raw.incoming_call);
			}
			else
			{
				ringtone = VippieApplication.getSettings().getRingtoneUri();
			}
			ringtonePlayer = new TonePlayer(this, ringtone);
			ringtonePlayer.start();
		}
	}

	@Override
	public final void stopRingtone()
	{
		if (ringtonePlayer != null)
		{
			ringtonePlayer.stopPlaying();
			// Clearing the field lets the next startRingtone create a fresh player.
			ringtonePlayer = null;
		}
	}

	@Override
	public final synchronized void startDialTone()
	{
		if (smsPlayer == null)
		{
			smsPlayer = new TonePlayer(this, null);
			smsPlayer.start();
		}
	}

	@Override
	public final synchronized void stopDialTone()
	{
		if (smsPlayer != null)
		{
			smsPlayer.stopPlaying();
			smsPlayer = null;
		}
	}

	// Builds an android.resource URI for a raw resource of this package
	private Uri getResourceUri(int id)
	{
		return Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), id));
	}

	@Override
	public final void onCallState(SipCall call)
	{
		super.onCallState(call);
	}

	@Override
	public final void onCallEnd()
	{
		super.onCallEnd();
	}

	@Override
	public final synchronized void stopDialing()
	{
		LogFacade.debug("SipAudioManager - Stop dialing");
		// Stop and release errors are swallowed, so ending the dial sequence never throws to the
		// caller.
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e)
			{
			}
		}
	}

	/*
	 * @brief this function is used to play selected/default ringtone for incoming SMS
	 */
	@Override
	public final void playSmsRingtone()
	{
		// vibrate on incoming sms
		Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration lasts 200 ms and happens before the sound lookup, so it occurs even when no
		// tone is found.
		if(v != null){
			v.vibrate(200);
		}
		
		Ringtone tone = null;
		Uri to = null;
		LogFacade.debug("SipAudioManager: is default vippie sms ringtone enabled?: " + VippieApplication.getSettings().isOwnSmsRingUsed());
		// The own-sound setting picks the bundled SMS resource; otherwise the chosen SMS ringtone
		// URI is used, which may be null.
		if(VippieApplication.getSettings().isOwnSmsRingUsed() == true)
		{
			to = getResourceUri(R.raw.incoming_sms);
		}
		else
		{
			to = VippieApplication.getSettings().getSmsRingtoneUri();
		}

		// A null URI means no sound at all, while a URI that RingtoneManager cannot resolve falls
		// back to the system default notification sound.
		if (to != null)
		{
			tone = RingtoneManager.getRingtone(context, to);
			if (tone == null)
				tone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}

		if (tone != null)
			tone.play();
	}

	/**
	 * Creates, prepares and starts a player on the given stream type. prepare is synchronous, so
	 * this blocks until the source is ready. Any setup error is logged and the player is released
	 * instead of the error propagating.
	 */
	final MediaPlayer startMediaPlayer(Uri uri, int type, boolean repeat)
	{
		MediaPlayer mediaPlayer = null;
		try
		{
			mediaPlayer = new MediaPlayer();
			LogFacade.debug("SipAudioManager playing with media player: " + uri);
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setAudioStreamType(type);
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (Exception e)
		{
			LogFacade.warn("SipAudioManager error starting media player");
			releaseMediaPlayer(mediaPlayer);
		}
		return mediaPlayer;
	}

	/**
	 * Stop and release are tried separately, so a failing stop, for example on a player that never
	 * started, still lets release run; null is ignored.
	 */
	static void releaseMediaPlayer(MediaPlayer mediaPlayer)
	{
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();

			} catch (Exception e)
			{
				LogFacade.warn("SipAudioManager error stoping media player: " + e);
			}
			try
			{
				mediaPlayer.release();

			} catch (Exception e)
			{
				LogFacade.warn("SipAudioManager error releasing media player: " + e);
			}
		}
	}

	@Override
	public final void setMicMuted(boolean active)
	{
		// Any service error is logged and the state is left as it was.
		try
		{
			SipManager.getService().onNotificationRequest(active);
		} catch (Exception e)
		{
			LogFacade.error(e);
		}
	}

	@Override
	public final boolean isMicMuted()
	{
		// False is the fallback when the service call fails.
		boolean result = false;
		try
		{
			result = SipManager.getService().isActive();
		} catch (Exception e)
		{

		}
		return result;
	}

	@Override
	public final void setSpeakerOn(boolean enabled)
	{
		try
		{
			SipManager.getService().setEnabled(enabled);
		} catch (Exception e)
		{
			LogFacade.error(e);
		}
	}

	@Override
	public final boolean isSpeakerOn()
	{
		// False is the fallback when the service call fails.
		boolean result = false;
		try
		{
			result = SipManager.getService().isBusy();
		} catch (Exception e)
		{

		}
		return result;
	}
}

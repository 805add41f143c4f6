/*
 * Completion callback for a media player started by the audio manager: when playback ends it logs
 * and hands the player to the static release routine, which stops and frees it.
 */
package com.dalromex.vision.sip;

import android.media.MediaPlayer;

import com.jalvatra.util.LogFacade;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener
{
	final SipAudioManager owner;
	
	MediaCompletionListener(SipAudioManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mediaPlayer)
	{
		LogFacade.debug("SipAudioManager releasing media player on completion");
		SipAudioManager.releaseMediaPlayer(mediaPlayer);
	}
}

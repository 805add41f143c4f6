/*
 * Holds per-device audio tuning (sample rate, audio mode, OpenSL ES level, microphone gain, hack
 * bit flags, noise settings, capture source, stream type) set through chained setters that each
 * return the same instance. The resolve methods turn the stored choices into Android constants.
 * resolveAudioMode maps the fixed choices directly and otherwise probes AudioManager fields by
 * reflection, falling back on DeviceInfo checks. resolveAudioSource looks up the voice
 * communication source by reflection.
 */
package com.jalvatra.pjsipwrapper;

import android.media.AudioManager;
import android.media.MediaRecorder;

import com.dalromex.vision.util.DeviceInfo;
import com.jalvatra.util.LogFacade;

import java.lang.reflect.Field;

public final class AudioConfig {

	private static final int[] sampleRates = {48000, 44100, 32000, 22050, 16000, 11025, 8000};

	/**
	 * Stays 8000 unless useWideband switches it to 16000; no other setter changes it.
	 */
	private int sampleRate = 8000;
	/**
	 * Recognised values are 2 (MODE_IN_CALL) and 0 (MODE_NORMAL); -1 and any other value make
	 * resolveAudioMode detect the mode.
	 */
	private int audioMode = -1; // auto

	/**
	 * 2 forces OpenSL ES on, 1 enables it when the SDK is at least 9, and any other value such as
	 * 0 turns it off; see isOpenSlEnabled.
	 */
	private int openSlLevel = 1; // auto

	private float micGain = 1.0f;

	/**
	 * Bit set edited by addHacks and removeHacks and tested by hasHack.
	 */
	private int hacks = 0;

	private NoiseSettings noiseSettings;

	/**
	 * -1 selects the voice communication source in resolveAudioSource; every other value,
	 * including this default, yields MIC.
	 */
	private int audioSource = 0;
	private int streamType = 1;

	private int channelCount = 1;

	public AudioConfig setOpenSlLevel(int openSlLevel) {
		this.openSlLevel = openSlLevel;
		return this;
	}

	public AudioConfig setAudioMode(int audioMode) {
		this.audioMode = audioMode;
		return this;
	}

	int getAudioMode() {
		return audioMode;
	}

	public AudioConfig setMicGain(float gain) {
		this.micGain = gain;
		return this;
	}

	/**
	 * ORs the bits in, so flags accumulate: addHacks(1) then addHacks(2) leaves 3.
	 */
	public AudioConfig addHacks(int hacks) {
		this.hacks |= hacks;
		return this;
	}

	/**
	 * Clears only the given bits: removeHacks(1) on 3 leaves 2, and removing bits that are not set
	 * changes nothing.
	 */
	public AudioConfig removeHacks(int hacks) {
		this.hacks = this.hacks & (~hacks);
		return this;
	}

	public AudioConfig setNoiseSettings(NoiseSettings noiseSettings) {
		this.noiseSettings = noiseSettings;
		return this;
	}

	public AudioConfig setAudioSource(int audioSource) {
		this.audioSource = audioSource;
		return this;
	}

	public AudioConfig useWideband() {
		sampleRate = 16 * 1000;
		return this;
	}

	int getAudioSource() {
		return audioSource;
	}

    public AudioConfig setStreamType(int streamType) {
        this.streamType = streamType;
        return this;
    }

    int getStreamType() {
        return streamType;
    }

    public AudioConfig setVoipOnly(boolean voipOnly) {
        this.voipOnly = voipOnly;
        return this;
    }

    public boolean isVoipOnly() {
        return voipOnly;
    }

    private boolean voipOnly = false;

	public int getSampleRate() {
		return sampleRate;
	}


	public NoiseSettings getNoiseSettings() {
		return noiseSettings;
	}

	public static boolean isOpenSlSupported() {
		return DeviceInfo.getSdkVersion() >= 9;
	}

	public boolean isOpenSlEnabled() {
		// Example: level 1 gives false on SDK 8 and true on SDK 9; level 2 gives true whatever the
		// SDK.
		return (openSlLevel == 2) || (isOpenSlSupported() && openSlLevel == 1);
	}

	int getOpenSlLevel() {
		return openSlLevel;
	}

	public boolean hasHack(int hack) {
		// With hacks 3, hasHack(2) computes 3 & 2 = 2 and so returns true; with hacks 2,
		// hasHack(1) computes 0 and returns false.
		return (this.hacks & hack) > 0;
	}

	public int resolveAudioMode() {
		switch(audioMode) {
			case 2:
				return AudioManager.MODE_IN_CALL;
			case 0:
				return AudioManager.MODE_NORMAL;
			case -1:
			default:
				return detectAudioMode();
		}
	}

	/**
	 * Tries MODE_IN_COMMUNICATION, then MODE_IN_CALL_NETWORK; the found flag stops the second
	 * probe and the fallback from overwriting a value already read.
	 */
	private int detectAudioMode() {
        int mode =  AudioManager.MODE_NORMAL;
        boolean found = false;

        try {
            mode = readModeInCommunication();
            LogFacade.debug("PJSIPAudio MODE_IN_COMMUNICATION present");
            found = true;
        } catch(Exception ex) {
            LogFacade.warn("Error while obtaining MODE_IN_COMMUNICATION: " + ex);
        }

        if(!found) {
            try {
                mode = readModeInCallNetwork();
                LogFacade.debug("PJSIPAudio MODE_IN_CALL_NETWORK present");
                found = true;
            } catch(Exception ex) {
                LogFacade.warn("Error while obtaining MODE_IN_CALL_NETWORK: " + ex);
            }
        }

        // When neither field exists, non-legacy devices get MODE_IN_CALL, and legacy devices keep
        // MODE_NORMAL whether or not OpenSL ES is enabled.
        if(!found) {
            if (DeviceInfo.isLegacyDevice() && !isOpenSlEnabled()) {
                mode = AudioManager.MODE_NORMAL;
            } else if (!DeviceInfo.isLegacyDevice()) {
					mode = AudioManager.MODE_IN_CALL;
            }
        }

		return mode;
	}

    /**
     * Reads AudioManager.MODE_IN_COMMUNICATION by reflection; throws if the field is missing.
     */
    private static int readModeInCommunication() {
        try {
            Field field = AudioManager.class.getDeclaredField("MODE_IN_COMMUNICATION");
            // The field is static, so the object passed to getInt is ignored; the exception is
            // rethrown so detectAudioMode can tell a missing field from a value it read.
            return field.getInt(AudioManager.class);
        } catch (Exception e) {
            LogFacade.warn("PJSIPAudio MODE_IN_COMMUNICATION obtain error: " + e);
            throw new RuntimeException(e);
        }
    }

    private static int readModeInCallNetwork() {
        try {
            Field field = AudioManager.class.getDeclaredField("MODE_IN_CALL_NETWORK");
            return field.getInt(AudioManager.class);
        } catch (Exception e) {
            LogFacade.warn("PJSIPAudio MODE_IN_CALL_NETWORK obtain error: " + e);
            throw new RuntimeException(e);
        }
    }

	public int resolveAudioSource() {
		int res = MediaRecorder.AudioSource.MIC;
		switch(audioSource) {
			case -1: res = readVoiceCommunicationSource(); break;
			default: res = MediaRecorder.AudioSource.MIC; break;
		}
		return res;
	}

	/**
	 * Reads MediaRecorder.AudioSource.VOICE_COMMUNICATION by reflection; falls back to MIC if it is missing.
	 */
	private static int readVoiceCommunicationSource() {
		int res = MediaRecorder.AudioSource.MIC;
		try {
			Field f = MediaRecorder.AudioSource.class.getDeclaredField("VOICE_COMMUNICATION");
			res = f.getInt(MediaRecorder.AudioSource.class);
		} catch(Exception e) {
			LogFacade.debug("PJSIPAudio VOICE_COMMUNICATION feature are not present. Use default. Reason:" + e.getMessage());
		}
		return res;
	}

	@Override
	public String toString() {
		// resolveAudioMode runs here, so formatting can trigger the reflection probes and their
		// log output.
		return String.format("audio_mode:%d open_sl_supported:%b open_sl:%d hacks:%d mic:%f", resolveAudioMode(), isOpenSlSupported(), openSlLevel, hacks, this.micGain);
	}
}

package com.jalvatra.pjsipwrapper;

/**
 * Callback for receiving audio data.
 */
public interface AudioCallback {

	/**
	 * Receives audio samples. Only the part of the array given by offset and length is used.
	 * 
	 * @param samples buffer with samples
	 * @param offset offset in buffer
	 * @param length length of the samples
	 */
	public abstract void onAudioData(int[] samples, int offset, int length);
}

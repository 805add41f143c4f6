/*
 * Carries noise suppression and dereverberation values; with no setters, every instance holds 40,
 * 0.80 and 0.60, and toString formats them for logging.
 */
package com.jalvatra.pjsipwrapper;

public final class NoiseSettings {

	private int suppressionLevel = 40;
	private float dereverbLevel = 0.80f;
	private float dereverbDecay = 0.60f;

	public int getSuppressionLevel() {
		return suppressionLevel;
	}

	public float getDereverbLevel() {
		return dereverbLevel;
	}

	public float getDereverbDecay() {
		return dereverbDecay;
	}

	@Override
	public String toString() {
		return String.format("NoiseSuppression:%d DereverbLevel:%f DereverbDecay:%f", suppressionLevel, dereverbLevel, dereverbDecay);
	}
}

/*
 * Identifies a device by model and platform strings for HashMap lookup. The one-argument
 * constructor uses platform "any", and equality requires both strings to match.
 */
package com.jalvatra.pjsipwrapper;

public final class DeviceKey {

	private String model;
	private String platform;

	public DeviceKey(String model) {
		this.model = model;
		this.platform = "any";
	}

	public DeviceKey(String model, String platform) {
		this.model = model;
		this.platform = platform;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;

		if((object instanceof DeviceKey)) {
			if(object == this) {
				// check equality (same pointer)
				result = true;
			} else {
				// check model and platform
				DeviceKey other = (DeviceKey) object;

				// compare model
				if(model.equals(other.model)) {
					result = platform.equals(other.platform);
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Hashes the model alone, so keys for one model with different platforms share a hash and
		// equals tells them apart; this stays consistent with equals.
		return model.hashCode();
	}

	@Override
	public String toString() {
		return String.format("Model:%s Platform:%s", model, platform);
	}

}

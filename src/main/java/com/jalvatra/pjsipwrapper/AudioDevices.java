/*
 * Picks one AudioConfig for the running device from a static table filled in the static
 * initializer, keyed by lowercase model name and platform version. getConfig first tries the exact
 * model and platform, then the model with platform "any" (the key the one-argument createKey
 * builds), then a default config. It caches whichever it finds, so later calls, including those
 * made through getAudioMode, return the same object without another lookup.
 */
package com.jalvatra.pjsipwrapper;

import com.dalromex.vision.util.DeviceInfo;
import com.jalvatra.util.LogFacade;

import java.util.HashMap;

public final class AudioDevices {

	/**
	 * Null until the first getConfig call; set once there and never cleared.
	 */
	private static AudioConfig cachedConfig;

	/**
	 * Values returned by getAudioMode.
	 */
	private static final int MODE_OPEN_SL_ES = 2;
	private static final int MODE_ANDROID  = 1;

	private static final AudioConfig defaultConfig;
	private static HashMap configs;

	/**
	 * A single instance handed to more than one config, so those configs share the same noise
	 * settings object.
	 */
	private static NoiseSettings sharedNoiseSettings;

	public static int getAudioMode() {
		return getConfig().isOpenSlEnabled()? MODE_OPEN_SL_ES : MODE_ANDROID;
	}

	static {
		defaultConfig = new AudioConfig();
		configs = new HashMap();
		sharedNoiseSettings = new NoiseSettings();

		// Keys must be lowercase because getConfig lowercases the model before lookup. A
		// model-only entry covers every platform without its own entry, so "gt-i9000" on platform
		// "2.3.5" gets hacks 3 with OpenSL off.
		registerConfig(createKey("gt-i9000"), new AudioConfig().addHacks(3).setOpenSlLevel(0));
		registerConfig(createKey("gt-i9000", "2.2"),  new AudioConfig().addHacks(2).setOpenSlLevel(0).setAudioMode(0));
		registerConfig(createKey("gt-i9000", "2.2.1"), new AudioConfig().addHacks(3).setOpenSlLevel(0).setAudioMode(2).setMicGain(0.8f));
		registerConfig(createKey("gt-i9000", "2.3.3"), new AudioConfig().addHacks(3).setOpenSlLevel(0).setAudioMode(2).setMicGain(0.20f).setNoiseSettings(sharedNoiseSettings));
		registerConfig(createKey("gt-i9000", "2.3.4"), new AudioConfig().addHacks(3).setOpenSlLevel(0).setAudioMode(2).setMicGain(0.80f));
		// On a fresh config removeHacks(1) has nothing to clear (0 & ~1 = 0), so the result is
		// hacks 2.
		registerConfig(createKey("gt-i9000", "2.3.6"), new AudioConfig().removeHacks(1).addHacks(2).setOpenSlLevel(0).setAudioMode(0).setMicGain(0.80f));
		registerConfig(createKey("shv-e110"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("shv-e160"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("gt-i9001"), new AudioConfig().addHacks(1).setOpenSlLevel(0));
		registerConfig(createKey("gt-i9003"), new AudioConfig().addHacks(1));
		registerConfig(createKey("gt-i9070"), new AudioConfig().useWideband());
		registerConfig(createKey("gt-i9100"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("shv-e110s"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("gt-i9100", "2.3.3"), new AudioConfig().setOpenSlLevel(2));
		registerConfig(createKey("gt-i9100", "4.0.3"), new AudioConfig().setOpenSlLevel(0).setMicGain(2.0f));
		registerConfig(createKey("gt-s5360"), new AudioConfig().setAudioMode(0));

        registerConfig(createKey("gt-s5361"), new AudioConfig().setAudioMode(0));
        registerConfig(createKey("gt-s5362"), new AudioConfig().setAudioMode(0));
        registerConfig(createKey("gt-s5363"), new AudioConfig().setAudioMode(0));
        registerConfig(createKey("gt-s6102"), new AudioConfig().setAudioMode(0));

		registerConfig(createKey("gt-p1000"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("gt-p1010"), new AudioConfig().setOpenSlLevel(0));

		registerConfig(createKey("nexus s"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("nexus s 4g"), new AudioConfig().setOpenSlLevel(0));

		registerConfig(createKey("desire"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("desire hd", "2.3.3"), new AudioConfig().setOpenSlLevel(0).setMicGain(0.4f).setNoiseSettings(sharedNoiseSettings));

		registerConfig(createKey("mb525"), new AudioConfig().removeHacks(2).setAudioMode(0));
		registerConfig(createKey("gt-i5800"), new AudioConfig().setAudioMode(2));
		registerConfig(createKey("m18a"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("sch-i510"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("sch-i520"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("adr6400l"), new AudioConfig().setOpenSlLevel(0));
		registerConfig(createKey("thunderbolt"), new AudioConfig().setOpenSlLevel(0));
        registerConfig(createKey("gt-p7510"), new AudioConfig().setOpenSlLevel(0));

		registerConfig(createKey("htc one x", "4.0.4"), new AudioConfig().setAudioMode(0));
	}

	private static DeviceKey createKey(String model) {
		return new DeviceKey(model);
	}

	private static DeviceKey createKey(String model, String platform) {
		return new DeviceKey(model, platform);
	}

	private static void registerConfig(DeviceKey key, AudioConfig config) {
		// A repeated key is only logged; put then replaces the earlier config, so the last
		// registration wins.
		if(configs.containsKey(key)) {
			LogFacade.error("PJSIPAudioDevices duplicate configuration detected for " + key);
		}

		configs.put(key, config);
	}

	public static AudioConfig getConfig() {
		if(cachedConfig == null) {
			String platform = DeviceInfo.getPlatform();

			String model = DeviceInfo.getModel();
			LogFacade.debug("PJSIPAudioDevices: found model: " + model);

			// A null model becomes empty so toLowerCase cannot throw; an empty model matches no
			// entry and ends on the default config.
			if(model == null) {
				model = "";
			}

			model = model.toLowerCase();

			// try to obtain configuration for specific model
			DeviceKey key = new DeviceKey(model, platform);
			// Example: model "GT-I9100" on platform "4.0.3" becomes "gt-i9100" and finds the entry
			// with OpenSL off and mic gain 2.0 before the model-only entry is tried.
			AudioConfig config = (AudioConfig)configs.get(key);

			// try to obtain configuration for all android platforms
			if(config == null) {
				DeviceKey anyKey = new DeviceKey(model, "any");
				config = (AudioConfig) configs.get(anyKey);
			}

			// use default configuration
			if(config == null) {
				config = defaultConfig;
			}

			cachedConfig = config;
		}

		return cachedConfig;
	}

}

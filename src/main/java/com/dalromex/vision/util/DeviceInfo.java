package com.dalromex.vision.util;

import android.os.Build;

import com.jalvatra.util.LogFacade;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * What the audio set-up and the contacts code need to know about the device and its platform.
 */
public final class DeviceInfo {

	/** Processor figures read from /proc/cpuinfo. */
	public static final class CpuInfo {
		/** BogoMIPS of the first processor, 0 when unknown. */
		public float mips;
	}

	/**
	 * Read once and kept; guarded by the class lock that getCpuInfo holds.
	 */
	private static CpuInfo cpuInfo;

	private DeviceInfo() {
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Platforms before Android 3.0 (API 11), whose in-call audio mode differs from later ones.
	 */
	public static boolean isLegacyDevice() {
		return getSdkVersion() < 11;
	}

	/** The platform release, such as "2.3.3", as the audio device table keys it. */
	public static String getPlatform() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDevice() {
		return Build.DEVICE;
	}

	public static String getBuildInfo() {
		return Build.DISPLAY;
	}

	/**
	 * Later calls return the same object, even when the read failed and mips stayed 0.
	 */
	public static synchronized CpuInfo getCpuInfo() {
		if (cpuInfo == null) {
			cpuInfo = new CpuInfo();
			try {
				BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						// Lower-cased so any case of "BogoMIPS" matches. Only the first such line,
						// for the first processor, is used.
						if (line.toLowerCase().startsWith("bogomips")) {
							// The value after the colon: "BogoMIPS : 38.40" gives 38.4. If it does
							// not parse, the exception is logged and mips stays 0.
							cpuInfo.mips = Float.parseFloat(line.substring(line.indexOf(':') + 1).trim());
							break;
						}
					}
				} finally {
					// Closed even when parsing throws.
					reader.close();
				}
			} catch (Exception ex) {
				LogFacade.warn("DeviceInfo cannot read cpu info: " + ex);
			}
		}
		return cpuInfo;
	}
}

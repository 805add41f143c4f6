package com.dalromex.vision.dialer.widget;

/**
 * The screen size classes of the configuration's screenLayout.
 */
enum ScreenSize {
	/**
	 * Declared from the smallest size class to the largest.
	 */
	SMALL("small"), NORMAL("normal"), LARGE("large"), XLARGE("xlarge");

	private final String name;

	ScreenSize(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

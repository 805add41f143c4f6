/*
 * Final class with no members; it declares no defaults, fields or methods.
 */
package com.dalromex.vision.settings;

public final class SettingsDefaults {
}

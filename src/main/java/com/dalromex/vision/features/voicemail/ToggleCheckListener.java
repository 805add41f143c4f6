/*
 * Reacts to the enable toggle by rebuilding settings from the screen, setting the mode from the
 * new checked state and applying them. Applying shows or hides the main panel and rewrites the
 * stored email.
 */
package com.dalromex.vision.features.voicemail;

import android.widget.CompoundButton;

final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final MainVoicemailActivity activity;

	ToggleCheckListener(MainVoicemailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isChecked)
	{
		VoicemailSettings settings = this.activity.collectSettings();

		if (isChecked)
		{
			settings.mode = "0";
		}
		else
		{
			settings.mode = "-1";
		}

		this.activity.applySettings(settings);
	}
}

/*
 * Runs the voicemail settings screen and owns the shared, static in-memory list of voicemail
 * messages. The screen shows an enable toggle and a notification email. It starts a
 * RetrieveSettingsTask on creation, and a SaveSettingsTask on back when the edited settings differ
 * from the saved ones. Only one task runs at a time, tracked through currentTask. Message entries
 * carry a type: 0 and 1 are listed together from the new row and 2 from the old row. Counts are
 * redrawn on resume and two seconds after each SIP state change, and other classes update the list
 * through mergeMessagesFromXml and setStatus.
 */
package com.dalromex.vision.features.voicemail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.ActivityTracker;
import com.jalvatra.config.SipSettings;
import com.jalvatra.sip.SipListener;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;

public class MainVoicemailActivity extends VippieActivity
{
	/**
	 * Non-null while a retrieve or save runs; unlockOrientation clears it, and onCreate and
	 * onBackPressed start no task while it is set.
	 */
	VoicemailTask currentTask;
	/**
	 * Main-thread handler; what 0 redraws the message counts.
	 */
	Handler handler = new VoicemailHandler(this);
	private SipListener sipListener = new SipStateListener(this);
	private ToggleButton enableToggle;
	private EditText sendMailField;
	/**
	 * Set through setSavedSettings; while null, back always closes without saving.
	 */
	private VoicemailSettings savedSettings;

	/**
	 * Process-wide list shared by this screen, VoicemailList and the XML merge; it outlives any
	 * one activity instance.
	 */
	public static ArrayList messages = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicemail_main_activity);

		this.enableToggle = ((ToggleButton) findViewById(R.id.voicemail_toggle_btn));
		this.enableToggle.setOnCheckedChangeListener(new ToggleCheckListener(this));
		this.enableToggle.setChecked(false);

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.voicemail_new_unheard_row);
		layout.setOnClickListener(new NewMessagesClickListener(this));

		layout = (LinearLayout) this.findViewById(R.id.voicemail_old);
		layout.setOnClickListener(new OldMessagesClickListener(this));

		this.sendMailField = ((EditText) findViewById(R.id.voicemail_send_mail));
		SipSettings sipSettings = VippieApplication.getSettings();
		// A stored email pre-fills the field; otherwise the field stays empty.
		if (!sipSettings.getVoicemailEmail().equals(""))
		{
			sendMailField.setText(VippieApplication.getSettings().getVoicemailEmail());
		}
		else
		{
			sipSettings.isPushEnabled();
		}

		layout = (LinearLayout) findViewById(R.id.voicemail_record_greeting);
		layout.setOnClickListener(new GreetingClickListener(this));

		// Applies the screen's current values once; with the toggle unchecked this gives mode
		// "-1", so the main panel starts hidden until the retrieve task's result is applied.
		VoicemailSettings settings = collectSettings();
		applySettings(settings);

		// A fresh instance always finds this null, so a retrieve starts on every creation.
		if (this.currentTask == null)
		{
			this.currentTask = new RetrieveSettingsTask(this, getString(R.string.please_wait),
					getString(R.string.voicemail_retrieving_settings));
			this.currentTask.execute(new Void[0]);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back either saves or leaves. When both settings objects exist and differ by equals, a
		// save starts and the screen stays open. Otherwise the screen closes. Pressing back again
		// during the save does nothing, because currentTask is set.
		VoicemailSettings settings = collectSettings();
		boolean hasPref = false;
		if ((settings != null) && (this.savedSettings != null))
		{
			if (!settings.equals(this.savedSettings))
			{
				hasPref = true;
			}
		}

		if (hasPref)
		{
			if (this.currentTask == null)
			{
				this.currentTask = new SaveSettingsTask(this, settings,
						getString(R.string.please_wait), getString(R.string.voicemail_saving_settings));
				this.currentTask.execute(new Void[0]);
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cancels a running task with interruption allowed and drops the reference.
		if (this.currentTask != null)
		{
			this.currentTask.cancel(true);
			this.currentTask = null;
		}

		super.onDestroy();
	}

	/**
	 * Builds a new VoicemailSettings from the screen: a checked toggle gives mode "0", an
	 * unchecked one gives "-1".
	 */
	final VoicemailSettings collectSettings()
	{
		VoicemailSettings result = new VoicemailSettings();

		result.email = this.sendMailField.getText().toString();

		if (this.enableToggle.isChecked())
		{
			result.mode = "0";
		}
		else
		{
			result.mode = "-1";
		}

		return result;
	}

	/**
	 * A finished or cancelled task frees the screen: the next retrieve or save may start, and the
	 * screen turns with the device again.
	 */
	static void unlockOrientation(MainVoicemailActivity activity)
	{
		activity.currentTask = null;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	protected final void setSavedSettings(VoicemailSettings value)
	{
		this.savedSettings = value;
	}

	/**
	 * Pushes settings onto the screen and into the stored email setting; settings must be
	 * non-null, since its email is read first.
	 */
	protected final void applySettings(VoicemailSettings settings)
	{
		String email = settings.email;

		if (this.sendMailField != null)
		{
			this.sendMailField.setText(email);
		}

		// Runs even when only the toggle changed, so ToggleCheckListener also stores whatever is
		// in the email field.
		VippieApplication.getSettings().setVoicemailEmail(email);

		if ((settings != null) && (settings.mode != null))
		{
			this.enableToggle.setEnabled(true);

			// Any mode other than "-1" counts as enabled.
			boolean enabledNow = !settings.mode.equals("-1");

			// When the value changes, setChecked fires ToggleCheckListener, which calls this
			// method again with the same mode; the second pass finds the toggle matching and
			// stops.
			if ((this.enableToggle.isChecked() != enabledNow))
			{
				this.enableToggle.setChecked(enabledNow);
			}
		}
		else
		{
			this.enableToggle.setEnabled(false);
		}

		if ((settings != null) && (settings.mode != null))
		{
			this.enableToggle.setEnabled(true);

			View panel = findViewById(R.id.voicemail_main_panel);

			if (panel != null)
			{
				// 0 is View.VISIBLE and 8 is View.GONE: mode "-1" removes the panel from the
				// layout, and any other mode shows it.
				int visibility = 0;
				if ("-1".equals(settings.mode))
				{
					visibility = 8;
				}

				panel.setVisibility(visibility);
			}
		}
	}

	@Override
	protected void onResume()
	{
		ActivityTracker.track(getApplicationContext());

		// Registered only while resumed and removed in onPause, so state changes in the background
		// schedule no count refresh.
		VippieApplication.getSipManager().addListener(this.sipListener);

		refreshCounts();

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		VippieApplication.getSipManager().removeListener(this.sipListener);
		super.onPause();
	}

	/**
	 * The new row shows the type-0 count over the type-1 count, so 3 type-0 and 2 type-1 entries
	 * give "3/2"; the old row shows the type-2 count, and absent views are skipped.
	 */
	final void refreshCounts()
	{
		TextView countTextView = (TextView) findViewById(R.id.voicemail_text_new_unheard_count);

		if (countTextView != null)
		{
			final int newCount = countUnheard();
			final int oldCount = countHeard();

			countTextView.setText(String.valueOf(newCount) + "/" + String.valueOf(oldCount));
		}

		countTextView = (TextView) findViewById(R.id.voicemail_text_old_count);

		if (countTextView != null)
		{
			int count = countOld();

			countTextView.setText(String.valueOf(count));
		}
	}

	private static int countHeard()
	{
		int heard = 0;

		for (int i = 0; i < messages.size(); i++)
		{
			VoicemailMessage tmpMsg = (VoicemailMessage) messages.get(i);
			if (tmpMsg.type == 1)
				heard++;
		}

		return heard;
	}

	private static int countOld()
	{
		int old = 0;

		for (int i = 0; i < messages.size(); i++)
		{
			VoicemailMessage tmpMsg = (VoicemailMessage) messages.get(i);
			if (tmpMsg.type == 2)
				old++;
		}

		return old;
	}

	private static int countUnheard()
	{
		int unheard = 0;

		for (int i = 0; i < messages.size(); i++)
		{
			VoicemailMessage tmpMsg = (VoicemailMessage) messages.get(i);

			if (tmpMsg.type == 0)
				unheard++;
		}

		return unheard;
	}

	/**
	 * Changes the type of the first entry with this id; an unknown id leaves the list unchanged.
	 */
	public static void setStatus(String messageId, int status)
	{
		for (int i = 0; i < messages.size(); i++)
		{
			VoicemailMessage tmpMsg = (VoicemailMessage) messages.get(i);

			if (tmpMsg.messageId.equals(messageId))
			{
				tmpMsg.type = status;
				break;
			}
		}
	}

	/**
	 * Does nothing unless the XML contains a closing voicemail_message tag. Parsing starts at the
	 * voicemail_messages element; if that tag is absent or at index 0, the parser is given an
	 * empty string.
	 */
	public static void mergeMessagesFromXml(String xml)
	{
		boolean hasEndTag = xml.contains("</voicemail_message>");
		if (hasEndTag)
		{
			String listXml = "";
			int voicemailMessagesStart = xml.indexOf("<voicemail_messages>");
			if (voicemailMessagesStart > 0)
			{
				listXml = xml.substring(voicemailMessagesStart);
				LogFacade.info("SipMessagesManager: " + xml);
			}

			VoicemailXmlParser parser = new VoicemailXmlParser();
			boolean success = parser.parse(listXml);

			// A failed parse leaves the list as it was; a successful one never removes entries,
			// even those absent from the reply.
			if (success)
			{
				ArrayList parsedMessages = new ArrayList();
				parsedMessages = parser.getMessages();
				// Update the status of known messages; matched entries are consumed
				for (int i = 0; i < messages.size(); i++)
				{
					for (int j = 0; j < parsedMessages.size(); j++)
					{
						if (((VoicemailMessage) parsedMessages.get(j)).messageId
								.equals(((VoicemailMessage) messages.get(i)).messageId))
						{
							((VoicemailMessage) messages.get(i)).type = ((VoicemailMessage) parsedMessages
									.get(j)).type;
							parsedMessages.remove(j);
						}
					}
				}

				// Whatever was not matched is new
				if (parsedMessages.size() > 0)
				{
					messages.addAll(parsedMessages);
				}
			}
		}
	}
}

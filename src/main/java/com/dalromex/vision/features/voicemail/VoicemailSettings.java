package com.dalromex.vision.features.voicemail;

/**
 * Plain holder for the voicemail mode and email as the server sends them.
 */
public final class VoicemailSettings {
	public String mode;
	public String email;

	@Override
	public final boolean equals(Object o) {
		boolean result = false;
		
		if (o instanceof VoicemailSettings)
		{			
			if (o == this)
				result = true;
			else
			{				    		
				VoicemailSettings setting = (VoicemailSettings) o;
				// A null mode or email equals only a null one.
				// hashCode is not overridden.
				if ((setting.mode == null ? mode == null : setting.mode.equals(mode))
						&& (setting.email == null ? email == null : setting.email.equals(email)))
					result = true;				
			}
		}
		return result;
	}
	
	@Override
	public final String toString() {
		return String.format("mode(%s) email(%s)", mode,email);
	}
}

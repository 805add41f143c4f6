/*
 * Plain holder for one voicemail entry, filled field by field by VoicemailXmlParser.
 */
package com.dalromex.vision.features.voicemail;

public final class VoicemailMessage {
	public String caller;
	public String displayName;
	public String startTime;
	public String messageId;
	public int duration;
	public int type;
	
	/**
	 * Fields start empty or zero and keep these values for any element the XML lacks.
	 */
	public VoicemailMessage(VoicemailXmlParser voicemailXmlParser) {
		caller = "";
		displayName = "";
		startTime = "";
		messageId  = "";
		duration = 0;
		type = 0;
	}
}

/*
 * Comparator that orders VoicemailMessage objects by their startTime strings, as parsed by
 * DateUtils.parseDate, newest first. VoicemailListAdapter uses it to sort its list once, when the
 * adapter is built.
 */
package com.dalromex.vision.features.voicemail;

import com.dalromex.vision.util.DateUtils;
import com.jalvatra.util.LogFacade;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

final class MessageDateComparator implements Comparator {
	final VoicemailListAdapter adapter;
	
	MessageDateComparator(VoicemailListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	public final int compare(Object object1, Object object2) {
		VoicemailMessage item1 = (VoicemailMessage) object1;
		VoicemailMessage item2 = (VoicemailMessage) object2;
		return compareDates(item1, item2);
	}
	
	/**
	 * Equal dates give 0, and an unparsable date gives 1, so the order is not
	 * consistent for bad data.
	 */
	private final static int compareDates(VoicemailMessage message1, VoicemailMessage message2) {
		int result = 1;
		try {	
			Date date1 = DateUtils.parseDate(message1.startTime);
			Date date2 = DateUtils.parseDate(message2.startTime);
			// Comparing date2 to date1, rather than the reverse, makes the order descending. When
			// the first message starts later, the result is negative and that message sorts ahead
			// of the earlier one.
			result = date2.compareTo(date1);
		} catch (ParseException e) {
			LogFacade.error("VoicemailListAdapter error during compare: parsing date error ", e);
		}
		return result;
	}
}

package com.dalromex.vision.contacts;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.ContactEntry;

import java.util.Comparator;

/**
 * Sip numbers are displayed at top of contact info activity. All other numbers
 * are below.
 */
final class SipPresenceComparator implements Comparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		ContactEntry c1 = (ContactEntry) o1;
		ContactEntry c2 = (ContactEntry) o2;

		String na1 = SipContactStore.normalizeNumber(c1.getUri().getPlainUri());
		String na2 = SipContactStore.normalizeNumber(c2.getUri().getPlainUri());

		boolean sip1 = VippieApplication.getSipManager().getContactStore().isSipNumber(na1);
		boolean sip2 = VippieApplication.getSipManager().getContactStore().isSipNumber(na2);
		// Two SIP entries, like two other entries, compare as equal.
		if (sip1 && !sip2) {
			return -1;
		} else if (sip2 && !sip1) {
			return 1;
		} else
			return 0;
	}

}

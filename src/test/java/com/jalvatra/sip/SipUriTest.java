/*
 * Checks SipUri's reading and printing with JUnit under Robolectric. One test reads plain,
 * bracketed and named addresses and prints them back. The other turns a bare dialled number into a
 * routable address and reads PSTN numbers from addresses.
 */
package com.jalvatra.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address forms the stack reports and the app dials, read and printed. */
@RunWith(RobolectricTestRunner.class)
public class SipUriTest {

    @Test
    public void readsTheStackFormsAndPrintsThemBack() {
        SipUri plain = SipUri.parse("sip:4812345@sip.example");
        assertEquals("4812345", plain.getUser());
        assertEquals("sip.example", plain.getHost());
        assertEquals("sip:4812345@sip.example", plain.toUriString());

        // A quoted display name, a port and a URI parameter sit inside angle brackets. The ;tag
        // after the bracket shows up in neither getParameters nor toUriString.
        SipUri named = SipUri.parse("\"Bob Smith\" <sip:4812345@sip.example:5060;transport=tcp>;tag=a1");
        assertEquals("Bob Smith", named.getDisplayName());
        assertEquals("sip.example:5060", named.getHost());
        assertEquals(";transport=tcp", named.getParameters());
        assertEquals("sip:4812345@sip.example:5060;transport=tcp", named.toUriString());
        // toDisplayString puts the quoted name before the bare URI, with no angle brackets.
        assertEquals("\"Bob Smith\" sip:4812345@sip.example:5060;transport=tcp", named.toDisplayString());
        // the display name does not count in equality
        assertEquals(named, SipUri.parse("<sip:4812345@sip.example:5060;transport=tcp>"));

        assertEquals("Alice", SipUri.parse("Alice <sips:alice@example.org>").getDisplayName());
        assertNull(SipUri.parse(null));
        // A null user makes create return null rather than an address that holds only a host.
        assertNull(SipUri.create(null, "sip.example", null, ""));
    }

    @Test
    public void dialledNumbersGetTheirHostAndRoute() {
        SipUri number = SipUri.parse("4812345");
        assertEquals("4812345", number.getUser());
        // With no host, the printed URI ends after the user, and needsProxy is true until withHost
        // supplies a host.
        assertEquals("sip:4812345", number.toUriString());
        assertTrue(number.needsProxy());
        SipUri routed = SipUri.withHost(number, "proxy.example");
        assertFalse(routed.needsProxy());
        assertEquals("sip:4812345@proxy.example", routed.toUriString());

        // Given a number as the third argument, the address counts as PSTN and getNumber returns
        // that number.
        SipUri pstn = SipUri.create("int4812345", "", "4812345", "");
        assertTrue(pstn.isPstn());
        assertEquals("4812345", pstn.getNumber());
        assertFalse(number.isPstn());
        assertEquals("+4812", SipUri.parse("tel:+4812").getNumber());
        // An ordinary user address with no number gives an empty string, not null.
        assertEquals("", SipUri.create("alice", "example.org", null, "").getNumber());

        // The two-argument create takes a user and a display name, and the name stays out of the
        // printed URI.
        SipUri voicemail = SipUri.create("950msg7", "Voicemail");
        assertEquals("Voicemail", voicemail.getDisplayName());
        assertEquals("sip:950msg7", voicemail.toUriString());
    }
}

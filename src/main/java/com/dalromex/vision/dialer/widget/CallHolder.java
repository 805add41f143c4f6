/*
 * Holds one SipCall reference for code in this package.
 */
package com.dalromex.vision.dialer.widget;

import com.jalvatra.sip.SipCall;

public final class CallHolder {

    SipCall sipCall;

}

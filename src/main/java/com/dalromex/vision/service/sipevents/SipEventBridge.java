/*
 * Turns callbacks from the PJSIP wrapper into Intents. Most methods build an Intent with a fixed
 * action string, copy their arguments into named extras and hand it to SipEngine.sendIntent,
 * giving one action per event kind. Three callbacks use PJSIPAudio instead: queryState returns its
 * clock-rate check, onReady runs init then start, and onStop runs stop then close. onCodecList is
 * the one callback that also writes shared state, SipEngine.registrationState.
 */
package com.dalromex.vision.service.sipevents;

import android.content.Intent;

import com.jalvatra.pjsipwrapper.PJSIPAudio;
import com.jalvatra.pjsipwrapper.PjsipCallback;
import com.jalvatra.util.LogFacade;

/**
 * Package-private and stateless: every callback forwards to SipEngine or PJSIPAudio, so any
 * instance behaves the same.
 */
final class SipEventBridge implements PjsipCallback {
    @Override
    public final void onCodecList(int pj, String[] cl ) {
        // The state code is written into SipEngine before the intent is built, so the static field
        // already holds the new value when sendIntent runs.
        SipEngine.registrationState = pj;
        Intent intent = new Intent( "com.dalromex.vision.REGSTATE_CHANGED" );
        intent.putExtra("EXTRA_REGSTATE", pj );
        // The whole String array goes in as one extra, next to the int under EXTRA_REGSTATE.
        intent.putExtra("EXTRA_REGSTATE_INFO", cl );
        SipEngine.sendIntent( intent );
    }

    @Override
    public final void onRegistration(int pj, String s, boolean z ) {
        // pj becomes the call id, s the remote URI, and z the flag for whether video was
        // requested.
        Intent intent = new Intent( "com.dalromex.vision.INCOMING_CALL" );
        intent.putExtra( "EXTRA_CALL_ID", pj);
        intent.putExtra( "EXTRA_URI", s );
        intent.putExtra( "EXTRA_IS_VIDEO_CALL_REQUESTED", z );
        SipEngine.sendIntent( intent );
    }

    @Override
    public final void onCallInfo(int pj, int pj2, int pj3, String pj4 ) {
        Intent intent = new Intent( "com.dalromex.vision.CALLSTATE_CHANGED" );
        intent.putExtra( "EXTRA_CALL_ID", pj);
        // Call state, status code and status text go in three separate extras, under the same
        // EXTRA_CALL_ID key the media and video intents use.
        intent.putExtra( "EXTRA_CALLSTATE", pj2 );
        intent.putExtra( "EXTRA_STATUS", pj3 );
        intent.putExtra( "EXTRA_STATUS_INFO", pj4 );
        SipEngine.sendIntent( intent );
    }

    @Override
    public final void onSipMessage(String pj, String pj2, String pj3,
            String pj4) {
        Intent intent = new Intent( "com.dalromex.vision.MESSAGE_RECEIVED" );
        intent.putExtra( "EXTRA_MESSAGE_FROM", pj );
        intent.putExtra( "EXTRA_CONTENT_TYPE", pj2 );
        intent.putExtra( "EXTRA_MESSAGE_BODY", pj3 );
        intent.putExtra( "EXTRA_MESSAGE_ID", pj4 );
        SipEngine.sendIntent( intent );
    }

    @Override
    public final int queryState(int pj ) {
        // PJSIPAudio's answer for the given clock rate goes back to the wrapper unchanged, and no
        // intent is sent.
        return PJSIPAudio.validateAudioClockRate( pj );
    }

    @Override
    public final void onReady() {
        // init runs before start here, and onStop undoes them in reverse order, stop then close.
        PJSIPAudio.init();
        PJSIPAudio.start();
    }

    @Override
    public final void onStop() {
        PJSIPAudio.stop();
        PJSIPAudio.close();
    }

    @Override
    public final void onTransferRequest(String pj, String pj2, int pj3 ) {
        // Delivery status of an outgoing message, which receivers match to it by
        // EXTRA_MESSAGE_CONFIRMATION_ID.
        Intent intent = new Intent( "com.dalromex.vision.MESSAGE_SEND_STATUS" );
        intent.putExtra( "EXTRA_MESSAGE_TO", pj );
        intent.putExtra( "EXTRA_MESSAGE_CONFIRMATION_ID", pj2 );
        intent.putExtra( "EXTRA_STATUS", pj3 );
        SipEngine.sendIntent( intent );
    }

    @Override
    public final void onPairEvent(int pj, int pj2 ) {
        Intent intent = new Intent("com.dalromex.vision.MEDIASTATE_CHANGED");
        intent.putExtra("EXTRA_CALL_ID", pj);
        intent.putExtra("EXTRA_AUDIO_MEDIA_STATE", pj2);
        SipEngine.sendIntent(intent);
    }

    @Override
    public final void onLevelChanged(int pj, int pj2) {
        Intent intent = new Intent("com.dalromex.vision.VIDEOMODE_CHANGED");
        intent.putExtra("EXTRA_CALL_ID", pj);
        // pj2 goes in as an int extra, so a receiver must read it with getIntExtra.
        intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", pj2);
        SipEngine.sendIntent(intent);
    }

    @Override
    public final void onStateChanged(int pj) {
        // Only the call id is sent for this event.
        Intent intent = new Intent("com.dalromex.vision.INTENT_REMOTE_VIDEO_OFFER");
        intent.putExtra("EXTRA_CALL_ID", pj);
        SipEngine.sendIntent(intent);
    }

    @Override
    public final void onMessage(String pj2) {
        Intent intent = new Intent( "com.dalromex.vision.MWI" );
        intent.putExtra("EXTRA_MESSAGE_BODY", pj2);
        SipEngine.sendIntent(intent);
    }

    @Override
    public final void onIncomingCall(String pj5, int pj_status, String pj_status_info) {
        final Intent intent = new Intent( "com.dalromex.vision.SIP_PRESENCE" );
        intent.putExtra("EXTRA_URI", pj5);
        intent.putExtra( "EXTRA_STATUS", pj_status );
        intent.putExtra( "EXTRA_STATUS_INFO", pj_status_info );
        SipEngine.sendIntent( intent );
    }

    @Override
    public final void onError(String pj) {
        // Only the URI is sent for this event.
        final Intent intent = new Intent( "com.dalromex.vision.SIP_PRESENCE_SUBSCRIPTION_REQUEST" );
        intent.putExtra("EXTRA_URI", pj);
        SipEngine.sendIntent( intent );
    }

    @Override
    public final void onNotify(String pj, String pj2) {
        Intent intent = new Intent( "com.dalromex.vision.SIP_PRESENCE_NOTIFY" );
        intent.putExtra( "EXTRA_CONTENT_TYPE", pj);
        intent.putExtra( "EXTRA_CONTENT", pj2);
        SipEngine.sendIntent( intent );
    }

    @Override
    public final void onWarning(String body) {
        // Logs each SIP INFO arrival at debug level before the body is forwarded.
        LogFacade.debug("PJSIPManager info body: hit!");

        final Intent intent = new Intent( "com.dalromex.vision.SIP_INFO_MSG" );
        intent.putExtra("EXTRA_SIP_INFO_BODY", body);
        SipEngine.sendIntent( intent );
    }
}

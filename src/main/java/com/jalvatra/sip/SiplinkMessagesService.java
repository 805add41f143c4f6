package com.jalvatra.sip;

/**
 * The service that fetches what the server kept for the account, and tells it which voicemail
 * messages were heard.
 */
public interface SiplinkMessagesService extends SipService
{
}

package com.jalvatra.sip;

/**
 * The service that fetches what the server kept for the account.
 */
public interface SiplinkMessagesService
{
}

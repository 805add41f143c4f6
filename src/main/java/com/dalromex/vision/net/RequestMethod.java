/*
 * The two HTTP verbs HttpRequestTask.buildRequest can produce.
 */
package com.dalromex.vision.net;

public enum RequestMethod
{
    GET,
    POST
}

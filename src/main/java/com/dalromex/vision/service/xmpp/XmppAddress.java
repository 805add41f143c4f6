/*
 * Holds connection settings for an XMPP account. toString builds user@host:port, adding
 * "/resource" and " sn:serviceName" only when those are non-empty and printing null user or host
 * as empty. Password, token, isSecure and status never appear in it, and no getter exposes them.
 */
package com.dalromex.vision.service.xmpp;

public final class XmppAddress {
    private String host;
    private int port;
    private String resource;
    private String serviceName;
    private String user;
    private String password;
    private boolean isSecure;
    private int status;
    private String token;

    /**
     * Leaves every field at its default: null strings, port 0, false and status 0, so toString
     * gives "@:0".
     */
    public XmppAddress() {
    }

    public XmppAddress(String host, int port, String resource,
                       String serviceName, String user, String password,
                       boolean isSecure, int status, String token) {

        this.host = host;
        this.port = port;
        this.resource = resource;
        this.serviceName = serviceName;
        this.user = user;
        this.password = password;
        this.isSecure = isSecure;
        this.status = status;
        this.token = token;
    }

    private String getResource() {
        return resource != null ? resource : "";
    }

    private String getServiceName() {
        return (serviceName != null ? serviceName : "");
    }

    @Override
    public final String toString() {

        String result = "";
        String serviceNameText = "";

        // Example: user "a", host "h", port 5222, resource "r" and a null service name give
        // "a@h:5222/r".
        if (!getResource().equals("")) {
            result = "/" + getResource();
        }

        if (!getServiceName().equals("")) {
            serviceNameText = " sn:" + getServiceName();
        }

        final String host_text = host != null ? host : "";
        final String user_text = user != null ? user : "";

        return String.format("%s@%s:%s%s%s", user_text, host_text, port, result, serviceNameText);
    }
}

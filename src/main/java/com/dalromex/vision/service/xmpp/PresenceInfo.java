/*
 * Holds one presence entry: the full jid, a bare jid cut at the last '/', a presence code and
 * status text. The constructor sets the code to -1, and nothing in the class changes it
 * afterwards. getStatusIcon maps codes 2 and 4 to the green drawable and every other code to gray.
 */
package com.dalromex.vision.service.xmpp;

import com.dalromex.vision.R;

public final class PresenceInfo {

    public PresenceInfo(String jid, String status) {
        this.jid = jid;
        // Example: "user@host/phone" gives bareJid "user@host"; a jid without '/' is kept whole. A
        // null jid throws NullPointerException here.
        int index = jid.lastIndexOf('/');
        bareJid = index >= 0 ? jid.substring(0, index) : jid;
        this.presenceCode = -1;
        this.status = status;
    }

    public final int getPresenceCode() {
        return presenceCode;
    }

    public final String getStatus() {
        return status;
    }

    @Override
    public final String toString() {
        return String.format("jid: %s presence: %d status: %s", jid, presenceCode, status);
    }

    public static int getStatusIcon(int presenceCode) {
        // Gray is the fallback, so -1 and any unknown code get the gray icon.
        int result = R.drawable.ic_status_gray;

        switch (presenceCode) {
            case 2:
            case 4: {
                result = R.drawable.ic_status_green;
            }
            break;
            default:
                break;
        }

        return result;
    }

    private String jid;
    private String bareJid;
    private int presenceCode;
    private String status;
}

/*
 * Shows the SIP account's registration state as an icon. updateStatus asks the application's SIP
 * manager for its state and maps registered to the green drawable, and registering or unregistered
 * to the gray one. Calls to register and unregister must be paired, so the shared listener is
 * added to and removed from that manager. The listener reposts refreshes through this object's
 * Handler, which belongs to the thread that built the indicator.
 */
package com.dalromex.vision.dialer;

import android.os.Handler;
import android.widget.ImageView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.sip.SipRegistrationListener;

public final class AccountStatusIndicator {

    /**
     * A single listener instance is kept so that unregister removes exactly the object that
     * register added.
     */
    SipRegistrationListener listener = new AccountStatusListener(this);

    Handler handler = new Handler();

    ImageView statusIcon;
    private AbstractSipManager account;

    public AccountStatusIndicator(final ImageView statusIcon) {
        this.account = VippieApplication.getSipManager();
        this.statusIcon = statusIcon;
    }

    public final void updateStatus() {

        if(this.account.isRegistered()) {
            setStatusIcon(R.string.account_registered);
        } else if(this.account.isRegistering()) {
            setStatusIcon(R.string.account_trying_register);
        } else {
            setStatusIcon(R.string.account_not_registered);
        }

    }

    /**
     * The int is a string resource id used as a state key, and any id other than the three handled
     * here leaves the icon unchanged.
     */
    public final void setStatusIcon(final int icon) {

        switch(icon) {
            case R.string.account_registered:
                this.statusIcon.setImageResource(R.drawable.ic_status_green);
                break;
            case R.string.account_trying_register:
                this.statusIcon.setImageResource(R.drawable.ic_status_gray);
                break;
            case R.string.account_not_registered:
                this.statusIcon.setImageResource(R.drawable.ic_status_gray);
                break;
        }

    }

    public final void register() {
        this.account.addListener(listener);
    }

    public final void unregister() {
        this.account.removeListener(listener);
    }

}

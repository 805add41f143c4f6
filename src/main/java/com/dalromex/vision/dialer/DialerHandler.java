/*
 * Applies dialer UI changes on the handler's thread, keyed by message code. 7 and 9 show or hide
 * the add-contact and clear-number icons, and 10 requests a balance refresh. 8 shows a status
 * string resource taken from arg1, 5 sets the balance button text from obj, and codes not listed
 * are ignored.
 */
package com.dalromex.vision.dialer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.balance.BalanceCommand;
import com.dalromex.vision.features.balance.BalanceManager;

final class DialerHandler extends Handler {

    final DialerActivity activity;

    DialerHandler(DialerActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {

            case 9:
                activity.addContactIcon.setVisibility(View.INVISIBLE);
                activity.clearNumberIcon.setVisibility(View.INVISIBLE);
                break;

            case 7:
                activity.addContactIcon.setVisibility(View.VISIBLE);
                activity.clearNumberIcon.setVisibility(View.VISIBLE);
                break;

            case 10:
                BalanceManager fm = VippieApplication.getFeatures().getBalanceManager();
                // The balance feature may be absent, in which case the refresh is skipped.
                if (fm != null) fm.request(BalanceCommand.REFRESH);
                break;

            case 8:
                if (activity.statusBar != null) {
                    activity.statusBar.setStatusText(msg.arg1);
                    activity.statusBar.setPresenceStatus(msg.arg1);
                }
                break;

            case 5:
                // obj must be a String; BalanceUpdateListener sends the formatted balance here.
                String balance = (String) msg.obj;
                activity.balanceButton.setText(balance);
                break;
        }
    }
}

/*
 * Turns a balance update into display text and posts it as message 5. DialerHandler handles that
 * message by setting the balance button text on the handler's thread.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.features.balance.BalanceObserver;
import com.jalvatra.util.LogFacade;

final class BalanceUpdateListener implements BalanceObserver {

    final DialerActivity activity;

    BalanceUpdateListener(DialerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public void onBalanceChanged(String balance) {

        // parse balance to number
        String balanceTxt = formatBalance(balance);

        // update with string only
        activity.handler.sendMessage(activity.handler.obtainMessage(5, balanceTxt));
    }
    
    /**
     * Unparseable text falls back to zero: "abc" logs a warning and formats 0.0, while "12.5"
     * formats 12.5 with the shared balance format.
     */
    private static String formatBalance(String b)
    {
    	double d = 0.0D;
    	try
    	{
    		d = Double.parseDouble(b);
    	}
    	catch (NumberFormatException ex)
    	{
    		LogFacade.warn("Cannot parse balance:" + b);
    	}
    	return DialerActivity.balanceFormat.format(d);
    }

}

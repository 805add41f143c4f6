/*
 * Shows an update dialog on the activity. Code 0 builds a mandatory dialog that can't be cancelled
 * and code 1 an optional one; both append the package URL from msg.obj to the message.
 */
package com.dalromex.vision;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Handler for request to update dialog/message. May show one of two dialogs
 * depending on msg.what value.
 *
 */
final class UpdateDialogHandler extends Handler
{
    final DialerTabsActivity  activity;
    
    UpdateDialogHandler(DialerTabsActivity parent)
    {
    	// The handler runs on the looper of the thread that creates it.
    	super();
    	activity = parent;
    }

   
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        AlertDialog.Builder builder;
        AlertDialog alert;
        String packageUrl;

    	switch (msg.what)
        {
            // obligatory update
            case 0:
                // msg.obj must be the package URL string, which is shown on its own line below the
                // message.
                packageUrl = (String) msg.obj;
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.hello_title_obligatory);
                builder.setMessage(activity.getString(R.string.hello_message_obligatory) + "\n" + packageUrl);
                builder.setPositiveButton(activity.getText(R.string.hello_update), new RetryDialogListener(activity));
            	builder.setNegativeButton(activity.getText(R.string.hello_exit), new ExitDialogListener(activity));
                alert = builder.create();
            	// Back presses and outside touches can't close this dialog, so one of its two
            	// buttons must be chosen.
            	alert.setCancelable(false);
            	alert.setCanceledOnTouchOutside(false);            	
                alert.show();
                break;
            // optional update
            case 1:
                packageUrl = (String) msg.obj;
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.hello_title_optional);
                builder.setMessage(activity.getString(R.string.hello_message_optional) + "\n" + packageUrl);
                // The optional dialog keeps the default cancel behaviour and uses different
                // listeners for both of its buttons.
                builder.setPositiveButton(activity.getText(R.string.hello_update), new ReconnectDialogListener(activity));
            	builder.setNegativeButton(activity.getText(R.string.hello_do_not_update), new EmptyDialogListener(activity));
                alert = builder.create();
                alert.show();
                break;
        }
    }
}

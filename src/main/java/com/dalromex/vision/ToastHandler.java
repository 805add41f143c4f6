/*
 * Shows long toasts on the application context for two message codes. Code 5 takes the text from
 * msg.obj and code 6 builds it from a string resource; other codes are ignored.
 */
package com.dalromex.vision;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handler for toast messages.
 */
public final class ToastHandler extends Handler
{
    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so toasts
     * are shown on that thread.
     */
    protected ToastHandler()
    {
        super();
    }
    
    /**
     * Handles showing toasts.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        String text;
        switch (msg.what)
        {
            // plain text toast
            case 5:
                text = (String) msg.obj;
                Toast.makeText(VippieApplication.appContext, text, Toast.LENGTH_LONG).show();
                break;
            // string resource toast with optional format arguments
            case 6:
                int id = msg.arg1;
                // arg1 holds the resource id and obj an optional Object[] of format arguments; a
                // null obj means the string is used without formatting.
                Object[] objects = (Object[]) msg.obj;
                if (objects != null)
                {
                    text = VippieApplication.appContext.getString(id, objects);
                }
                else
                {
                    text = VippieApplication.appContext.getString(id);
                }
                Toast.makeText(VippieApplication.appContext, text, Toast.LENGTH_LONG).show();
                break;
        }
    }
}

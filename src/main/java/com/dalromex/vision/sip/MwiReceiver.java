/*
 * Broadcast receiver for message-waiting intents: it reads the message body extra, asks its
 * manager for a waiting count, and raises a voicemail notification only when that count is above
 * zero.
 */
package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.util.ActivityTracker;

final class MwiReceiver extends BroadcastReceiver
{
    final MwiManager owner;

    MwiReceiver(MwiManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context c, Intent i)
    {
        String body = i.getStringExtra("EXTRA_MESSAGE_BODY");
        int count = owner.parseMwiCount(body);

        if (count > 0)
        {
            ActivityTracker.notifyVoicemail(c, count);
        }
    }
}

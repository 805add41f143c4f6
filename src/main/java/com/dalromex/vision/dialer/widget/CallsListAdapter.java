/*
 * List adapter that passes its context and items to BaseCallsListAdapter and keeps a reference to
 * the given CallsList.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;

import java.util.List;

final class CallsListAdapter extends BaseCallsListAdapter {

    final CallsList callsList;

    CallsListAdapter(CallsList list, Context context, List items) {
        super(context, items);
        callsList = list;
    }
}

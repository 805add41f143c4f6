/*
 * Listens for item clicks in an adapter view for the given CallsList and looks up the clicked
 * position in that list's calls.
 */
package com.dalromex.vision.dialer.widget;

import android.view.View;
import android.widget.AdapterView;

final class CallsListItemClickListener implements AdapterView.OnItemClickListener {

    final CallsList callsList;

    CallsListItemClickListener(CallsList list) {
        callsList = list;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        callsList.calls.get(position);
        if (callsList.operationObserver != null) {
            callsList.calls.size();
        }
    }
}

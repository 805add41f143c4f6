/*
 * List of the current calls. The constructor inflates the layout and creates an empty call list.
 * onFinishInflate builds the adapter over that list and wires item clicks, and detaching unhooks
 * and releases the adapter.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalromex.vision.R;
import com.jalvatra.sip.SipCall;

import java.util.LinkedList;
import java.util.List;

/**
 * <code>CallsList</code> shows the current calls in a list.
 */
public class CallsList extends LinearLayout {
    /**
     * Package-visible raw list, handed to the adapter once inflation finishes.
     */
    @SuppressWarnings("rawtypes")
    List calls;

    private ListView listView;
    private BaseCallsListAdapter adapter;

    private SipCall selectedCall;
    CallOperationObserver operationObserver;

    public CallsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.calling_calls_list, this);
        calls = new LinkedList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.calls_list_list);

        adapter = new CallsListAdapter(this, getContext(), calls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CallsListItemClickListener(this));
        // Reapplies a selection made before inflation finished; null when none was set.
        adapter.setSelectedCall(selectedCall);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listView != null) {
            // Listener and adapter are removed from the ListView before the adapter releases its
            // context, so the view stops calling into it.
            listView.setOnItemClickListener(null);
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.releaseContext();
            adapter = null;
        }
    }
}

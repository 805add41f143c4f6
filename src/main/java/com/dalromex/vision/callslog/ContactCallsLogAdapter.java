/*
 * Shows one contact's calls as rows with day, time, duration and a call-type icon. It reuses the
 * base adapter's array, inflater and helpers but uses a simpler row layout without avatar, name or
 * presence. The duration goes into the holder's numberView, in the incoming colour for missed
 * calls (type 2) and the outgoing colour for all others.
 */
package com.dalromex.vision.callslog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.util.DateUtils;
import com.jalvatra.history.HistoryEntry;

/**
 * Call entry adapter showing call day, time and duration
 */
public class ContactCallsLogAdapter extends BaseCallsLogAdapter {

	public ContactCallsLogAdapter(Context context) {
		// Both flags go unused here, because this class overrides getView.
		super(context, false, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryEntry call = this.calls[position];
		CallRowViewHolder holder;

		// A recycled row must come from this adapter, so that its tag holds a holder with these
		// four views.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.contact_info_callslog_list_row, null);
			holder = new CallRowViewHolder(this);
			holder.timeView = (TextView) convertView.findViewById(R.id.calllog_row_time);
			holder.numberView = (TextView) convertView.findViewById(R.id.calllog_row_duration);
			holder.dayView = (TextView) convertView.findViewById(R.id.calllog_row_day);
			holder.callIcon = (ImageView) convertView.findViewById(R.id.calllog_icon);
			convertView.setTag(holder);
		} else {
			holder = (CallRowViewHolder) convertView.getTag();
		}

		switch (call.getType()) {
		case 2:
			holder.numberView.setTextColor(convertView.getResources().getColor(R.color.call_log_incoming));
			break;
		default:
			holder.numberView.setTextColor(convertView.getResources().getColor(R.color.call_log_outgoing));
		}

		holder.numberView.setText(DateUtils.formatDuration(call.getDuration()));
		holder.dayView.setText(formatCallDate(call));
		holder.timeView.setText(DateUtils.formatTime(call.getDate()));
		holder.callIcon.setImageResource(getCallIcon(call));
		return convertView;
	}

}

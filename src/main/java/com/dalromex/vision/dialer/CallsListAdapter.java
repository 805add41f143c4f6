/*
 * List adapter for the multi-call view. setCalls replaces the array, and getView reuses row views,
 * keeping a CallViewHolder in each row's tag. All drawing goes to one shared CallStatusRenderer.
 * Avatars come from CallsAdapterImageCallback, which reads the package-level contacts, activity
 * and handler fields.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalromex.vision.R;
import com.dalromex.vision.contacts.ImageLoader;
import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

final class CallsListAdapter extends BaseAdapter {
	
	private SipCall[] calls;

	ImageLoader contacts;
	Activity activity;
	Handler handler;

	private LayoutInflater inflater;
	private final CallsAdapterImageCallback imageCallback;
	private final CallStatusRenderer avatarRenderer;
	
	private SipCallManager sipApi;
	private SipAudioSettings settings;
	
	public CallsListAdapter(Context context, SipCallManager sipApi, SipAudioSettings settings, ImageLoader contacts, Activity activity, Handler handler) {
		// The callback is built first because the renderer below takes it as its avatar cache.
		this.imageCallback = new CallsAdapterImageCallback(this);
		
		this.inflater = LayoutInflater.from(context);
		this.sipApi = sipApi;
		this.settings = settings;
		this.contacts = contacts;
		this.activity = activity;
		this.handler = handler;

		this.avatarRenderer = new CallStatusRenderer(context, sipApi, settings, imageCallback);
	}
	
	public void setCalls(SipCall[] calls) {
		this.calls = calls;
	}
	
	@Override
	public int getCount() {
		// A null array counts as empty, so the list asks for no positions before setCalls supplies
		// calls.
		return calls != null ? calls.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return calls[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CallViewHolder holder;
		// A recycled row already carries its holder in the tag; only a new row inflates the layout
		// and gets a fresh holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_calling_calls_list_entry, null);
			holder = new CallViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (CallViewHolder) convertView.getTag();
		}
		
	    // Bind the data efficiently with the holder.
		SipCall call = calls[position];
		avatarRenderer.render(call, convertView, holder);

	    return convertView;
	}
	
}

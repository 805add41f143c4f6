/*
 * Holds the views of one call-log row so that adapters can fill a recycled row without looking its
 * views up again. Each adapter fills only the fields its own layout has and leaves the rest null.
 */
package com.dalromex.vision.callslog;

import android.widget.ImageView;
import android.widget.TextView;

public final class CallRowViewHolder {
	
	final BaseCallsLogAdapter adapter;
	
	public ImageView callIcon;	
	public ImageView avatarView;
	public ImageView statusIcon; 
	public TextView nameView;
	public TextView numberView;
	public TextView dayView;
	public TextView timeView;
	
	protected CallRowViewHolder(BaseCallsLogAdapter adapter) {
		this.adapter = adapter;
	}

}

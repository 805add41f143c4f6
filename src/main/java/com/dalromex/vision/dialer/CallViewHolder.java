/*
 * Caches the views and button selector of one call view, filled lazily by CallStatusRenderer.
 */
package com.dalromex.vision.dialer;

import android.widget.ImageView;
import android.widget.TextView;

final class CallViewHolder {
	public ImageView avatar;
	public TextView statusText;
	public TextView uriText;
	public CallOperationsSelector operations;
}

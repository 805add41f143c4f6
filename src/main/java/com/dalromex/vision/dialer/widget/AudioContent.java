/*
 * Audio-call content view that inflates the calling audio layout and finds its image once
 * inflation finishes. On detach it drops its call and image references and cancels its bitmap
 * updater.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalromex.vision.R;
import com.jalvatra.sip.SipCall;

public class AudioContent extends CallingContent {
	
	private AudioBitmapUpdater bitmapUpdater = new AudioBitmapUpdater(this);
	
	private SipCall call;
	
	ImageView image;

	public AudioContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		call = null;
		image = null;
		bitmapUpdater.cancel();
		bitmapUpdater = null;
	}

	@Override
	protected final int getLayoutId() {
		// Read by the CallingContent constructor to inflate this layout into the view.
		return R.layout.calling_audio_view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		image = (ImageView) findViewById(R.id.calling_image);
	}
}

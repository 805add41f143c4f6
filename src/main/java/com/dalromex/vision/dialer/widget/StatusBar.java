/*
 * Inflates a status bar layout into itself and shows a registration status text, a presence icon
 * chosen from a status string id, and an account text that can be cleared. Child views are looked
 * up in onFinishInflate, so the setters must not run before inflation finishes.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.vision.R;

public class StatusBar extends LinearLayout {
	
    private TextView registerText;
    private TextView accountText;
    private ImageView presenceIcon;

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating here adds the children to this layout before onFinishInflate looks them up.
		LayoutInflater.from(context).inflate(R.layout.dialer_status_bar, this);
	}

	@Override
	protected void onFinishInflate() {
		registerText = (TextView)findViewById(R.id.status_register);
        accountText = (TextView)findViewById(R.id.status_account);        
        presenceIcon = (ImageView) findViewById(R.id.status_vippie_presence_icon);
	}
	
	/**
	 * Sets the text for the status bar's registration status
	 * 
	 * @param text - text resource to display
	 */
	public final void setStatusText(int text) {
		registerText.setText(text);
	}
	
	public final void setPresenceStatus(int statusTextId) {
		// Matches on the string resource id: registered shows the green icon, trying to register
		// and not registered show the gray one, and any other id makes the icon invisible.
		switch (statusTextId) {
		case R.string.account_registered:
			presenceIcon.setImageResource(R.drawable.ic_status_green);
			break;
			
		case R.string.account_trying_register:
			presenceIcon.setImageResource(R.drawable.ic_status_gray);
			break;
			
		case R.string.account_not_registered:
			presenceIcon.setImageResource(R.drawable.ic_status_gray);
			break;
			
		default:
			presenceIcon.setVisibility(View.INVISIBLE);
		}
	}

	public final void clearAccountText() {
		// Passing null leaves the account text empty.
		accountText.setText(null);
	}
}

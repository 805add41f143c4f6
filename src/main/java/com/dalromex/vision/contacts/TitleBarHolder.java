/*
 * Holds the icon and title views found inside a given view. The icon starts hidden and becomes
 * visible only when setIcon assigns a drawable resource.
 */
package com.dalromex.vision.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;

public class TitleBarHolder {
    private ImageView iconView;
    protected TextView titleView;

    public TitleBarHolder(View view) {
        iconView = (ImageView) view.findViewById(R.id.activity_title_icon);
        titleView = (TextView) view.findViewById(R.id.activity_title);
        // Uses GONE rather than INVISIBLE, so a title bar without an icon gives the icon no layout
        // space.
        setIconVisible(false);
    }

    public final void setIcon(int icon) {
        iconView.setImageResource(icon);
        setIconVisible(true);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setNewMessageTitle() {
        titleView.setText(R.string.menu_new_msg);
    }

    public final void setIconVisible(boolean isVisible) {
        iconView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}

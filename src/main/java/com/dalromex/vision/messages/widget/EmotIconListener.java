package com.dalromex.vision.messages.widget;

import com.dalromex.vision.messages.Emoticon;

/**
 * Listener for smile icon picking.
 */
public interface EmotIconListener {
	
	/**
	 * Notifies that smile icon was picked.
	 */
	void onIconPicked(Emoticon icon);

}

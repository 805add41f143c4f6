/*
 * Adds nothing to Activity. It is the content of the More tab, whose clicks open a popup instead.
 */
package com.dalromex.vision;

import android.app.Activity;

public class EmptyActivity extends Activity {
	
}

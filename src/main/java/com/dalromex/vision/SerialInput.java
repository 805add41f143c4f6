package com.dalromex.vision;

import android.app.Activity;

/**
 * Activity with no behaviour of its own.
 */
public class SerialInput extends Activity {
	
}

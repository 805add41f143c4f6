/*
 * Intro screen made of a SlowGallery filled with GalleryAdapter's images and an exit button whose
 * listener finishes this activity.
 */
package com.dalromex.vision.features.intro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dalromex.vision.R;
import com.dalromex.vision.widget.SlowGallery;

public class IntroActivity extends Activity {
	
	private SlowGallery gallery;
	private BaseAdapter adapter;
	private Button exitButton;
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.intro_gallery);
		gallery = (SlowGallery) findViewById(R.id.intro_gallery);
		// The adapter uses this activity as its context for inflating views and opening assets.
		adapter = new GalleryAdapter(this);
		gallery.setAdapter(adapter);
		
		exitButton = (Button) findViewById(R.id.intro_exit);
		exitButton.setOnClickListener(new ExitClickListener(this));
	}
	
}

/*
 * Caches one result row's three child views, so getView skips findViewById on recycled rows.
 */
package com.dalromex.vision.features.search;

import android.widget.ImageView;
import android.widget.TextView;

final class ResultViewHolder
{
	TextView country;
	TextView name;
	ImageView avatar;
}

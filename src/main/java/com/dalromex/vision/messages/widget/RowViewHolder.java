package com.dalromex.vision.messages.widget;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.vision.widget.SendingIndicator;

/**
 * The views of one message row, kept as the row's tag so a recycled row is bound again without
 * looking them up.
 */
final class RowViewHolder {
	/**
	 * These are filled once when a row is built; each reuse only rebinds their contents.
	 */
	ImageView icon;
	TextView address;
	TextView text;
	TextView date;
	ImageView attachmentImage;
	ProgressBar progressBar;
	ImageView deliveredIcon;
	ImageButton viewButton;
	ImageButton downloadButton;
	SendingIndicator sendingIndicator;
}

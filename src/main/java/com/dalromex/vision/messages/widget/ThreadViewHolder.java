/*
 * Row child views, looked up once and stored as the row's tag so that recycled rows skip
 * findViewById.
 */
package com.dalromex.vision.messages.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class ThreadViewHolder {
  public ImageView avatarView;
  public ImageView statusIcon;
  public TextView addressView;
  public TextView thumbnailView;
  public TextView dateView;
}

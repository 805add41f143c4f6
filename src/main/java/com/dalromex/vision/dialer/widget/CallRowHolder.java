/*
 * Holds a call row's child views so the adapter looks them up once per inflated row and reads them
 * back from the view tag when the row is reused.
 */
package com.dalromex.vision.dialer.widget;

import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

final class CallRowHolder {
  public TextView numberView;
  public TextView stateView;
  public Chronometer timerView;
  public TableRow timerRow;
  public ImageView iconView;
  public ImageView qualityIndicator;
  /**
   * The package constructor passes a byte to the private one, which ignores it and only records
   * the adapter.
   */
  final BaseCallsListAdapter owner;

  CallRowHolder(BaseCallsListAdapter calllistadapter) {
    this(calllistadapter, (byte) 0);
  }
  
  private CallRowHolder(BaseCallsListAdapter calllistadapter, byte byte0) {
    owner = calllistadapter;
  }
}

/*
 * Holds a top-up activity reference that is set once at construction.
 */
package com.dalromex.vision.dialer;

public final class TopUpActivityHolder {
  final TopUpActivity activity;

  TopUpActivityHolder(TopUpActivity activity) {
    this.activity = activity;
  }
}

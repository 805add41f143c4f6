/*
 * Clears the view's morePopup reference when the popup is dismissed, which lets the more button
 * build and show a fresh one.
 */
package com.dalromex.vision.dialer;

import android.widget.PopupWindow;

final class ActiveCallMorePopupDismissListener implements PopupWindow.OnDismissListener {
  final ActiveCallMoreListener owner;

  ActiveCallMorePopupDismissListener(ActiveCallMoreListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onDismiss() {
    owner.owner.morePopup = null;
  }
}

/*
 * Click handler that opens the extra-options popup anchored to the more button, but only when none
 * is open. The dismiss listener clears owner.morePopup, so a later click can create a new popup.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class ActiveCallMoreListener implements View.OnClickListener {
  final ActiveCallView owner;

  ActiveCallMoreListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    if (owner.morePopup == null) {
      owner.morePopup = new ActiveCallOptions(owner, owner.moreButton);
      owner.morePopup.setDismissListener(new ActiveCallMorePopupDismissListener(this));
      @SuppressWarnings("unused")
      int width = owner.moreButton.getMeasuredWidth();
      // The vertical offset is minus half the button's measured height; a 96-pixel button gives
      // -48.
      int height = -owner.moreButton.getMeasuredHeight() / 2;
      owner.morePopup.show(height);
    }
  }
}

package com.dalromex.vision.dialer;

import com.dalromex.vision.contacts.AvatarValidator;
import com.jalvatra.sip.SipCall;

/**
 * Lets a loaded avatar through only while the active call is still the one it was asked for.
 */
final class ActiveCallAvatarListener implements AvatarValidator {
  final ActiveCallView owner;
  private final String displayName;

  ActiveCallAvatarListener(ActiveCallView owner, String displayName) {
    this.owner = owner;
    this.displayName = displayName;
  }

  @Override
  public final boolean isValid() {
    SipCall call = owner.getActiveCall();
    return call != null && displayName != null
        && displayName.equals(call.getUri().getDisplayName());
  }
}

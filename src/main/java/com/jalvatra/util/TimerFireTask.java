/*
 * Fires a native timer callback once, holding the wrapper's wake lock from construction until run
 * ends.
 */
package com.jalvatra.util;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

final class TimerFireTask implements Runnable {
  final TimerWrapper timerWrapper;

  private final int timerId;

  public TimerFireTask(TimerWrapper wrapper, int id) {
    timerWrapper = wrapper;
    timerId = id;
    wrapper.wakeLock.acquire(this);
  }

  @Override
  public final void run() {
    try {
      boolean isNeedToTimerFire = false;
      // Claiming the id under the wrapper's lock skips an id that is no longer scheduled and keeps
      // the native call outside the lock.
      synchronized (timerWrapper) {
        if (timerWrapper.scheduleEntries.contains(timerId)) {
          timerWrapper.scheduleEntries.remove(Integer.valueOf(timerId));
          isNeedToTimerFire = true;
        }
      }
      if (isNeedToTimerFire) {
        PJSIPWrapper.timerFire(timerId);
      }
    } catch (Exception e) {
      LogFacade.error("Native error ", e);
    } finally {
      // Released in finally, so a throwing native call still frees the wake lock.
      timerWrapper.wakeLock.release(this);
    }
  }
}

/*
 * Holds a CPU wake lock for a bounded time. acquire takes a hold and schedules a one-shot release
 * timer, replacing any earlier timer. The lock is released until no longer held when the newest
 * timer fires or when releaseWakeLock is called. The PowerManager lock is created lazily and
 * dropped after a full release, so the next acquire builds a fresh one. ReleaseTimerTask calls
 * back through notifyTimerFired, and every state change is synchronized on this object.
 */
package com.dalromex.vision.service;

import android.content.Context;
import android.os.PowerManager;

import com.jalvatra.util.LogFacade;

import java.util.Timer;
import java.util.TimerTask;

public final class CpuWakeLock
{
  private PowerManager.WakeLock wakeLock;
  private Timer releaseTimer;
  private TimerTask releaseTask;
  private Context context;
  
  /**
   * Static package-level entry for ReleaseTimerTask, which cannot call the private
   * onReleaseTimerFired itself.
   */
  static void notifyTimerFired(CpuWakeLock cpuWakeLock, TimerTask task)
  {
    cpuWakeLock.onReleaseTimerFired(task);
  }
  
  public CpuWakeLock(Context context)
  {
    this.context = context;
  }
  
  public final synchronized void acquire(long timeout)
  {
    LogFacade.verbose(String.format("CpuWakeLock acquiring for %d ms...", new Object[] { Long.valueOf(timeout) }));
    try
    {
      if (this.wakeLock == null)
      {
        LogFacade.verbose("CpuWakeLock initializing");
        PowerManager powerManager = (PowerManager)this.context.getSystemService("power");
        // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen
        // may go off.
        this.wakeLock = powerManager.newWakeLock(1, "Vippie");
      }
      // Wake locks are reference-counted by default, so each call adds a hold. For example,
      // acquire(5000) at t=0 and again at t=3000 gives two holds and cancels the first timer; at
      // t=8000 both holds are released.
      this.wakeLock.acquire();
      LogFacade.debug("CpuWakeLock acquired");
      // Not reached if acquiring throws, so a failed acquire schedules no timer.
      scheduleRelease(timeout);
    }
    catch (Exception exception)
    {
      LogFacade.warn("CpuWakeLock error acquiring wake lock: " + exception);
    }
  }
  
  private synchronized void scheduleRelease(long timeout)
  {
    // Cancelling first keeps at most one release timer, so the newest timeout wins.
    cancelRelease();
    LogFacade.verbose("CpuWakeLock scheduling relase timer...");
    // A fresh Timer is needed each time because a cancelled Timer refuses new tasks.
    this.releaseTimer = new Timer();
    this.releaseTask = new ReleaseTimerTask(this);
    try
    {
      this.releaseTimer.schedule(this.releaseTask, timeout);
      LogFacade.debug(String.format("CpuWakeLock relase timer scheduled for %d ms", new Object[] { Long.valueOf(timeout) }));
    }
    catch (Exception exception)
    {
      LogFacade.warn("CpuWakeLock release timer schedule error: " + exception);
      // On a scheduling failure the fields are cleared, so no timer is left to release the lock;
      // releaseWakeLock must do it.
      clearReleaseTimer();
    }
  }
  
  private synchronized void cancelRelease()
  {
    LogFacade.verbose("CpuWakeLock cancelling relase timer");
    if (this.releaseTimer != null)
    {
      try
      {
        this.releaseTimer.cancel();
        LogFacade.debug("CpuWakeLock relase timer cancelled");
      }
      catch (Exception exception)
      {
        LogFacade.warn("CpuWakeLock relase timer cancel error: " + exception);
      }
      clearReleaseTimer();
    }
    else
    {
      LogFacade.verbose("CpuWakeLock no relase timer scheduled");
    }
  }
  
  private void clearReleaseTimer()
  {
    this.releaseTimer = null;
    this.releaseTask = null;
  }
  
  // Ignores tasks that were replaced by a newer schedule
  private synchronized void onReleaseTimerFired(TimerTask task)
  {
    if (task == this.releaseTask)
    {
      LogFacade.verbose("CpuWakeLock relase timer launched");
      clearReleaseTimer();
      releaseWakeLock();
    }
  }
  
  public final synchronized void releaseWakeLock()
  {
    LogFacade.verbose("CpuWakeLock: releasing wake lock until ref count is zero");
    if (this.wakeLock != null)
    {
      try
      {
        // Loops because the lock is reference-counted and needs one release per earlier acquire.
        while (this.wakeLock.isHeld()) {
          this.wakeLock.release();
        }
        LogFacade.info("CpuWakeLock: wake lock released");
      }
      catch (Exception exception)
      {
        LogFacade.warn("CpuWakeLock error releasing wake lock: " + exception);
      }
      // The lock is kept only if a release failed while it was still held; otherwise the next
      // acquire creates a new one.
      if (!this.wakeLock.isHeld()) {
        this.wakeLock = null;
      }
      // Also drops any pending timer, so an explicit release discards the scheduled one.
      cancelRelease();
    }
    else
    {
      LogFacade.verbose("CpuWakeLock: no wake lock");
    }
  }
}

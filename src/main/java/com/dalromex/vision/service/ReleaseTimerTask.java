/*
 * One-shot timer task that reports itself back to CpuWakeLock, which releases only if this is
 * still the current task.
 */
package com.dalromex.vision.service;

import java.util.TimerTask;

final class ReleaseTimerTask
  extends TimerTask
{
  final CpuWakeLock cpuWakeLock;
  
  ReleaseTimerTask(CpuWakeLock cpuWakeLock)
  {
    this.cpuWakeLock = cpuWakeLock;
  }
  
  @Override
  public final void run()
  {
    CpuWakeLock.notifyTimerFired(this.cpuWakeLock, this);
  }
}

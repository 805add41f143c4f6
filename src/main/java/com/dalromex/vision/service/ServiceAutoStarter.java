package com.dalromex.vision.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.util.LogFacade;

/**
 * Boot receiver. It starts the SIP service and registers only when automatic registration is on
 * and an account (user and password) is configured.
 */
public class ServiceAutoStarter
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    LogFacade.info("ServiceAutoStarter.onReceive()");
    if ((VippieApplication.isAutoRegisterPossible()) && (VippieApplication.isRegisterPossible()))
    {
      LogFacade.info("Register triggered after phone boot");
      VippieApplication.startAutoRegistration();
      return;
    }
    LogFacade.info("ServiceAutoStarter - Service service start skipped");
  }
}

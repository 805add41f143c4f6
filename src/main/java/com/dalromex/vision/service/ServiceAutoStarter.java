package com.dalromex.vision.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.util.LogFacade;

/**
 * Boot receiver. It starts the SIP service only when auto-start is enabled, an account is
 * configured and registration is allowed.
 */
public class ServiceAutoStarter
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    LogFacade.info("ServiceAutoStarter.onReceive()");
    if ((VippieApplication.getInstance().isAutoStartEnabled()) && (VippieApplication.isAccountConfigured()) && (VippieApplication.isRegistrationAllowed()))
    {
      LogFacade.info("Register triggered after phone boot");
      // The boot flag is set before the service starts, so service startup can already see it.
      VippieApplication.setStartedFromBoot(true);
      VippieApplication.startSipService();
      return;
    }
    LogFacade.info("ServiceAutoStarter - Service service start skipped");
  }
}

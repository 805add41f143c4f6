/*
 * Android service that runs the SIP engine in the foreground on its own HandlerThread. Start
 * commands queue an INIT message; INIT, DEINIT and FINISH use message codes 1, 2 and 3, as their
 * log text shows. An INIT arriving while a DEINIT is queued is deferred through reinitPending and
 * replayed at the end of deinit. A FINISH is not queued while an INIT is pending, and a new INIT
 * removes queued FINISH messages. The static initService and deinitService are entry points acting
 * on a given instance. The Wi-Fi locks are static, so every instance in the process shares them.
 */
package com.dalromex.vision.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.service.sipevents.SipEngine;
import com.dalromex.vision.service.sipevents.SipServiceBinder;
import com.dalromex.vision.service.sipevents.SipServiceException;
import com.dalromex.vision.util.PrivateReceivers;
import com.jalvatra.audio.AudioController;
import com.jalvatra.util.LogFacade;

public class SipService
  extends Service
{
  /**
   * Static, so a lock outlives a service instance; acquireWifiLocks creates one only while the
   * field is null.
   */
  private static WifiManager.WifiLock wifiFullLock;
  private static WifiManager.WifiLock wifiHighPerfLock;
  /**
   * Receiver for the SERVICE_DEINIT action; registered during initialization, unregistered and
   * nulled in deinit.
   */
  BroadcastReceiver statusReceiver;
  AudioController sipCore;
  private SipServiceHandler handler;
  private final SipServiceBinder binder = new SipServiceBinder();
  /**
   * Set when INIT arrives while DEINIT is queued; scheduleDeinit clears it and deinit consumes it.
   */
  private boolean reinitPending;
  /**
   * Created in onCreate and quit in onDestroy; the handler runs its messages on this thread's
   * looper.
   */
  private HandlerThread handlerThread = null;
  
  static void initService(SipService service)
  {
    // The engine is attached to this instance on every call, even when it is already initialized.
    SipEngine.attach(service);
    try
    {
      if (!service.isInitialized())
      {
        LogFacade.verbose("SipService: Initializing...");
        service.acquireWifiLocks();
        if (service.statusReceiver == null) {
          try
          {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dalromex.vision.service.SERVICE_DEINIT");
            service.statusReceiver = new DeinitReceiver(service);
            // If registration fails the field goes back to null, so initialization continues
            // without it and the next attempt tries again.
            PrivateReceivers.register(service, service.statusReceiver, filter);
          }
          catch (Exception exception)
          {
            LogFacade.error("SipService error while registering receiver");
            service.statusReceiver = null;
          }
        }
        SipEngine.initialize();
        // An existing AudioController is reused and only started again.
        if (service.sipCore == null) {
          service.sipCore = new AudioController(service);
        }
        service.sipCore.start();
        LogFacade.info("SipService: Initialized");
        // The broadcast is posted to the handler rather than sent inline.
        service.postAction("com.dalromex.vision.SERVICE_INITED");
      }
      else
      {
        LogFacade.warn("SipService: Already inited");
        service.postAction("com.dalromex.vision.SERVICE_ALREADY_INITED");
      }
    }
    catch (SipServiceException exception)
    {
      // Only SipServiceException is absorbed here; any other exception leaves the method.
      LogFacade.debug(exception);
    }
    LogFacade.verbose("SipService: Initializing - finished");
  }
  
  static void deinitService(SipService service, int delay)
  {
    service.scheduleDeinit(delay);
  }
  
  @Override
  public synchronized void onCreate()
  {
    LogFacade.info("SipService: onCreate pid: " + Process.myPid());
    super.onCreate();
    // Foreground with notification id 8888 before the worker thread or handler exists.
    startForeground(8888, new Notification());
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    // The current process-wide default handler is passed to ServiceExceptionHandler, which becomes
    // the new default for all threads.
    Thread.setDefaultUncaughtExceptionHandler(new ServiceExceptionHandler(this, defaultHandler));
    // The null check keeps a single worker thread for this object.
    if (this.handlerThread == null)
    {
      this.handlerThread = new HandlerThread("SipServiceThread", 0);
      this.handlerThread.start();
    }
    this.handler = new SipServiceHandler(this, this.handlerThread.getLooper());
  }
  
  private synchronized void scheduleInit()
  {
    // A new INIT removes any queued FINISH, so a finish requested earlier does not run after this
    // start.
    if (this.handler.hasMessages(3))
    {
      LogFacade.debug("SipService removed FINISH requests");
      this.handler.removeMessages(3);
    }
    // For example, a DEINIT with delay 3000 is queued and a start command arrives at 1000. INIT is
    // only flagged; when deinit runs at 3000 it calls this method again, and INIT is sent then.
    if (this.handler.hasMessages(2))
    {
      this.reinitPending = true;
      LogFacade.debug("SipService INIT will be scheduled after pending DEINIT will be finished");
    }
    else
    {
      this.handler.sendEmptyMessage(1);
    }
  }
  
  private synchronized void scheduleDeinit(int delay)
  {
    LogFacade.debug("SipService scheduling DEINIT - delay:" + delay);
    // Drops any deferred INIT, so the latest DEINIT request wins over an earlier start.
    this.reinitPending = false;
    // At most one DEINIT is queued; a second request keeps the first delay rather than restarting
    // it.
    if (!this.handler.hasMessages(2))
    {
      this.handler.sendEmptyMessageDelayed(2, delay);
      LogFacade.debug("SipService scheduled DEINIT");
    }
    else
    {
      LogFacade.error("SipService DEINIT already scheduled");
    }
  }
  
  final synchronized void scheduleFinish()
  {
    LogFacade.debug("SipService scheduling FINISH");
    // A FINISH requested while an INIT is queued is dropped rather than delayed.
    if (!this.handler.hasMessages(1))
    {
      this.handler.sendEmptyMessage(3);
      LogFacade.debug("SipService scheduled finish");
    }
    else
    {
      LogFacade.debug("SipService FINISH not scheduled because of pending INIT");
    }
  }
  
  final synchronized boolean isInitialized()
  {
    // Reads the engine's state, not a field of this service, so it reflects SipEngine as a whole.
    return SipEngine.isInitialized();
  }
  
  @Override
  public void onDestroy()
  {
    LogFacade.verbose("SipService: onDestroy");
    // Teardown runs on the calling thread before the worker thread is quit, so it does not need
    // the handler's queue.
    deinit();
    this.handlerThread.quit();
    // Nulled so a later onCreate on this object starts a new thread.
    this.handlerThread = null;
    super.onDestroy();
    LogFacade.verbose("SipService: onDestroy finished");
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    LogFacade.verbose("SipService: onBind: " + intent);
    // Every client gets the same binder instance.
    return this.binder;
  }
  
  @Override
  public boolean onUnbind(Intent intent)
  {
    LogFacade.verbose("SipService: onUnbind: " + intent);
    return super.onUnbind(intent);
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    LogFacade.verbose("SipService: onStartCommand: " + intent);
    scheduleInit();
    // 1 is Service.START_STICKY, so a service recreated after being killed gets onStartCommand
    // again, which schedules INIT again.
    return 1;
  }
  
  final void deinit()
  {
    try
    {
      // Wi-Fi locks are released first, even when the engine was never initialized.
      releaseWifiLocks();
      LogFacade.debug("SipService deiniting...");
      if (isInitialized())
      {
        if (this.statusReceiver != null)
        {
          try
          {
            unregisterReceiver(this.statusReceiver);
          }
          catch (Exception exception)
          {
            LogFacade.error("SipService error while unregistering receiver");
          }
          // The field is cleared even if unregistering threw, so deinit does not retry it.
          this.statusReceiver = null;
        }
        LogFacade.verbose("SipService: Releasing...");
        if (this.sipCore != null) {
          this.sipCore.stop();
        }
        try
        {
          SipEngine.release();
        }
        catch (SipServiceException exception)
        {
          LogFacade.debug(exception);
        }
        // After the engine is released, the application's restart flag picks between its restart
        // and stop handling.
        if (VippieApplication.getInstance().isRestartEnabled()) {
          VippieApplication.handleServiceRestart();
        } else {
          VippieApplication.handleServiceStop();
        }
        LogFacade.verbose("SipService: Releasing - finished");
        LogFacade.debug("SipService deinited");
      }
      else
      {
        LogFacade.warn("SipService deinit skipped - service not inited");
      }
      // An INIT requested while DEINIT was pending is started now
      if (this.reinitPending)
      {
        LogFacade.debug("SipService scheduling waiting INIT");
        // Cleared before scheduleInit, so the deferred INIT is replayed only once.
        this.reinitPending = false;
        scheduleInit();
      }
    }
    catch (Exception exception)
    {
      // Any teardown failure is logged and swallowed, so onDestroy still goes on to quit the
      // thread.
      LogFacade.error("SipService: Error while deiniting:" + exception);
    }
  }
  
  private void postAction(String action)
  {
    // The broadcast is sent from the handler thread by BroadcastIntentRunnable.
    this.handler.post(new BroadcastIntentRunnable(this, action));
  }
  
  final synchronized void acquireWifiLocks()
  {
    WifiManager wifiManager = (WifiManager)getSystemService("wifi");
    if (wifiFullLock == null) {
      try
      {
        LogFacade.debug("SipService acquiring WIFI_MODE_FULL wifi lock...");
        // Mode 1 is WifiManager.WIFI_MODE_FULL; both locks use the application class's simple name
        // as tag.
        wifiFullLock = wifiManager.createWifiLock(1, VippieApplication.class.getSimpleName());
        // Acquires only when not already held, so this path adds one hold per lock.
        if (!wifiFullLock.isHeld())
        {
          wifiFullLock.acquire();
          LogFacade.debug("SipService WIFI_MODE_FULL wifi lock acquired");
        }
      }
      catch (Exception exception)
      {
        LogFacade.error("SipService Error acquiring WIFI_MODE_FULL wifi lock: " + exception);
        // On failure the field is reset, so the next call creates the lock again.
        wifiFullLock = null;
      }
    }
    if (wifiHighPerfLock == null) {
      try
      {
        LogFacade.debug("SipService acquiring WIFI_MODE_FULL_HIGH_PREF wifi lock...");
        // Mode 3 is WifiManager.WIFI_MODE_FULL_HIGH_PERF.
        wifiHighPerfLock = wifiManager.createWifiLock(3, VippieApplication.class.getSimpleName());
        if (!wifiHighPerfLock.isHeld())
        {
          wifiHighPerfLock.acquire();
          LogFacade.debug("SipService WIFI_MODE_FULL_HIGH_PREF wifi lock acquired");
        }
      }
      catch (Exception exception)
      {
        LogFacade.error("SipService Error acquiring WIFI_MODE_FULL_HIGH_PREF wifi lock: " + exception);
        wifiHighPerfLock = null;
      }
    }
  }
  
  private synchronized void releaseWifiLocks()
  {
    // Each static field is cleared only when its lock was held and released without error.
    if (wifiFullLock != null) {
      try
      {
        if (wifiFullLock.isHeld())
        {
          wifiFullLock.release();
          // Clearing the field lets acquireWifiLocks create a new lock next time.
          wifiFullLock = null;
          LogFacade.debug("SipService WIFI_MODE_FULL wifi lock released");
        }
      }
      catch (Exception exception)
      {
        LogFacade.error("SipService Error releasing WIFI_MODE_FULL wifi lock: " + exception);
      }
    }
    if (wifiHighPerfLock != null) {
      try
      {
        if (wifiHighPerfLock.isHeld())
        {
          wifiHighPerfLock.release();
          wifiHighPerfLock = null;
          LogFacade.debug("SipService WIFI_MODE_FULL_HIGH_PREF wifi lock released");
        }
      }
      catch (Exception exception)
      {
        LogFacade.error("SipService Error releasing WIFI_MODE_FULL_HIGH_PREF wifi lock: " + exception);
      }
    }
  }
}

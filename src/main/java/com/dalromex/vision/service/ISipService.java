/*
 * Binder interface for the SIP service. It extends IInterface, and every operation declares
 * RemoteException, so callers must handle a failed or vanished remote side on each call. The
 * interface fixes only signatures and argument order. Nothing here states an order of calls, the
 * meaning of the integer codes, or how the overloaded pairs relate beyond their parameters.
 */
package com.dalromex.vision.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISipService
  extends IInterface
{
  int verifyAccountState(String account, boolean flag)
    throws RemoteException;
  
  /**
   * Same arguments as verifyAccountState plus a key string.
   */
  int verifyAccountStateWithKey(String account, boolean flag, String key)
    throws RemoteException;
  
  void onRegistrationStarted()
    throws RemoteException;
  
  void setProgressState(int state)
    throws RemoteException;
  
  /**
   * Same state argument as setProgressState plus an int value.
   */
  void setProgressStateWithValue(int state, int value)
    throws RemoteException;
  
  void showMessage(int id, String text)
    throws RemoteException;
  
  /**
   * Same arguments as showMessage plus an int code.
   */
  void showMessageWithCode(int id, String text, int code)
    throws RemoteException;
  
  void setFlagFor(int id, boolean flag)
    throws RemoteException;
  
  void showStatus(String status)
    throws RemoteException;
  
  void setStatusWithCodes(String status, int firstCode, int secondCode)
    throws RemoteException;
  
  /**
   * Arguments are positional: three strings, the int port, two more strings, then two flags.
   */
  void submitRegistration(String first, String second, String third, int port, String fourth, String fifth, boolean firstFlag, boolean secondFlag)
    throws RemoteException;
  
  void setEnabled(boolean enabled)
    throws RemoteException;
  
  boolean hasCredentials(String first, String second, String third, String fourth)
    throws RemoteException;
  
  /**
   * Same arguments as hasCredentials plus an extra string.
   */
  boolean hasCredentialsWithExtra(String first, String second, String third, String fourth, String extra)
    throws RemoteException;
  
  int getState()
    throws RemoteException;
  
  int getStateFor(int id, String text)
    throws RemoteException;
  
  int getCodeFor(String text)
    throws RemoteException;
  
  /**
   * Same text as getCodeFor plus a flag; countChecked and setModeChecked extend countFor and
   * setMode the same way.
   */
  int getCodeChecked(String text, boolean flag)
    throws RemoteException;
  
  String getStringFor(int id)
    throws RemoteException;
  
  void setFlag(int id, boolean flag)
    throws RemoteException;
  
  void onNotificationRequest(boolean enabled)
    throws RemoteException;
  
  int countFor(String text)
    throws RemoteException;
  
  int countChecked(String text, boolean flag)
    throws RemoteException;
  
  void setMode(int mode)
    throws RemoteException;
  
  void setModeChecked(int mode, boolean flag)
    throws RemoteException;
  
  void setActive(boolean active)
    throws RemoteException;
  
  boolean isActive()
    throws RemoteException;
  
  void onDelay(int value)
    throws RemoteException;
  
  boolean isBusy()
    throws RemoteException;
  
  void onError(int code)
    throws RemoteException;
  
  void onFinish(int code)
    throws RemoteException;
}

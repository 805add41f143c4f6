/*
 * Runs on a background thread. Compares a push registration id with the one stored under
 * "settings_key_push_reg_id" and registers with the push web service only when the two differ.
 */
package com.dalromex.vision.push;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.util.LogFacade;

final class RegistrationIdChecker extends Thread {
  final String regId;
  final VippiePushReceiver receiver;

  RegistrationIdChecker(VippiePushReceiver receiver, String id){
      super();
      this.receiver = receiver;
      this.regId = id;
  }

  /**
   * Runs off the caller's thread only when the thread is started with start(). Calling run()
   * directly blocks the caller.
   */
  public void run() {
      String oldPushId = VippieApplication.getSettings().getSettingsStore().get("settings_key_push_reg_id").getString();
      
      if (!oldPushId.equals(regId)) {
          LogFacade.info("PUSH: RegistrationID: changed, sending to ws");
          VippiePushReceiver.registerInPushWebService2(regId);
      }else{
          LogFacade.info("PUSH: RegistrationID: id not chanaged don't send to ws");
      }
   }
}

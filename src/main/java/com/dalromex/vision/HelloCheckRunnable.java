/*
 * Runs the startup version check: it sends device info through DialerTabsActivity.postDeviceInfo,
 * reads the reply as JSON with mv, cv and rn fields, and compares the installed version with them.
 * A version below mv sends handler message 0, and a version below cv sends message 1; both carry
 * the rn text. Message 0 is the only outcome that doesn't start screen monitoring.
 */
package com.dalromex.vision;

import com.jalvatra.util.LogFacade;

import org.json.JSONObject;

final class HelloCheckRunnable implements Runnable {
    final DialerTabsActivity activity;

    HelloCheckRunnable(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void run() {
      String result = DialerTabsActivity.postDeviceInfo();
      String appVersion = VippieApplication.getVersionName();
      LogFacade.debug("DialerTabsActivity: response from Hello: " + result + " version is: " + appVersion);
      if (result != null) {
        // Replies of three characters or fewer are not parsed. For example, "{}" goes straight to
        // starting monitoring without setting keep-running.
        if (result.length() > 3) {
          try {
            JSONObject obj = new JSONObject(result);
            String minVersionCode = obj.getString("mv");
            String currentVersionCode = obj.getString("cv");
            String releaseNotes = obj.getString("rn");
            // split takes a regex, so the dot must be escaped: "2.10.3" gives [2, 10, 3], while an
            // unescaped "." would match every character and yield an empty array.
            String []currentSplit = appVersion.split("\\.");
            String []minSplit = minVersionCode.split("\\.");
            String []actualSplit = currentVersionCode.split("\\.");
            // Set only after all three fields have parsed and before either comparison; a missing
            // field throws earlier, and the catch sets it instead.
            VippieApplication.setKeepRunning(true);
            // The minimum check comes first, so a version below both mv and cv produces only
            // message 0 and no screen monitoring.
            if (DialerTabsActivity.isVersionOutdated(currentSplit, minSplit)) {
              activity.handler.sendMessage(this.activity.handler.obtainMessage(0, releaseNotes));
            }
            else if (DialerTabsActivity.isVersionOutdated(currentSplit, actualSplit)) {
              activity.handler.sendMessage(this.activity.handler.obtainMessage(1, releaseNotes));
              // the update is the user's choice: the app goes online meanwhile
              VippieApplication.startScreenMonitoring();
            }
            else {
              // Up to date: the app goes online, as it does when the check fails.
              VippieApplication.startScreenMonitoring();
            }
          }
          catch (Exception e) {
            // Any parse or comparison failure, such as a missing key or a non-JSON body, is
            // handled like an up-to-date reply: keep-running is set and monitoring starts.
            LogFacade.error("DialerActivity problem parsing version response, conditionaly register", e);
            VippieApplication.setKeepRunning(true);
            VippieApplication.startScreenMonitoring();
          }
        }
        else {
          VippieApplication.startScreenMonitoring();
        }
      }
      else {
        LogFacade.warn("DialerTabsActivity: can't do hello check repsonse is " + result);
        VippieApplication.startScreenMonitoring();
      }
    }
  }

/*
 * Keeps a process-wide list of prefix-to-server entries and picks the SIP server for a phone
 * number by longest matching prefix. The list is fetched over HTTPS on a background thread and
 * cached to an app-private file. That cache is reread when the response is too short or when
 * started from an alarm. After a successful fetch, the callback checks whether the account's own
 * number now maps to a different server; if so, it saves that server and reregisters. The list is
 * static, so all instances and resolveServer share it.
 */
package com.dalromex.vision.sip;

import android.content.Context;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.settings.SettingsEditor;
import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SipServersManager {
  
  private Context context;
  Boolean serversLoaded;
  /**
   * Static so that the static resolveServer can read it; each successful parse replaces its
   * contents.
   */
  private static ArrayList servers = new ArrayList();
  /**
   * Counts refresh requests since the last server check; checkServerChange resets it to zero.
   */
  private int serverCounter = 0;
  
  public SipServersManager(Context context) {
	  this.context = context;
	  serverCounter = 0;
  }
  
  public final int init2(Boolean fromAlarm) {
    LogFacade.info("SipServersManager called init(), serverCounter: " + serverCounter);
    // An alarm start never touches the network and only reloads the cached list. A missing or
    // empty cache ends in a logged parse error and leaves the old list in place.
    if (fromAlarm) {
    	//add fallback servers from cache
    	String serversXml = loadCachedServers();
	    try {
			parseServers(serversXml);
		} catch (JSONException e) {
			LogFacade.error("SipServersManager: problem parsing servers for push", e);
		}
    } else {
      startRefresh();
    }
	return 0;
  }
    
  private synchronized void startRefresh() {
    serverCounter++;
    // A fetch starts only when the list is empty or after more than 10 requests without a
    // completed check. Example: with a loaded list, the 11th call since the last reset triggers a
    // fetch.
    if ((servers.size() == 0) || (serverCounter > 10) || serverCounter == 0){
	    ServersCallback callback = new ServersCallback(this);
	    LogFacade.debug("SipServersManager: thread start");
	    ServersThread theThread = new ServersThread(this);
	    theThread.setCallback(callback);
	    theThread.start();
    }
  }
  
  synchronized final void checkServerChange() {
    LogFacade.debug("SipServersManager: check for server change"); 
    SipSettings settings = VippieApplication.getSettings();
    SettingsEditor editor = VippieApplication.getSettings().getSettingsStore();
    String realm = settings.getRealm();
    String correctRealm = resolveServer(settings.getCallerId());
    LogFacade.debug("SipServersManager: server old: " + realm + "new: " + correctRealm);
    // Nothing changes when the number resolves to no server or to the realm already set.
    if (!correctRealm.equals("") && !realm.equals(correctRealm)) {
      LogFacade.debug("SipServersManager: server changed, will reregister, old: " + realm + "new: " + correctRealm);  
      // The new realm is written under the server settings key and committed before the reregister
      // call.
      editor.get("settings_key_sip_server").set(correctRealm);
      editor.commit();
      VippieApplication.reregister();
      VippieApplication.startScreenMonitoring();
    }
    serverCounter = 0;
  } 

  public static String resolveServer(String number) {
	    SipSettings settings = VippieApplication.getSettings();
	    String dns = "";
	    SipServer found = null;
	    // With automatic server choice disabled, the user's own number keeps the configured realm;
	    // any other number still goes through the prefix list.
	    if (settings.isAutoServerDisabled() && number.equals(settings.getCallerId())) {
	    	dns = settings.getRealm();
	    } else if (number != null && number.length() > 0) {
	    	// pick the server with the longest matching prefix
	    	int longestPrefix = 0;
	    	for (int i = 0; i < servers.size(); i++){
	    		String prefix = ((SipServer)servers.get(i)).getPrefix();
		        // Example: entries 48 and 4812 with number 48123 pick 4812. The comparison is
		        // strict and starts at 0, so an entry with an empty prefix is never chosen, and
		        // ties keep the earlier entry.
		        if (number.startsWith(prefix) && longestPrefix < prefix.length()) {
		            found = (SipServer)servers.get(i);
		            longestPrefix = prefix.length();
		        }  
		    }
		    if (found != null) {
		        dns =  found.getDns();
		    }
	    }
		return dns;
  }
  
  /**
   * Returns false when the request throws or the text does not parse. A response shorter than 10
   * characters is replaced by the cached copy, which is then parsed and saved back.
   */
  final boolean loadServersFromWeb() {
    boolean result = false;
    LogFacade.info("SipServersManager: reading servers from webserver");
    String response = "";
    HttpSender sender = new HttpSender();
    try {
      response = sender.post(null, "https://sip2.voipprovider.example/balancing.ashx", null);
      LogFacade.debug("response: " + response);
    } catch (Exception e) {
    	LogFacade.error(e);
    	return result;
	}
    if (response.length() < 10) {
      response = loadCachedServers();
    }
    try {
  	  parseServers(response);
    } catch (JSONException e) {
		e.printStackTrace();
		return result;
	}
	// Only text that parsed is written, so the cache holds the last list that parsed.
	saveServers(response);
    LogFacade.info("SipServersManager: reading servers from webserver done");
    return true;
  } 
  
  /**
   * Expects an object with a servers array whose items carry string prefix and dns fields. The
   * list is cleared only after the array is found, so a body without it leaves the old list, while
   * a bad item partway through leaves a partial one.
   */
  private void parseServers(String xml) throws JSONException{
    JSONObject jObject = new JSONObject (xml);
    JSONArray jArray = jObject.getJSONArray("servers");
    servers.clear();
    for (int i = 0; i < jArray.length(); i++) {
      String prefix = jArray.getJSONObject(i).getString("prefix");
      String dns = jArray.getJSONObject(i).getString("dns");  
      servers.add(new SipServer(this, prefix,dns));
    }
  }
  
  private int saveServers(String serversJson) {
    try {
      // Mode 0 is Context.MODE_PRIVATE, so each save overwrites the previous cache.
      FileOutputStream openFileOutput = context.openFileOutput("vservlist", 0);
      openFileOutput.write(serversJson.getBytes());
      openFileOutput.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } 
	return 0;
  }
  
  private String loadCachedServers() {
    String servers = "";
    try {
      FileInputStream openFileInput = context.openFileInput("vservlist");
      InputStreamReader input = new InputStreamReader(openFileInput);
      // A missing file or an I/O error yields an empty string, which the callers' parse then
      // rejects.
      char[] inputBuffer= new char[openFileInput.available()];
      input.read(inputBuffer);
      servers = new String(inputBuffer);
      input.close();
      openFileInput.close();
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return servers;
  }
  
  public static void clearServers() {
    servers.clear();
  }
}

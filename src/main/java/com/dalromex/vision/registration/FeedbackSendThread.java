/*
 * Sends a one-shot report for a phone number and device to the registration server on its own
 * thread and reports the outcome as a toast flag. The parameters are gathered from the constructor
 * values and from the Android build and application version. The reply is then mapped to true or
 * false on the manager's current listener. Because run executes off the main thread, the
 * listener's showToast is called from this background thread.
 */
package com.dalromex.vision.registration;

import android.os.Build;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class FeedbackSendThread extends Thread{
	
	final RegistrationManager manager;
	final String phoneNumber;
	final String deviceId;
	
	FeedbackSendThread(RegistrationManager manager, String phoneNumber, String deviceId){
		this.manager = manager;
		this.phoneNumber = phoneNumber;
		this.deviceId = deviceId;
	}
	
    @Override    		
    public final void run(){
    	VippieApplication.getSettings();
		// Six pairs are posted: the number, a fixed OS tag, the OS release, the device name, the
		// app version name and the device id.
		List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		params.add(new BasicNameValuePair("pn", phoneNumber ));
		params.add(new BasicNameValuePair("os", "and"));
		params.add(new BasicNameValuePair("osvn", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("d", Build.DEVICE));
		params.add(new BasicNameValuePair("vvn", VippieApplication.getVersionName()));
		params.add(new BasicNameValuePair("udid", deviceId));	
		
		HttpSender httpSender = new HttpSender();
		try {
			String response = httpSender.post(params,
					"https://sip.registration.example/nc.ashx", null);
					
			LogFacade.debug("FeedbackActivity: feedback send response"+response);
				// Only a reply that is exactly the text 200 counts as success; any other reply,
				// including an empty one, gives showToast(false).
				if ("200".equals(response)){
					manager.listener.showToast(true);
				} else { 
					manager.listener.showToast(false);
				}
		} catch (Exception ex) {
			// A failed post is only logged, so no toast callback is made at all in that case.
			LogFacade.error("Error setting voicemail attachmend send email ",
					ex);
		}
    }
}

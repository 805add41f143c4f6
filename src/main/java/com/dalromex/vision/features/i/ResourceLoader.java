/*
 * Fetches a text resource by key and language from a web endpoint. fetchResource starts a
 * ResourceFetchThread, which calls downloadResource and hands the result to the callback. Call
 * setCallback before fetching, because the thread reads the callback field only when the download
 * ends.
 */
package com.dalromex.vision.features.i;

import java.util.ArrayList;
import java.util.List;

import com.dalromex.vision.net.AccountHttpSender;
import com.dalromex.vision.net.HttpHeader;
import com.jalvatra.util.LogFacade;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceLoader {
	protected ResourceCallback callback;

	public void setCallback(ResourceCallback listener){
		callback = listener;
	}
	
	/**
	 * Returns at once with true; the result arrives later through the callback.
	 */
	public boolean fetchResource(final String resID, final String language){
		new ResourceFetchThread(this, resID, language).start();
		return true;
	}
	
	static String downloadResource(String resID, String language){
		LogFacade.info("Resource geter: get res for: " + resID + " language: " + language);
	
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("k", resID));		
		
		// Starting from an empty string means a failed post returns "" from the catch block below.
		String resource = "";
		AccountHttpSender sender = new AccountHttpSender();
		try {
			ArrayList<HttpHeader> headers = new ArrayList<HttpHeader>(1);
			HttpHeader header = new HttpHeader("Accept-Language", language);
			headers.add(header);
			
			resource = sender.post(params, "https://sip2.provider.example/res.ashx", headers);
			LogFacade.debug("response: " + resource);
		} catch (Exception e) {
			LogFacade.error(e);
			return resource;
		}
						
		// A response of three characters or fewer becomes "". A longer one is parsed as JSON and
		// replaced by its "t" field. If parsing fails, the raw response is returned unchanged.
		if(resource.length() > 3) {
			try {
				JSONObject json = new JSONObject(resource);
				String t = json.getString("t");
				resource = t;
			} catch (JSONException e) {
				LogFacade.error("Problem parsing resource response: ", e);
			}
		} else {
			resource = "";
		}
		
		return resource;
	}
}

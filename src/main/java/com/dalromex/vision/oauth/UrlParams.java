/*
 * Converts between Bundles and URL parameter strings. encodeUrl joins the URL-encoded key=value
 * pairs with "&", and returns an empty string for a null Bundle. parseUrl reads both the query and
 * the fragment of a URL into one Bundle.
 */
package com.dalromex.vision.oauth;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlParams {
	 public static String encodeUrl(Bundle parameters) {
	        if (parameters == null) {
	            return "";
	        }
	        StringBuilder sb = new StringBuilder();
	        boolean first = true;
	        for (String key : parameters.keySet()) {
	            if (first){
	            	first = false;
	            }else{
	            	sb.append("&");
	            }
	            sb.append(URLEncoder.encode(key) + "=" +URLEncoder.encode(parameters.getString(key)));
	        }
	        return sb.toString();
	    }

	    /**
	     * Splits on "&" then "="; a pair with no "=" or an empty value is skipped.
	     */
	    private static Bundle decodeUrl(String s) {
	        Bundle params = new Bundle();
	        if (s != null) {
	            String array[] = s.split("&");
	            for (String parameter : array) {
	                String v[] = parameter.split("=");
	                // split("=") splits at every '=', so "k=a=b" stores k=a, and "k=" or "k" is
	                // skipped.
	                if (v.length < 2) {
	                    continue;
	                }
	                params.putString(URLDecoder.decode(v[0]),
	                                 URLDecoder.decode(v[1]));
	            }
	        }
	        return params;
	    }

	    public static Bundle parseUrl(String url) {
	        // Rewriting the scheme lets java.net.URL parse callback URLs it would otherwise reject
	        // as an unknown protocol.
	        url = url.replace("fbconnect", "http");
	        try {
	            URL u = new URL(url);
	            Bundle b = decodeUrl(u.getQuery());
	            b.putAll(decodeUrl(u.getRef()));
	            return b;
	        } catch (MalformedURLException e) {
	            // An unparseable URL yields an empty Bundle rather than an exception.
	            return new Bundle();
	        }
	    }
}

package com.dalromex.vision.net;

import org.apache.http.entity.StringEntity;

/**
 * Describes one API call. HttpRequestTask builds a GET or POST from it and passes only HTTP 200
 * bodies to parseResponse.
 */
public interface ApiRequest
{
    /**
     * Gets the url for this request
     */
    String getUrl();
    
    /**
     * Gets the method for this request
     */
    RequestMethod getMethod();
    
    /**
     * Gets the request body if a POST method
     */
    StringEntity getBody();
    
    /**
     * Parses the response from the API and return the status and error code (if applicable)
     */
    RequestResult parseResponse(String responseString);

	void setArgs(String... args);

	public void setValues(String[] values);

}

package com.dalromex.vision.features.h;

/**
 * Listener for failover reports.
 * Implementing classes should send the report to the server
 * and return whether it was sent.
 */
public interface ReportListener {
	/**
	 * Returning true lets the caller drop the record from storage; false keeps it so it is sent
	 * again on a later successful connection.
	 */
	boolean send(ConnectionRecord record);
}

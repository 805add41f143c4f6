/*
 * Holds one service type, IP address and millisecond timestamp, and converts them to JSON for
 * storage. Because the date takes no part in equality, a set of records keeps one entry per
 * service and IP. That entry carries the date of whichever record was added first.
 */
package com.dalromex.vision.features.h;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing service and ip
 * failed information
 * 
 * Note. Records are equal when their type and ip are equal
 */
public final class ConnectionRecord {
	private String type;
	private String ip;
	private long date;
	
	public ConnectionRecord(String type, String ip, long date) {
		this.type = type;
		this.ip = ip;
		this.date = date;
	}
	
	/**
	 * The keys type, ip and date are the ones ReportsManager reads back when it rebuilds records
	 * from the settings string.
	 */
	public JSONObject toJson()  throws JSONException {
		JSONObject jo  = new JSONObject();
		jo.put("type", this.type);
		jo.put("ip", this.ip);
		jo.put("date", this.date);
		return jo;
	}
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * @return the date
	 */
	public long getDate() {
		return date;
	}

	/**
	 * The hash mixes ip and then type with the prime 31 and leaves out date, so it agrees with
	 * equals; a null field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ip == null) ? 0 : ip.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConnectionRecord other = (ConnectionRecord) obj;
		if (ip == null) {
			if (other.ip != null)
				return false;
		} else if (!ip.equals(other.ip))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}
}

package com.dalromex.vision.features.h;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.settings.SettingsEditor;
import com.jalvatra.util.LogFacade;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps failed service connections in the settings and reports
 * the ones that stay unavailable too long.
 */
public final class ReportsManager {
	/**
	 * Method encapsulating logic of reporting successful connections.
	 * If the connected service has failed before, its report is cleared;
	 * services failing for > 24h are reported to the server.
	 */
	public static void reportSuccessfulConnection(ConnectionRecord currentRecord){
		try{
			SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
			
			// An empty stored string gives an empty set, so the first run needs no stored value.
			Set<ConnectionRecord> records = deserializeRecords(
					settings.get("settings_key_complex_connection_info").getString());
			
			String msg = null;
			// clear the report of a service that failed before
			if(records.contains(currentRecord)) {
				msg = String.format("ReportsManager Connected succesfull to service [%s] with " +
						"IP [%s]. Clearing its history report", 
						currentRecord.getType(), currentRecord.getIp());
				// Removal goes by type and ip alone, so the stored failure is cleared even though
				// its date differs from this record's.
				records.remove(currentRecord);
			} else {
				msg = String.format("ReportsManager Connected succesfull to service [%s] with IP [%s]", 
						currentRecord.getType(), currentRecord.getIp());
			}
			
			LogFacade.debug(msg);
			
			// only remaining failures need to be checked
			if (!records.isEmpty()) {
				long currentTime = System.currentTimeMillis();
				ReportListener reporter = VippieApplication.getFeatures().getContactService();
				
				for(Iterator<ConnectionRecord> iter = records.iterator(); iter.hasNext();){
					ConnectionRecord record = iter.next(); 
					
					// service unavailable for > 24h
					if (currentTime - record.getDate() > 86400000L) {
						LogFacade.debug(String.format("ReportsManager Service [%s] with IP [%s] is unavaiable since [%s]. Sending report", 
								record.getType(), record.getIp(), new Date(record.getDate()).toString()));
						
						boolean informedServerOfFailure = reporter.send(record);
						
						// A record whose report fails stays in the set and is sent again on the
						// next successful connection.
						if(informedServerOfFailure) {
							// there is no point in hanging onto it anymore
							iter.remove();
						} 
					} else {
						LogFacade.debug(String.format("ReportsManager Still unavaiable service [%s] with IP [%s] since [%s]", 
								record.getType(), record.getIp(), new Date(record.getDate()).toString()));
					}
				}
			}
					
			// The set is written back even when nothing changed, so removals from both steps above
			// are stored together.
			settings.get("settings_key_complex_connection_info").set(serializeRecords(records));
			settings.commit();
		} catch(JSONException e) {
			LogFacade.warn("ReportsManager.reportSuccesConnection " +
					"Problem with serialise/deserialise object " +
					"from settings: " + "settings_key_complex_connection_info" , e);
		}
	}
	
	/**
	 * Method encapsulates logic of reporting failed connections
	 */
	public static void reportFailedConnection(ConnectionRecord currentRecord) {
		try{
			SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
			
			Set<ConnectionRecord> records = deserializeRecords(
					settings.get("settings_key_complex_connection_info").getString());
			
			// add failed record only if not present
			if(!records.contains(currentRecord)) {
				LogFacade.debug("ReportsManager " +
						String.format("Set unavaiable service [%s] with IP [%s] with date [%s]", currentRecord.getType(), currentRecord.getIp(), 
								new Date(currentRecord.getDate()).toString()));
				records.add(currentRecord);
				
				settings.get("settings_key_complex_connection_info").set(serializeRecords(records));
				settings.commit();
			}
		} catch(JSONException ie){
			LogFacade.warn("ReportsManager.reportFailedConnection " + "Problem with serialise/deserialise object " + "from settings: " +
							"settings_key_complex_connection_info" ,ie
					);
		}
		
	}
	
	private static String serializeRecords(Set<ConnectionRecord> records) throws JSONException {
		JSONArray jarray = new JSONArray();
		for(ConnectionRecord record : records){
			jarray.put(record.toJson());
		}
		return jarray.toString();
	}
	
	private static Set<ConnectionRecord> deserializeRecords(String serializedRecords) throws JSONException {
		Set<ConnectionRecord> records = new HashSet<ConnectionRecord>();
		if("".equals(serializedRecords))
			return records;
		
		// A non-empty string that is not a JSON array throws, and callers then leave the settings
		// untouched.
		JSONArray jarray = new JSONArray(serializedRecords);
		for(int i=0; i < jarray.length(); ++i) {
			JSONObject record = jarray.getJSONObject(i);
			// skip null entries
			if(record!=null)
				records.add(new ConnectionRecord(
						record.getString("type"), 
						record.getString("ip"), 
						record.getLong("date")
						) );
		}	
		return records;
	}
}

/*
 * Keeps the local vippie_avatars table and the avatar image files in step with a remote avatar
 * service, and tells registered callbacks about changes. A successful SIP registration either
 * fetches all changes at once or schedules a debounced check, which the handler turns into an
 * AvatarCheckTask on a new thread. Single logins go through AvatarLookupTask and missing full-size
 * files through AvatarDownloadTask. The tasks use the package-private database field and the table
 * helpers here, and they download through downloadAvatar, which is synchronized on this manager so
 * that downloads run one at a time.
 */
package com.dalromex.vision.features.avatar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.net.UserAgent;
import com.dalromex.vision.settings.SettingsEditor;
import com.dalromex.vision.settings.SettingsHost;
import com.jalvatra.config.SipSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipStateListener;
import com.jalvatra.util.LogFacade;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AvatarManager implements SipStateListener {

	/**
	 * Copy-on-write set, so background tasks can iterate it while callbacks are added or removed,
	 * and a callback added twice is held only once.
	 */
	final CopyOnWriteArraySet<AvatarCallback> listeners = new CopyOnWriteArraySet<AvatarCallback>();

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this manager, and that thread must have one.
	 */
	private Handler handler = new AvatarHandler(this);

	/**
	 * Null until open or the handler's first check sets it; the table helpers below dereference it
	 * without checking.
	 */
	SQLiteDatabase database;
	
	/** Manager initialization. */
	public void open(){
		LogFacade.debug("Avatar manager: open()");
		database = DatabaseHelper.getDatabase();
	}

	public void addListener(AvatarCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(AvatarCallback listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Schedules new check, replacing any pending one.
	 */
	public void scheduleCheck(){
		
		final long CHECK_DELAY = 2000;
		final int CHECK = 0;

		Message checkCommand = handler.obtainMessage(CHECK);
		
		LogFacade.debug("AvatarManager: Removing all pending checks and asigning new one with delay of "+CHECK_DELAY);
		// Removing queued checks first collapses a burst of calls into a single check that runs
		// CHECK_DELAY ms after the last call. For example, calls at 0 ms and 1500 ms give one
		// check at 3500 ms.
		handler.removeMessages(CHECK);
		
		handler.sendMessageDelayed(checkCommand, CHECK_DELAY);
	}
	
	/**	Runs thread that executes avatars check.
	 * @param timestamp 
	 * 
	 * 	@see AvatarCheckTask
	 */
	final void fetchAvatarsSince(String timestamp){
		// Each call starts its own thread and returns at once.
		Runnable r = new AvatarCheckTask(this,timestamp);
		new Thread(r).start();
	}
	
	//get avatar image for single login
	public void fetchAvatar(String login) {
		// Runs the single-login lookup on its own thread; the caller learns about a newly stored
		// thumbnail through notifyAvatarsChanged.
		Runnable r = new AvatarLookupTask(this,login);
		new Thread(r).start();
	}
	
	/**
	 * Notifies listeners that new avatars have been downloaded.
	 */
	final void notifyAvatarsChanged(){
		// Every callback gets onDownloadStarted, which is the signal the check and lookup tasks
		// send after storing a new thumbnail.
		for (AvatarCallback l : listeners)
			l.onDownloadStarted();
	}

	final void notifyAvatarsRefreshed(){
		for (AvatarCallback l : listeners)
			l.onDownloadFailed();
	}
	
	/** 
	 * Sends upload photo request.
	 * 
	 * @param srcFileName
	 * @return server response
	 */
	public static String uploadAvatar(String srcFileName) {
		// Logged along with the response code; on failure it stays null, and echo stays empty,
		// which is what the caller receives.
		String serverResponseMessage = null;
		String echo = "";
		
		int bufferSize = 1024*50;
		int serverResponseCode = -1;

		HttpURLConnection conn = null;
		DataOutputStream dos = null;



		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";

		FileInputStream fileInputStream = null;

		SipSettings s = VippieApplication.getSettings();
		
		try {
			fileInputStream = new FileInputStream(new File(srcFileName) );

			URL url = new URL("https://voip-server.example/avatar.ashx");

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Connection reuse is switched off process-wide for the upload and switched back on at
			// the end, whether or not the upload succeeded.
			System.setProperty("http.keepAlive", "false");
			conn.setRequestMethod("POST");


			conn.setRequestProperty("User-Agent", UserAgent.getUserAgent());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

			String authString =  "API_USER:API_PASSWORD";
			String authString64 = Base64.encodeBytes(authString.getBytes());
			conn.setRequestProperty ( "Authorization", "Basic " + authString64 );

			dos = new DataOutputStream( conn.getOutputStream() );

			// Hand-built multipart body in which each part opens with the boundary line: the
			// caller id as "l", the password as "p", the action "add" and finally the JPEG file
			// part.
			dos.writeBytes(twoHyphens+boundary+lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"l\"" + lineEnd + lineEnd + s.getCallerId() + lineEnd);
			dos.writeBytes(twoHyphens+boundary+lineEnd);			
			dos.writeBytes("Content-Disposition: form-data; name=\"p\"" + lineEnd + lineEnd + s.getPassword() + lineEnd);
			dos.writeBytes(twoHyphens+boundary+lineEnd);			
			dos.writeBytes("Content-Disposition: form-data; name=\"a\""+lineEnd +lineEnd+ "add" + lineEnd);
			dos.writeBytes(twoHyphens+boundary+lineEnd);

			dos.writeBytes("Content-Disposition: attachment; name=\"datafile\"; filename=\"VippieAvatar123.jpg\""+lineEnd+"Content-Type: image/jpeg"+lineEnd);
			dos.writeBytes(lineEnd);

			// Chunk sizes come from available() and are capped at 50 KB; the loop ends when read
			// returns no bytes, and the closing boundary with two trailing hyphens ends the form.
			int bytesAvailable = fileInputStream.available();
			int writeBufferSize = Math.min(bytesAvailable, bufferSize);
			byte[] writeBuffer = new byte[writeBufferSize];

			int bytesWritten = 0;

			do {
				bytesWritten = fileInputStream.read(writeBuffer,0,writeBufferSize);

				if (bytesWritten<=0)break;

				LogFacade.debug("Avatar manager reading: "+bytesWritten+" bytes | bytesAvailable"+bytesAvailable);

				dos.write(writeBuffer, 0, writeBufferSize);
				dos.flush();

				{
					bytesAvailable = fileInputStream.available();
					writeBufferSize = Math.min(bytesAvailable, bufferSize);
				}

			} while (true);

			dos.writeBytes(lineEnd);

			// send multipart form data necesssary after file data...
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);			

			LogFacade.info("File is written");

			dos.flush();

			// The body is read byte by byte with each byte taken as one char, so the echo is exact
			// only for single-byte text.
			InputStream is = conn.getInputStream();
			StringBuffer sb = new StringBuffer();
			while (true) {
				int ch = is.read();
				if (ch == -1)  break;
				sb.append((char) ch);
			}

			echo = sb.toString();
			LogFacade.info("Response " + echo);


			serverResponseCode = conn.getResponseCode(); 
			serverResponseMessage = conn.getResponseMessage();
			conn.disconnect();
		
			dos.close();
			fileInputStream.close();
			is.close();
			
		}catch (Exception e) {
			// Any failure, including a missing source file, lands here; the connection is closed
			// and the empty echo is returned.
			LogFacade.debug(e);
			if (conn != null) {
				conn.disconnect();
			}
		}

		LogFacade.debug("AvatarManager: send avatar response: "+serverResponseMessage+" code: "+serverResponseCode+"filename was: "+ srcFileName);
		System.setProperty("http.keepAlive", "true");
		return echo;
	}
	
	/** 
	 * Sends changes since given timestamp request.
	 * 
	 * @param timestamp
	 * @return JSON string response
	 */
	public static String checkAvatars(String timestamp){
		
		// Posts the caller credentials, the action "check" and the timestamp as form fields; the
		// reply is parsed only to validate and log it.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(4);

		SettingsHost s = VippieApplication.getSettings();
		
        nvps.add(new BasicNameValuePair("l",s.getCallerId()));
        nvps.add(new BasicNameValuePair("p",s.getPassword()));
        nvps.add(new BasicNameValuePair("a", "check"));
        nvps.add(new BasicNameValuePair("ts", timestamp));
        HttpSender net = new HttpSender ();
        
        String response = null;
        try {
            response = net.post(nvps, "https://voip-server.example/avatar.ashx", null);
            // A reply that is not a JSON array throws here, so the method returns null and
            // AvatarCheckTask skips its table update.
            JSONArray f = new JSONArray(response);
            LogFacade.debug("Avatars check response: "+ f.toString(2));
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
		
	}
	
	//check avatar for single login
	public static String checkAvatarByLogin(String login){
        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(4);

        SettingsHost  s = VippieApplication.getSettings();
        
        nvps.add(new BasicNameValuePair("l",s.getCallerId()));
        nvps.add(new BasicNameValuePair("p",s.getPassword()));
        
        nvps.add(new BasicNameValuePair("a", "check"));
        // Same request as checkAvatars but with the login in "av" instead of a timestamp; the
        // reply must be one JSON object, or null is returned.
        nvps.add(new BasicNameValuePair("av", login));
        HttpSender net = new HttpSender ();
        
        String response = null;
        try {
            response = net.post(nvps, "https://voip-server.example/avatar.ashx", null);
            JSONObject f = new JSONObject(response);
            LogFacade.debug("Avatar by login check response: "+ f.toString(4));
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
		
	}

	public synchronized void refreshAvatars() {
		Runnable r = new AvatarDownloader(this);
		new Thread(r).start();
	}
	
	/** Downloads full size profile avatar for given login. */
	public synchronized int getMyProfileAvatar(String login){
		// A width and height of 0 make downloadAvatar omit the size fields from the request.
		return downloadAvatar(login, 0, 0,AvatarType.MY_PROFILE);
	}
	
	/** Downloads low resolution avatar for given login. */
	public synchronized int getThumbnail(String login){
		// Stored in the temp subdirectory, apart from the thumbnails that the sync tasks manage.
		return downloadAvatar(login, 50, 50,AvatarType.TEMP_THUMBNAIL);
	}
	
	/** Downloads full size avatar for given login. */
	public synchronized int getFullSize(String login){
		return downloadAvatar(login, 0, 0,AvatarType.FULL_SIZE);
	}

	/**
	 * Downloads avatar with given resolution and type for given login.
	 * 
	 * @param login
	 * 			user login
	 * @param width
	 * 			avatar thumbnail width
	 * @param height
	 * 			avatar thumbnail height
	 * @param type
	 * 			AvatarType to set proper file name
	 * 
	 * @return 1 for unsuccesfull download or 2 for successfull one
	 */
	synchronized int downloadAvatar(String login,int width, int height, AvatarType type){
		
		final int FAILED = 1;
		final int SUCCESS = 2;

		// Sizes are sent only when both values are positive.
		boolean addParameters = (width > 0 && height > 0);
		
		String avatarsDir = "/sdcard/Vippie/avatars/";
		File target;
		// The type selects the file name; for login "42" the results are 42.jpg, 42_thumbnail.jpg,
		// 42av.jpg, or 42_thumbnail.jpg in the temp subdirectory.
		switch(type){
		case FULL_SIZE:
			target = new File(avatarsDir+login+".jpg");
			break;
		case THUMBNAIL:
			target = new File(avatarsDir+login+"_thumbnail.jpg");
			break;
		case MY_PROFILE:
			target = new File(avatarsDir+login+"av.jpg");
			break;
		case TEMP_THUMBNAIL:
			avatarsDir = "/sdcard/Vippie/avatars/temp/";
			target = new File(avatarsDir+login+"_thumbnail.jpg");
			break;
		default:
			target = new File(avatarsDir+login+".jpg");
			break;
		}
		// Rejects a login whose file would resolve outside the chosen directory, such as one
		// containing "../", before any network use.
		if (!isInsideDirectory(new File(avatarsDir), target)) {
			LogFacade.error("AvatarManager: invalid avatar login: "+login);
			return FAILED;
		}
		
		SipSettings s = VippieApplication.getSettings();
		
		HttpClient httpClient = HttpSender.createHttpClient();
		HttpPost request = new HttpPost("https://voip-server.example/avatar.ashx");

		String authString =  "API_USER:API_PASSWORD";
		String authString64 = Base64.encodeBytes(authString.getBytes());
		request.setHeader("Authorization", "Basic " + authString64);
		request.setHeader("User-Agent", UserAgent.getUserAgent());
		
		MultipartEntity parts = new MultipartEntity();
		try {
			parts.addPart("l",new StringBody(s.getCallerId(), "text/plain", Charset.forName("UTF-8")) );
			parts.addPart("p",new StringBody(s.getPassword(), "text/plain", Charset.forName("UTF-8")) );
			parts.addPart("a",new StringBody("get","text/plain", Charset.forName("UTF-8")) );
			parts.addPart("av",new StringBody(login,"text/plain", Charset.forName("UTF-8")) );
			if(addParameters){
				parts.addPart("w",new StringBody(String.valueOf(width),"text/plain", Charset.forName("UTF-8")) );
				parts.addPart("h",new StringBody(String.valueOf(height),"text/plain", Charset.forName("UTF-8")) );
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		request.setEntity(parts);
		try {
			// A ClientProtocolException or IOException from the request or from the file copy
			// returns FAILED (1).
			HttpResponse response = httpClient.execute(request);
			// Only a 2xx body is saved to the target; other statuses count as FAILED.
			if(response!=null){
				if (response.getStatusLine().getStatusCode() / 100 != 2) {
					return FAILED;
				}
				try {
					// Overwrites any existing file with the response body, copied in 50 KB reads.
					FileOutputStream fos = new FileOutputStream(target);
					
					InputStream in = response.getEntity().getContent();
					byte[] buff = new byte[1024*50];
					int len=0;
					while( (len=in.read(buff))!=-1)
					{
						fos.write(buff,0,len);
					}
					fos.close();
					in.close();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return FAILED;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILED;
		}
		httpClient.getConnectionManager().shutdown();
		return SUCCESS;
	}
	
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			// The trailing separator keeps a sibling such as "avatars2" from passing as inside
			// "avatars"; canonical paths resolve ".." and links before the prefix test.
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}
	
	// INTERFACE METHODS
    
	@Override
	public void onInitialized() {}
	@Override
	public void onIncomingCall(SipCall call) {}
	@Override
	public void onStarted() {}
	@Override
	public void onStopped() {}

	@Override
	public void onRegistrationStateChanged(int status, int bytesReceived, String[] errors) {
		// Acts only when status is 200 and the second argument is not 200; all other registration
		// events are ignored.
		if (status == 200 && bytesReceived != 200 ) {
			LogFacade.debug("AvatarsManager: sip changed from unregistered into registered so init()");
			LogFacade.debug("Avatar manager called init");
			// The first due check fetches everything from a fixed earliest timestamp right away,
			// then clears the flag and commits it so that later registrations use the scheduled
			// check.
			if (VippieApplication.getSettings().isFirstAvatarCheckDue()) {
				LogFacade.debug("AvatarManager first avatar check");
				//if first check try with 1900 timestamp
				fetchAvatarsSince("1900-01-01T00:00:00");
				
				SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
				settings.get("first_avatar_check").set(false);
				settings.commit();
			} else {
				// The UTC timestamp is only logged; the scheduled check takes its start time from
				// the table instead.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				LogFacade.debug("AvatarManager current timestamp: "+sdf.format(new Date(System.currentTimeMillis())));
				this.scheduleCheck();
			}
		}
	}

    
	// DATABASE METHODS
	
	public boolean hasAvatar(String vpl) {
		boolean result = true;
		
		LogFacade.debug("checking if vippie login is in avatars database for: "+vpl);
		// Matches with LIKE, and the result is true when any row matches the login.
		Cursor avatarCursor=database.query(true,"vippie_avatars",new String[]{"vippie_login"},"vippie_login LIKE ?" , new String[]{vpl},null,null, null, null);
		if (avatarCursor.moveToFirst()) {
			avatarCursor.close();
			LogFacade.debug("Avatars database contains "+vpl);
		} else { 
			avatarCursor.close();
			result = false;
		} 
		return result;
	}
	
	public String getThumbnailFilename(String vpl) {
		// The string "null" is the no-file marker used throughout this table; it is also returned
		// for a null login, an unopened database or a failed query.
		String fN = "null";
		if (vpl != null && database != null) {
			try{
				Cursor avatarCursor = database.query(true,"vippie_avatars",new String[]{"avatar_thumbnail_fialename"},"vippie_login LIKE ?" , new String[]{vpl},null,null, null, null);
				if (avatarCursor.moveToFirst()) {
					fN = avatarCursor.getString(0);
					avatarCursor.close();
				} else { 
					avatarCursor.close();
					fN = "null";
				} 
			} catch (Exception e){
				LogFacade.error("AvatarsManager: problem getting avatarThumbnail filename");
			}
		}
		return fN;
	}
	
	public String getAvatarPath(String vpl) {
		if (vpl != null) {
			String filePath = "/sdcard/Vippie/avatars/"+vpl+".jpg";
			File avatarFile = new File(filePath);

			if (!isInsideDirectory(new File("/sdcard/Vippie/avatars/"), avatarFile)) {
				return "null";
			}
			// A missing file starts a background AvatarDownloadTask on every call and still
			// returns "null" this time; a path outside the avatars directory returns "null"
			// without a download.
			if ( avatarFile.exists() ){
				return filePath;
			} else {
				//Avatar download because file does not exist
				Runnable r = new AvatarDownloadTask(this,vpl);
				new Thread(r).start();
			}
		}
		return "null";
	}
	
	public int setAvatarFilename(String login, String fN){
		//UPDATE AVATAR
		ContentValues values = new ContentValues();
		values.put("avatar_filename", fN);
		// Returns the number of rows changed, which is 0 when the login has no row.
		return database.update("vippie_avatars", values, "vippie_login = ?", new String[]{login});
	}
	
	public String getLastChange(String vpl) {
		// An empty string when the login has no row, so a task that compares it with a server time
		// sees a difference.
		String alc = "";
		Cursor avatarCursor=database.query(true,"vippie_avatars",new String[]{"avatar_last_change"},"vippie_login LIKE ?" , new String[]{vpl},null,null, null, null);
		if (avatarCursor.moveToFirst()) {
			alc = avatarCursor.getString(0);
			avatarCursor.close();
		} else { 
			avatarCursor.close();
			alc = "";
		} 
		return alc;
	}
	
	public String isDownloaded(String vpl) {
		// Unlike the other getters, this returns a real null when no row exists.
		String downloadedBool = null;
		Cursor avatarCursor=database.query(true,"vippie_avatars",new String[]{"downloaded"},"vippie_login LIKE ?" , new String[]{vpl},null,null, null, null);
		if (avatarCursor.moveToFirst()) {
			downloadedBool = avatarCursor.getString(0);
			avatarCursor.close();
		} else { 
			avatarCursor.close();
		} 
		return downloadedBool;
	}
	
	public int updateAvatarRecord(String vpl,String timestamp,String downloadedBool){
		//UPDATE AVATAR
		ContentValues values = new ContentValues();
		values.put("vippie_login", vpl);
		values.put("avatar_last_change", timestamp);
		values.put("downloaded", downloadedBool);
		// Both filenames go back to "null" on every update, so AvatarDownloadTask skips this login
		// until a new thumbnail is recorded.
		values.put("avatar_thumbnail_fialename", "null");
		values.put("avatar_filename", "null");
		return database.update("vippie_avatars", values, "vippie_login = ?", new String[]{vpl});
	}
	
	public List getPendingLogins() {
		List<String> downloadedLogins = new ArrayList<String>();
		// Pending means downloaded is "0"; these are the logins whose thumbnails AvatarCheckTask
		// fetches.
		Cursor avatarCursor=database.query(true,"vippie_avatars",new String[]{"vippie_login","downloaded"},"downloaded LIKE ?" , new String[]{"0"},null,null, null, null);
		while(avatarCursor.moveToNext()){
			downloadedLogins.add(avatarCursor.getString(0));
		}
		avatarCursor.close();
		return downloadedLogins;
	}

}

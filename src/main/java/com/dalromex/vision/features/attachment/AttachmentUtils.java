package com.dalromex.vision.features.attachment;

import android.content.Context;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.UserAgent;
import com.dalromex.vision.settings.SettingsHost;
import com.jalvatra.util.LogFacade;

import org.jivesoftware.smack.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attachments of chat messages: the "~[ATT:type:id.ext]" text a message carries for one (type 0
 * image, 1 video, 2 audio; the id is the provider's for a sent or received attachment and the
 * local file's name for an own one; a typed text has its tildes doubled, so it never reads as
 * one), the files under /sdcard/Vippie/attachments/ named by id and extension, their upload to
 * and download from the provider's attachment.ashx, and the progress of each running transfer, of
 * which the registered listeners are told.
 */
public final class AttachmentUtils {

	/** The progress of an attachment with no transfer running. */
	public static final Integer ATTACHMENT_ERROR_STATE = Integer.valueOf(-1);

	private static final String URL = "https://voip-server.example/attachment.ashx";
	private static final String DIRECTORY = "/sdcard/Vippie/attachments/";
	/**
	 * The lookbehind skips "~~[ATT:...]", the doubled tilde of typed text. Group 1 is a
	 * single-digit type, group 2 the digits of the id, group 3 everything up to the closing
	 * bracket, e.g. ".jpg".
	 */
	private static final Pattern TAG = Pattern.compile("(?<!~)~\\[ATT:(\\d):(\\d+)([^\\]]*)\\]");
	private static long lastName;

	private final Set listeners = new CopyOnWriteArraySet();
	private final Map progress = new ConcurrentHashMap();

	/** Made by the SIP manager, which hands in its context. */
	public AttachmentUtils(Context context) {
	}

	/** A new file name, digits only, unique in this run. */
	public static synchronized String createFileName() {
		// Two calls in the same millisecond still differ: at time 1000 the first gives "1000" and
		// the second "1001".
		lastName = Math.max(lastName + 1, System.currentTimeMillis());
		return String.valueOf(lastName);
	}

	/** The name of the file in the path without its extension, the id of an own attachment. */
	public static String extractId(String path) {
		String name = new File(path).getName();
		// Cut at the first dot, so "1042.jpg" gives "1042" and "1042.tar.gz" also gives "1042".
		int dot = name.indexOf('.');
		return dot >= 0 ? name.substring(0, dot) : name;
	}

	/** The text a message carries for an attachment, e.g. "~[ATT:0:1042.jpg]". */
	public static String buildAttachmentMessage(long id, int type, String extension) {
		return String.format("~[ATT:%d:%d%s]", type, id, extension);
	}

	/** The attachment type the message body names, -1 for a body with no attachment. */
	public static int getAttachmentType(String body) {
		Matcher tag = TAG.matcher(body);
		return tag.find() ? Integer.parseInt(tag.group(1)) : -1;
	}

	public static Long getAttachmentId(String body) {
		Matcher tag = TAG.matcher(body);
		// An id with more digits than a long holds throws NumberFormatException.
		return tag.find() ? Long.valueOf(tag.group(2)) : null;
	}

	/** What follows the id in the attachment's file name: its extension. */
	public static String getContactNumber(String body) {
		Matcher tag = TAG.matcher(body);
		return tag.find() ? tag.group(3) : "";
	}

	/**
	 * Puts the recorded video where it is sent from; the file is copied as it is, the recorder
	 * having compressed it already.
	 */
	public static boolean compressVideo(String source, String target) {
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out, null, null, 0);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			LogFacade.warn("AttachmentUtils: cannot copy video " + source, e);
			return false;
		}
	}

	public void registerListener(AttachmentListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(AttachmentListener listener) {
		listeners.remove(listener);
	}

	/** Percent done of the attachment's running transfer, else ATTACHMENT_ERROR_STATE. */
	public Integer getProgress(Long id) {
		// A null id, or an attachment with no running transfer, gives ATTACHMENT_ERROR_STATE.
		Integer done = id != null ? (Integer) progress.get(id) : null;
		return done != null ? done : ATTACHMENT_ERROR_STATE;
	}

	/**
	 * Uploads the file for the recipient's login. Returns the provider's id of the attachment, or
	 * on failure a code of at most 3 characters: the provider's error, "999" when memory ran out,
	 * "0" when the provider could not be reached.
	 */
	public String upload(String path, String login, String mimeType) {
		// The file's name before the dot must be digits, as createFileName makes it; otherwise
		// this throws before any transfer starts.
		Long id = Long.valueOf(extractId(path));
		File file = new File(path);
		SettingsHost settings = VippieApplication.getSettings();
		String boundary = "*****";
		String result;
		try {
			HttpURLConnection connection = open();
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked streaming sends the file as it is read, so the body is never held in memory
			// whole.
			connection.setChunkedStreamingMode(8192);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			String[][] fields = { { "l", settings.getCallerId() }, { "p", settings.getPassword() },
					{ "a", "add" }, { "to", login != null ? login : "" } };
			for (String[] field : fields) {
				out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
						+ "\"\r\n\r\n");
				// The values go as UTF-8 bytes because writeBytes keeps only the low byte of each
				// char.
				out.write(field[1].getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: attachment; name=\"datafile\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out, this, id, file.length());
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			int status = connection.getResponseCode();
			// A status other than 200 is returned as its code, e.g. "404".
			result = status == HttpURLConnection.HTTP_OK ? read(connection.getInputStream()).trim()
					: String.valueOf(status);
			connection.disconnect();
		} catch (OutOfMemoryError e) {
			result = "999";
		} catch (IOException e) {
			LogFacade.warn("AttachmentUtils: upload of " + path + " failed", e);
			result = "0";
		} finally {
			// Runs on every outcome, so the progress entry goes away and the listeners redraw even
			// after a failure.
			finish(id);
		}
		LogFacade.debug("AttachmentUtils: upload of " + path + ": " + result);
		return result;
	}

	/**
	 * Downloads the image attachment to its file; a width and height above 0 ask for a thumbnail
	 * of that size, saved under the name "thumb_" and the file's.
	 */
	public void sendAttachment(long id, int width, int height, String extension) {
		// A thumbnail is asked for only when both sizes are above 0; with either at 0 the full
		// image is fetched.
		String query = "&id=" + id + (width > 0 && height > 0 ? "&w=" + width + "&h=" + height : "");
		fetch(id, query, (width > 0 && height > 0 ? "thumb_" : "") + id + extension);
	}

	public void downloadAttachment(long id, String extension) {
		fetch(id, "&id=" + id, id + extension);
	}

	/** The file is written only when the whole attachment came, so a file there is complete. */
	private void fetch(long id, String query, String fileName) {
		SettingsHost settings = VippieApplication.getSettings();
		File target = new File(DIRECTORY, fileName);
		// The download goes to ".part" first and is renamed only once it is complete. A failed
		// read deletes the part file, so the target never holds half a file.
		File partial = new File(DIRECTORY, fileName + ".part");
		Long key = Long.valueOf(id);
		try {
			HttpURLConnection connection = open();
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(("l=" + URLEncoder.encode(settings.getCallerId(), "UTF-8") + "&p="
					+ URLEncoder.encode(settings.getPassword(), "UTF-8") + "&a=get" + query).getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				target.getParentFile().mkdirs();
				InputStream in = connection.getInputStream();
				OutputStream file = new FileOutputStream(partial);
				try {
					// With no Content-Length the length is -1, so no percent is reported; only the
					// final notice from finish is sent.
					copy(in, file, this, key, connection.getContentLength());
				} finally {
					in.close();
					file.close();
				}
				if (!partial.renameTo(target)) {
					LogFacade.warn("AttachmentUtils: cannot store " + target);
				}
			} else {
				LogFacade.warn("AttachmentUtils: attachment " + id + " not given: " + connection.getResponseCode());
			}
			connection.disconnect();
		} catch (IOException e) {
			LogFacade.warn("AttachmentUtils: download of " + id + " failed", e);
			partial.delete();
		} finally {
			finish(key);
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("User-Agent", UserAgent.getUserAgent());
		connection.setRequestProperty("Authorization",
				"Basic " + Base64.encodeBytes("API_USER:API_PASSWORD".getBytes()));
		return connection;
	}

	/** With a known length the owner is told of the key's transfer at each percent. */
	private static void copy(InputStream in, OutputStream out, AttachmentUtils owner, Long key, long length)
			throws IOException {
		// The owner is null for a plain copy, so no progress is kept or told.
		byte[] buffer = new byte[8192];
		long done = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			done += read;
			if (owner != null && length > 0) {
				// For example, 4096 of 8192 bytes gives 50.
				Integer percent = Integer.valueOf((int) (done * 100 / length));
				// put returns the previous percent, so listeners hear of a change only when the
				// whole percent moves, at most about 100 times per transfer.
				if (!percent.equals(owner.progress.put(key, percent))) {
					owner.notifyListeners();
				}
			}
		}
	}

	private void finish(Long key) {
		progress.remove(key);
		notifyListeners();
	}

	private void notifyListeners() {
		// The copy-on-write set lets a listener register or unregister during this loop; the loop
		// sees the set as it was when it began.
		for (Object listener : listeners) {
			((AttachmentListener) listener).onAttachmentChanged();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		// Decoding only after all bytes are in keeps a multi-byte character that is split across
		// two reads intact.
		return out.toString("UTF-8");
	}
}

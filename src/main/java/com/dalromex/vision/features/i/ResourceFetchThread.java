/*
 * Runs one download on its own thread and passes the text to the loader's callback, still on that
 * background thread.
 */
package com.dalromex.vision.features.i;

final class ResourceFetchThread extends Thread {
	final ResourceLoader loader;
	final String key;
	final String language;
	
	ResourceFetchThread(ResourceLoader aLoader, String aKey, String aLanguage) {
		loader = aLoader;
		key = aKey;
		language = aLanguage;
	}
	
	@Override
	public void run() {
		String res = ResourceLoader.downloadResource(key, language);
		loader.callback.onResult(res);
	}
}

/*
 * Loads a contact's avatar off the UI thread and hands it to a subclass on the handler's thread.
 * run looks the key up as a contact name in ContactsRepository and asks for its image, passing
 * itself as the BitmapCallback. A bitmap returned at once is delivered directly; otherwise
 * onBitmapLoaded delivers it later. deliver runs applyAvatar inline on the handler thread, or
 * posts an AvatarDelivery from any other thread. applyAvatar drops the result if cancel was
 * called, the activity is finishing or the validator reports invalid, and otherwise calls
 * setAvatar. Equality and hash depend only on the key.
 */
package com.dalromex.vision.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dalromex.vision.util.BitmapCallback;
import com.jalvatra.contact.Contact;
import com.jalvatra.util.LogFacade;

public abstract class AvatarRetriever implements BitmapCallback, Runnable {
	/**
	 * Contact name used both for the lookup and for equality; it must be non-null, since equals
	 * and hashCode dereference it.
	 */
	protected String key;
    private Activity activity;
    private AvatarValidator validator;
    private Handler handler;
    /**
     * Cleared by cancel and read by isActive, both under the instance lock, so a cancel from one
     * thread is seen on the delivery thread.
     */
    private boolean active;

    public AvatarRetriever(String uri, AvatarValidator validator, Activity activity, Handler handler) {
        this.active = true;
        this.key = uri;
        this.validator = validator;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Cancelling only suppresses setAvatar; a lookup that is already running still finishes.
     */
    public final synchronized void cancel() {
        active = false;
    }

    private synchronized boolean isActive() {
        return active;
    }
    
    @Override
    public void run() {
        try {
            LogFacade.verbose(String.format("ContactAvatarRetriever retrieving avatar for: %s", new Object [] {key}));
            Contact c = ContactsRepository.getInstance().findContactByName(key, true);
            // A missing contact or a negative id ends the run without calling getContactImage, so
            // nothing is ever delivered.
            if (c != null && c.getId() >= 0) {
            	LogFacade.verbose(String.format("ContactAvatarRetriever retrieving avatar for: %s", new Object [] {c}));
            	// A non-null result is delivered at once. A null result is left to the onBitmapLoaded
            	// callback, which may deliver null.
            	Bitmap avatar = ContactsRepository.getInstance().getContactImage(c, this);
            	if (avatar != null) {
            		LogFacade.verbose(String.format("ContactAvatarRetriever retrieving avatar for: %s - using cached image", new Object [] {key}));
                    deliver(avatar);
            	}
            }
        } catch (Exception e) {
            // Any failure during lookup is logged and swallowed, and no avatar, not even null, is
            // delivered.
            LogFacade.warn("ContactAvatarRetriever error loading avatar: " + e);
        }
    }
    
    protected abstract void setAvatar(Bitmap avatar);
    
    private void deliver(Bitmap avatar) {
        // Comparing the handler looper's thread with the current one avoids a post when already on
        // the target thread, so setAvatar then runs synchronously.
        if (handler.getLooper().getThread().equals(Thread.currentThread())) {
            applyAvatar(avatar);
        } else {
            handler.post(new AvatarDelivery(this, avatar));
        }
    }
    
    /**
     * Checks run in order: cancel first, then activity state, then validator. A null activity or
     * validator skips its check.
     */
    final void applyAvatar(Bitmap avatar) {
        try {
            if (!isActive()) {
            	LogFacade.warn("ContactAvatarRetriever avatar setting skipped, invalid");
            } else if(this.activity != null && this.activity.isFinishing()) {
            	LogFacade.verbose(String.format("ContactAvatarRetriever setting avatar for: %s - activity no longer valid", new Object [] {key}));
            } else if(this.validator != null && !this.validator.isValid()) {
            	LogFacade.verbose(String.format("ContactAvatarRetriever setting avatar for: %s - uri no longer valid", new Object [] {key}));
            } else {
            	LogFacade.debug("ContactAvatarRetriever setting avatar for: " + key);
            	this.setAvatar(avatar);
            }
        } catch (Exception e) {
        	// Exceptions from setAvatar are logged here and never reach the handler or the caller.
        	LogFacade.warn(String.format("ContactAvatarRetriever error setting avatar for uri:%s e:%s", new Object [] {key, e}));
        }
    }
    
    @Override
    public final void onBitmapLoaded(Bitmap avatar) {
    	LogFacade.verbose(String.format("ContactAvatarRetriever avatar retrieving finished for: %s - image available: %b", new Object [] {key, avatar != null}));
        deliver(avatar);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AvatarRetriever)) {
            return false;
        } else if (other == this) {
            return true;
        }
        // Retrievers for the same key are equal regardless of subclass, view or callback, e.g. an
        // ImageView retriever and a cache retriever for the same name.
        return ((AvatarRetriever)other).key.equals(key);
    }
    
    @Override
    public int hashCode() {
        return key.hashCode();
    }
}

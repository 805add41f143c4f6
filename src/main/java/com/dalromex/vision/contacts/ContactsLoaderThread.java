package com.dalromex.vision.contacts;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the contact rows off the UI thread and posts them to the handler as one array.
 */
final class ContactsLoaderThread extends Thread {

    private Handler handler;
    private ListChangeListener[] loaders;
    private int mode;

    /**
     * Creates new Thread that loads contacts
     * 
     * @param handler
     *            to send loaded contacts to
     * @param mode
     *            number label filter passed to every loader
     * @param loaders
     *            used to load contacts
     */
    public ContactsLoaderThread(Handler handler, int mode, ListChangeListener[] loaders) {
        this.handler = handler;
        this.mode = mode;
        this.loaders = loaders;
    }

    /**
     * Destroys this Thread
     */
    public final void destroy() {
        this.handler = null;
        this.loaders = null;
    }

    @Override
    public final void run() {
        LogFacade.verbose("Contacts loading thread started");
        // Every loader appends to this one list, so rows keep the order of the loaders array.
        List list = new ArrayList();
        try {
            if (loaders != null) {
                for (ListChangeListener loader : loaders) {
                    loader.onListChanged(list, mode);
                }
                ContactRowView[] objectArray = new ContactRowView[list.size()];
                list.toArray(objectArray);
                // The rows go out as message code 1 with the ContactRowView array as the object.
                Message msg = handler.obtainMessage(1, objectArray);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

}

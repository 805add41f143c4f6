/*
 * Marker type that joins row-selection and context-menu callbacks into one listener.
 */
package com.dalromex.vision.contacts;

public interface ContactEventListener extends ItemSelectionListener, ContactMenuListener {

}

package com.dalromex.vision.features.attachment;

/**
 * Told by AttachmentUtils when the progress of an attachment's transfer changes, so a list that
 * shows it is drawn again. The chat screen takes this as onAttachmentChanged and its list adapter
 * as refresh; each implements one of the two, which stand for each other.
 */
public interface AttachmentListener {

	/**
	 * An implementation overrides at least one of the two; with neither, each calls the other
	 * without end.
	 */
	default void onAttachmentChanged() {
		refresh();
	}

	default void refresh() {
		onAttachmentChanged();
	}
}

/*
 * Context-menu callbacks for a contact row: one builds the menu, and the other receives the chosen
 * item along with the row's position.
 */
package com.dalromex.vision.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;

public interface ContactMenuListener {
    void onCreateContextMenu(ContactRowView view, ContextMenu menu);

    boolean onContextItemSelected(ContactRowView view, int position, MenuItem item);
}

/*
 * Single callback that receives a contact row view when it is selected.
 */
package com.dalromex.vision.contacts;

public interface ItemSelectionListener {
    void onItemSelected(ContactRowView view);
}

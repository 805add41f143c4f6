/*
 * Click handler for the Vippie filter control: it turns the activity's Vippie filter on, then
 * shows the toast tied to the Vippie-filter view id.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.R;

final class VippieFilterClickListener implements View.OnClickListener {

    final ContactsActivity activity;
    VippieFilterClickListener(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.setVippieFilter(true);
        activity.showFilterToast(R.id.contacts_filter_vippie);
    }

}

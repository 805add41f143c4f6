/*
 * Click handler for the "all" filter control: it turns the activity's Vippie filter off, then
 * shows the toast tied to the all-filter view id.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.R;

final class AllFilterClickListener implements View.OnClickListener {

    final ContactsActivity activity;
    AllFilterClickListener(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.setVippieFilter(false);
        activity.showFilterToast(R.id.contacts_filter_all);
    }

}

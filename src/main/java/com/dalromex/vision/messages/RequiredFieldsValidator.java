/*
 * Enables a button only while every watched text field holds non-blank text. One shared text
 * watcher triggers the check on each edit.
 */
package com.dalromex.vision.messages;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class RequiredFieldsValidator {

    private final TextWatcher watcher;
    private final Set watchedFields;
    private View button;

    public RequiredFieldsValidator(final View button) {
        this.watcher = new ValidatorTextWatcher(this);
        this.watchedFields = new CopyOnWriteArraySet();
        this.button = button;
    }

    /**
     * Add watching field
     */
    public final void addField(EditText field) {
        // The watcher is attached before the field joins the set, and the button state is then
        // updated at once for the new field.
        field.addTextChangedListener(watcher);
        watchedFields.add(field);
        updateButtonState();
    }

    /**
     * remove field from watch list
     */
    public final void removeField(EditText field) {
        // A field that was never added is left alone, so its listeners and the button stay as they
        // are.
        if (watchedFields.contains(field)) {
            field.removeTextChangedListener(watcher);
            watchedFields.remove(field);
            updateButtonState();
        }
    }

    final void updateButtonState() {
        // The button starts enabled, so with no watched fields it stays enabled.
        boolean flag = true;
        for (Iterator iterator = watchedFields.iterator(); ; ) {
            if (!iterator.hasNext()) {
                break;
            }
            String fieldStr = ((EditText) iterator.next()).getText().toString().trim();
            // Trimming makes whitespace count as empty: "  " disables the button, and the loop
            // stops at the first blank field.
            if (fieldStr.equals("")) {
                flag = false;
                break;
            }
        }
        if (flag) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }
}

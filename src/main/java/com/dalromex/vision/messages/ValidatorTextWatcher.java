/*
 * Recomputes the validator's button state on every text change of any field that it watches.
 */
package com.dalromex.vision.messages;

import android.text.Editable;
import android.text.TextWatcher;

final class ValidatorTextWatcher implements TextWatcher
{
    final RequiredFieldsValidator validator;

    ValidatorTextWatcher(final RequiredFieldsValidator validator)
    {
        this.validator = validator;
    }

    private ValidatorTextWatcher(final RequiredFieldsValidator validator, byte b1)
    {
        this.validator = validator;
    }

    /**
     * Only onTextChanged does any work, so each edit triggers exactly one check, and the other two
     * callbacks stay empty.
     */
    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        this.validator.updateButtonState();
    }
}

package com.tordelix.app.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Asks the EllipsizeTextView for a new layout whenever its text changes, so onLayout cuts the new
 * text again.
 */
class EllipsizeTextWatcher implements TextWatcher {
    final EllipsizeTextView textView;

    EllipsizeTextWatcher(EllipsizeTextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textView.requestLayout();
    }
}

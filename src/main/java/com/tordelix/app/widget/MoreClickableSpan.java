package com.tordelix.app.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "more" link appended by EllipsizeTextView; a click goes to the view's more-click listener.
 */
class MoreClickableSpan extends ClickableSpan {
    final EllipsizeTextView textView;

    MoreClickableSpan(EllipsizeTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {
        if (textView.moreClickListener != null) {
            textView.moreClickListener.onClick(textView);
        }
    }
}

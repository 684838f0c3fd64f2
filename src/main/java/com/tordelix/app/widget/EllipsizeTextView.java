/*
 * A TextView that, after each layout, cuts its text to fit a limit and adds a clickable "more"
 * link. The limit maxLines is divided by the font spacing to get a line count; the line visible at
 * the view's bottom and its end offset give an average characters-per-line figure used to choose
 * the cut point.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tordelix.app.R;

public class EllipsizeTextView extends TextView {
    /**
     * Zero turns truncation off; otherwise it is divided by font spacing, so 100 with spacing 30
     * gives ceil(3.33) = 4 lines.
     */
    int maxLines;
    int maxChars;
    OnClickListener moreClickListener;

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(new EllipsizeTextWatcher(this));
    }

    /**
     * Character offset where the last visible line ends.
     */
    private int getCharNum() {
        Layout textLayout = getLayout();
        return textLayout.getLineEnd(getLineNum());
    }

    /**
     * Index of the line at the bottom of the content area, padding removed.
     */
    private int getLineNum() {
        Layout textLayout = getLayout();
        return textLayout.getLineForVertical(getHeight() - getPaddingTop() - getPaddingBottom());
    }

    // Cuts the text to fit and appends a clickable "more" link
    public void ellipsizeText() {
        if (maxLines != 0) {
            final Paint paint = getPaint();
            final float fontSpacing = paint.getFontSpacing();
            final int realMaxLines = (int) Math.ceil(maxLines / fontSpacing);

            int lineNum = getLineNum();
            int charNum = getCharNum();
            // Average characters per visible line: 200 characters over 4 lines gives 50.
            int subIndex = charNum / realMaxLines;
            if (lineNum + 1 >= realMaxLines) {
                CharSequence text = getText();

                // Keeps about one line less than the limit, minus 10 characters: 50 * (4 - 1) - 10
                // = 140 characters before the "more" text.
                CharSequence subSeq = text.subSequence(0, subIndex * (realMaxLines - 1) - 10);
                int srcLength = subSeq.length();
                subSeq = subSeq + getResources().getString(R.string.detail_more);
                int desLength = subSeq.length();
                SpannableString ss = new SpannableString(subSeq);
                // The span covers only the appended "more" text, from the old length to the new
                // one.
                ClickableSpan span = new MoreClickableSpan(this);
                ss
                        .setSpan(span, srcLength,
                                desLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                this.setLinkTextColor(getResources().getColor(R.color.detail_more));
                this.setMovementMethod(LinkMovementMethod.getInstance());
                // setMovementMethod can make the view focusable and clickable, so these calls turn
                // that back off after it.
                setFocusable(false);
                setClickable(false);
                setLongClickable(false);
                setText(ss);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ellipsizeText();
    }

    public void setOnMoreClickedListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }
}

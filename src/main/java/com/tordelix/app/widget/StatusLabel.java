/*
 * Shows a sort indicator label that moves through up to three statuses (none, descending,
 * ascending) on clicks, with a left icon and text color for each. The cycle order, starting
 * status, icons and colors come from XML attributes. setStatus applies a change, updates the look
 * and notifies the listener only when the status really changes. onDraw shifts the canvas so that
 * icon and text together sit centred across the width.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tordelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class StatusLabel extends TextView {
    /**
     * Each constant carries the integer used in XML attributes; rawFromValue maps it back and
     * returns null for values no constant uses, such as the -1 default for unset cycle entries.
     */
    public static enum Status {
        NONE(0), DESC(1), ASC(2);
        public final int value;

        Status(int value) {
            this.value = value;
        }

        public static Status rawFromValue(int value) {
            for (Status s : Status.values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return null;
        }
    };

    public static interface OnStatusChangedListener {
        void onStatusChanged(StatusLabel label, Status status);
    }

    private int noneIcon = 0;
    private int descIcon = R.drawable.ic_sort_desc;
    private int ascIcon = R.drawable.ic_sort_asc;
    private int noneColor = Color.BLACK;
    private int activeColor = Color.BLACK;
    private OnStatusChangedListener statusChangedListener;
    private Status status;
    /**
     * Statuses visited by clicks, in attribute order, with unset or unknown entries dropped; for
     * example, cycle attributes 1, 2 and unset give [DESC, ASC].
     */
    Status[] cycleStatuses;
    private Status initialStatus;
    /**
     * Clicks since construction or the last reset; this count picks the next entry in
     * cycleStatuses.
     */
    int clickCount = 0;
    
    public StatusLabel(Context context) {
        this(context, null);
    }

    public StatusLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.StatusLabel);
        // Attribute indices: 0 is the none color, 1 to 3 the icons, 4 the starting status, 5 to 7
        // the cycle entries and 8 the active color.
        noneIcon = styledAttrs.getResourceId(1, noneIcon);
        descIcon = styledAttrs.getResourceId(2, descIcon);
        ascIcon = styledAttrs.getResourceId(3, ascIcon);
        noneColor = styledAttrs.getColor(0, noneColor);
        activeColor = styledAttrs.getColor(8, activeColor);
        int status = styledAttrs.getInt(4, Status.NONE.value);
        int cycle1 = styledAttrs.getInt(5, -1);
        int cycle2 = styledAttrs.getInt(6, -1);
        int cycle3 = styledAttrs.getInt(7, -1);
        styledAttrs.recycle();

        initialStatus = Status.rawFromValue(status);
        this.status = initialStatus;

        Status sc1 = Status.rawFromValue(cycle1);
        Status sc2 = Status.rawFromValue(cycle2);
        Status sc3 = Status.rawFromValue(cycle3);
        List<Status> list = new ArrayList<Status>();
        if (sc1 != null) {
            list.add(sc1);
        }
        if (sc2 != null) {
            list.add(sc2);
        }
        if (sc3 != null) {
            list.add(sc3);
        }
        cycleStatuses = new Status[list.size()];
        list.toArray(cycleStatuses);
        updateAppearance();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Click n selects entry (n - 1) mod length, so with [DESC, ASC] the clicks give
                // DESC, ASC, DESC and so on.
                int index = (clickCount - 1) % cycleStatuses.length;
                Status newStatus =  cycleStatuses[index];
                setStatus(newStatus);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void updateAppearance() {
        // An icon resource of 0, the default for NONE, leaves the left slot empty.
        switch (status) {
        case NONE:
            setCompoundDrawablesWithIntrinsicBounds(noneIcon, 0, 0, 0);
            setTextColor(noneColor);
            break;
        case DESC:
            setCompoundDrawablesWithIntrinsicBounds(descIcon, 0, 0, 0);
            setTextColor(activeColor);
            break;
        case ASC:
            setCompoundDrawablesWithIntrinsicBounds(ascIcon, 0, 0, 0);
            setTextColor(activeColor);
            break;
        }
    }

    /**
     * Zeroing clickCount makes the next click start again at the first cycle entry; the listener
     * hears of the reset only if the status differs from the initial one.
     */
    public void reset() {
        clickCount = 0;
        setStatus(initialStatus);
    }

    public Status getStatus() {
        return status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: width 300, text 100, icon 24 and padding 6 give a body of 130, so the
                // canvas shifts right by 85 before the superclass draws.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener l) {
        statusChangedListener = l;
    }

    public void setStatus(Status status) {
        // Equal statuses return early, so repeating the current status neither updates the look
        // nor calls the listener.
        if (!this.status.equals(status)) {
            this.status = status;
            updateAppearance();
            if (statusChangedListener != null) {
                statusChangedListener.onStatusChanged(this, status);
            }
        }
    }
}

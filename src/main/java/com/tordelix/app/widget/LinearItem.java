/*
 * A TextView that can draw a badge drawable near its right edge, vertically centred. setNeedBadge
 * turns the badge on or off, recomputes its bounds through setFrame and redraws; setFrame also
 * repositions it whenever the view's frame changes.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tordelix.app.R;

public class LinearItem extends TextView {
    private Drawable badgeDrawable;
    private boolean needBadge;
    /**
     * 30dp converted to pixels for this screen; the gap between the badge and the right edge.
     */
    private float badgeOffset;

    public LinearItem(Context context) {
        this(context, null);
    }

    public LinearItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearItem(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        badgeOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
                .getDisplayMetrics());
        needBadge = false;
        badgeDrawable = context.getResources().getDrawable(R.drawable.linear_item_badge);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needBadge) {
            // Drawn after the text, so it sits on top, within the bounds set in setFrame.
            badgeDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);

        if (needBadge) {
            // Place the badge vertically centered, offset from the right edge
            int dwidth = badgeDrawable.getIntrinsicWidth();
            int dheight = badgeDrawable.getIntrinsicHeight();
            // Bounds are relative to the view: width 400, badge 20 by 20 and offset 90 give left
            // 290; height 100 gives top (100 - 20) / 2 = 40.
            int dLeft = (int) (r - l - dwidth - badgeOffset);
            int dTop = (b - t - dheight) / 2;
            badgeDrawable.setBounds(dLeft, dTop, dLeft + dwidth, dTop + dheight);
        }
        return changed;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
        // Computes the badge bounds for the current frame.
        setFrame(getLeft(), getTop(), getRight(), getBottom());
        // Forces a redraw so the badge appears or disappears straight away.
        invalidate();
    }
}

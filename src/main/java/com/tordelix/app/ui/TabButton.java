/*
 * A transparent, centred Button used as a tab with a top icon, a title and two separate badge
 * forms. One is a numeric BadgeView from the viewbadger library, created on first use. The other
 * is an ic_tabbar_badge drawable painted over the button when needBadge is set. That drawable's
 * bounds are computed in setFrame on each layout, offset from the horizontal centre, and onDraw
 * paints it after the normal button content. So setNeedBadge has to request both a layout and a
 * redraw before the change shows.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tordelix.app.R;

/**
 * Tab button with an optional badge
 */
public class TabButton extends Button {

    private BadgeView badge;
    private Drawable icon;
    private boolean needBadge;
    /**
     * Pixel offsets of the badge drawable from the button centre (x) and top edge (y).
     */
    private float iconOffsetX;
    private float iconOffsetY;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 11 dp and 7 dp become pixels for the screen density. At density 2.0 they are 22 px and
        // 14 px.
        iconOffsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        iconOffsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        needBadge = false;
        icon = context.getResources().getDrawable(R.drawable.ic_tabbar_badge);

        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // The pixel unit is used because getDimensionPixelSize already returns pixels, so the
        // value is not scaled twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_timestamp));
        int paddingVertical = getResources().getDimensionPixelOffset(R.dimen.padding_small);
        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.padding_smaller);
        setPadding(paddingHorizontal, paddingVertical,paddingHorizontal,paddingVertical);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after super.onDraw so it sits above the text and the compound icon.
        if(needBadge){
            icon.draw(canvas);
        }
    }

    /**
     * The BadgeView is created once and reused. Counts of zero or less only hide it.
     */
    public void setBadge(int cnt) {
        if (badge == null) {
            badge = new BadgeView(this.getContext(), this);
            badge.setTypeface(Typeface.DEFAULT);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            badge.setBackgroundResource(R.drawable.message_number_background);
        }

        if (cnt <= 0) {
            badge.hide();
        } else {
            badge.setText(String.valueOf(cnt));
            badge.show();
            // The badge is sized to an 18 dp square, with a 12 dp left margin and a -16 dp top
            // margin that lifts it up. At density 1.5 that gives 27 px square, a left margin of 18
            // and a top margin of -24.
            FrameLayout.LayoutParams tParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            tParam.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());
            tParam.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());
            tParam.gravity = Gravity.CENTER;
            tParam.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()),
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16, getContext().getResources().getDisplayMetrics()),
                    0,
                    0);

            badge.setGravity(Gravity.CENTER);
            badge.setPadding(0,0,0,0);
            badge.setLayoutParams(tParam);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Bounds are computed after super.setFrame, from the new width. Example: width 120 px at
        // density 2.0 puts the centre at 60, the left edge at 82 and the top at 14, with right and
        // bottom adding the intrinsic size.
        boolean rs = super.setFrame(l, t, r, b);

        if(needBadge){
            int d_w = icon.getIntrinsicWidth();
            int d_h = icon.getIntrinsicHeight();
            int center_x = (r-l)/2;
            icon.setBounds((int)(center_x + iconOffsetX), (int) iconOffsetY, (int)(center_x + iconOffsetX + d_w), (int) iconOffsetY + d_h);
        }

        return rs;
    }

    /**
     * Places the drawable above the text at its intrinsic size.
     */
    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
    }

    public void setNeedBadge(boolean need){
        needBadge = need;
        // Icon bounds are set in setFrame, so a button already laid out is laid out again.
        requestLayout();
        // A redraw is forced so onDraw adds or drops the drawable even when the layout itself does
        // not change.
        invalidate();
    }

    public void setTitle(CharSequence text) {
        setText(text);
    }

}

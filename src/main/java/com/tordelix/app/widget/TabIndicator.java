/*
 * Builds a horizontal row of text tabs that are added one at a time, keeps every tab as wide as
 * the widest seen so far, and tracks one selected tab. Clicks go through a shared listener that
 * reads the tab's integer tag and calls setTabSelected. That method swaps backgrounds and text
 * colours, records the index and notifies the optional OnTabSelectedListener. The selected tab is
 * drawn last so it paints over its neighbours.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordelix.app.R;

public class TabIndicator extends LinearLayout {
    private ColorStateList textColors;
    private float tabTextSize;
    /**
     * Starts at the itemWidth attribute and only grows as addTab measures wider tabs; every tab
     * gets this width.
     */
    private int maxTabWidth;
    private int tabHeight;

    private int tabMarginLeft;

    /**
     * -1 means nothing is selected; setTabSelected compares against it to skip repeated
     * selections.
     */
    private int selectedPosition = -1;

    private OnTabSelectedListener onTabSelectedListener;
    /**
     * Number of tabs added so far; it becomes the next tab's tag and id offset and decides whether
     * that tab gets a left margin.
     */
    private int tabCount = 0;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag getChildDrawingOrder is not consulted.
        setChildrenDrawingOrderEnabled(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabIndicator, 0, 0);
        textColors = a.getColorStateList(R.styleable.TabIndicator_itemTextColor);
        tabTextSize = a.getDimensionPixelSize(R.styleable.TabIndicator_itemTextSize, 0);
        maxTabWidth = a.getDimensionPixelSize(R.styleable.TabIndicator_itemWidth, 0);
        tabHeight = a.getDimensionPixelSize(R.styleable.TabIndicator_itemHeight, 0);
        tabMarginLeft = a.getDimensionPixelSize(R.styleable.TabIndicator_itemMarginLeft, 0);

        a.recycle();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public void addTab(String text) {
        TextView child = new TextView(getContext());
        child.setGravity(Gravity.CENTER);
        child.setTextColor(textColors.getDefaultColor());
        child.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        child.setBackgroundResource(R.drawable.trd_tab_selected);
        child.setText(text);
        // The tag holds the tab index that the click listener reads back, and offsetting the id by
        // the same index gives each tab a distinct id.
        child.setTag(tabCount);
        child.setId(0xff0012 + tabCount);
        child.setOnClickListener(tabClickListener);
        // An unspecified width spec makes the measured width the tab's natural text width.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.EXACTLY);
        int w = child.getMeasuredWidth(); // remember max width
        // A wider tab raises the width of all earlier tabs too. Example: with itemWidth 100, a
        // first tab measuring 80 gets 100; a second measuring 120 sets the width to 120 and the
        // first is widened to 120.
        if (w > maxTabWidth) {
            maxTabWidth = w;
            // layout all children using max width
            for (int i = 0, n = getChildCount(); i < n; i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getChildAt(i)
                        .getLayoutParams();
                lp.width = maxTabWidth;
            }
        }
        // Tabs are bottom-aligned at tabHeight, and every tab after the first gets tabMarginLeft
        // as spacing.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(maxTabWidth, tabHeight);
        ((LinearLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
        if (tabCount > 0) {
            ((LinearLayout.LayoutParams) lp).leftMargin = tabMarginLeft;
        }

        addView(child, lp);
        tabCount++;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the selected child with the last drawing slot so it is drawn on top. Example: 4
        // children with selection 1 give the order 0, 3, 2, 1.
        if (selectedPosition >= 0 && selectedPosition < childCount) {
            if (i == childCount - 1) {
                return selectedPosition;
            } else if (i == selectedPosition) {
                return childCount - 1;
            }
        }
        return i;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * tabIndex must be the index of an existing tab.
     */
    public void setTabFocused(int tabIndex) {
        View tab = getChildAt(tabIndex);
        tab.requestFocus();
    }

    public void setTabSelected(int tabIndex) {
        // Choosing the current tab again does nothing, so the listener only hears of changes.
        if (tabIndex == selectedPosition) {
            return;
        }

        // All backgrounds are set; an index outside the range, such as -1, gives every tab the
        // unselected background.
        for (int i = 0; i < getChildCount(); i++) {
            if (i == tabIndex) {
                getChildAt(i).setBackgroundResource(R.drawable.trd_tab_selected);
            } else {
                getChildAt(i).setBackgroundResource(R.drawable.trd_tab_bg);
            }
        }
        requestLayout();

        // Reset old tab normal text color
        if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
            TextView prevTab = (TextView) getChildAt(selectedPosition);
            prevTab.setTextColor(textColors.getDefaultColor());
        }

        if (tabIndex >= 0 && tabIndex < getChildCount()) {
            TextView newTab = (TextView) getChildAt(tabIndex);
            // The new tab takes the colour the list defines for the focused state, or the default
            // colour if there is none.
            newTab.setTextColor(textColors.getColorForState(new int[] {
                    android.R.attr.state_focused
            }, textColors.getDefaultColor()));
        }

        selectedPosition = tabIndex;

        // An index outside the tab range clears the selection and reports onNothingSelected
        // instead of onTabSelected.
        if (onTabSelectedListener != null) {
            if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
                onTabSelectedListener.onTabSelected(selectedPosition);
            } else {
                onTabSelectedListener.onNothingSelected();
            }
        }
    }

    public interface OnTabSelectedListener {
        public void onNothingSelected();

        public void onTabSelected(int tabIndex);
    }

    /**
     * Shared by all tabs; the Integer tag set in addTab identifies which tab was clicked.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tabIndex = (Integer) v.getTag();
            setTabSelected(tabIndex);
        }
    };

}

/*
 * A label that opens a size filter popup anchored to itself. The popup is created only on the
 * first click and then toggled open or closed on each later click. Sizes and selections set before
 * the popup exists are kept in allSizes and pendingFilteredSizes and applied when it is built. The
 * text turns black80 when any size is selected and black50 otherwise. Drawing shifts the canvas so
 * the left compound drawable and the text sit centred together.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ui.SizeFilterWindow.OnSizesChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Size Filter Label
 */
public class SizeFilterLabel extends TextView {

    public SizeFilterLabel(Context context) {
        this(context, null);
    }

    public SizeFilterLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeFilterLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The window is built lazily. From then on, setAllSizes and setFilteredSizes write
                // straight into it.
                if (window == null) {
                    window = new SizeFilterWindow(v);
                    window.setSizes(allSizes);

                    // The pending selection is cleared once applied, so a later rebuild cannot
                    // reapply stale choices.
                    if (pendingFilteredSizes != null) {
                        window.selectSizes(pendingFilteredSizes);
                        pendingFilteredSizes = null;
                    }

                    window.setSizesListener(new OnSizesChangedListener() {
                        @Override
                        public void onSizesChanged(List<String> sizes) {
                            // The outer listener is notified first, then the label recolours from
                            // the size of the reported list.
                            if (sizesChangedListener != null) {
                                sizesChangedListener.onSizesChanged(sizes);
                            }
                            if (sizes.size() > 0) {
                                setTextColor(getResources().getColor(R.color.black80));
                            } else {
                                setTextColor(getResources().getColor(R.color.black50));
                            }
                        }
                    });
                }

                // Each click toggles the popup.
                if (window.isShowing()) {
                    window.dismiss();
                } else {
                    window.show();
                }
            }
        });
    }

    /**
     * Before the first click this returns a new empty list, even if setFilteredSizes stored a
     * pending selection.
     */
    public List<String> getFilteredSizes() {
        return window != null ? window.getSelectedSizes() : new ArrayList<String>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 200, text 60 px, drawable 24 px, padding 8 px gives a body of 92, so the
        // canvas shifts by (200-92)/2 = 54 before the normal drawing.
        Drawable drawableLeft;
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * The colour is always reset to black50, because the window's setSizes also clears any
     * selection.
     */
    public void setAllSizes(String[] allSizes) {
        this.allSizes = allSizes;
        if (window != null) {
            window.setSizes(this.allSizes);
        }

        setTextColor(getResources().getColor(R.color.black50));
    }

    /**
     * The colour follows the length of the requested array, not whether any entry matched a known
     * size.
     */
    public void setFilteredSizes(String[] sizes) {
        if (window != null) {
            window.selectSizes(sizes);
        } else {
            pendingFilteredSizes = sizes;
        }

        if (sizes.length > 0) {
            setTextColor(getResources().getColor(R.color.black80));
        } else {
            setTextColor(getResources().getColor(R.color.black50));
        }
    }

    public void setOnSizesChangedListener(OnSizesChangedListener listener) {
        sizesChangedListener = listener;
    }

    /**
     * Package-private fields, read and written by the click listener created in the constructor.
     */
    SizeFilterWindow window;
    String[] allSizes;
    String[] pendingFilteredSizes;
    OnSizesChangedListener sizesChangedListener;

}

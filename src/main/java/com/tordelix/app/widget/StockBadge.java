/*
 * Draws a corner ribbon: a filled diagonal band across the view's top-left corner, with a line of
 * text rotated 45 degrees counterclockwise and centred along the band. The constructor reads the
 * insets, colours, text size and text from XML attributes. onLayout stores the view size that
 * onDraw uses to build the band and place the text. setText replaces the label and asks for a
 * redraw.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tordelix.app.R;

public class StockBadge extends View {
    /**
     * Where the band's inner edge meets the top edge, as an x offset; bottomInset is where that
     * edge meets the left edge, as a y offset. Both default to 0.
     */
    private int topInset;
    private int bottomInset;
    private CharSequence text;
    private int textColor; //font color
    private int textSize; // font size
    private int badgeColor; // badge fill color

    private Paint paint;
    private Path path;

    /**
     * Set only in onLayout; onDraw builds the band's outer corners from them.
     */
    private int width;
    private int height;

    public StockBadge(Context context) {
        this(context, null);
    }

    public StockBadge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.StockBadge, defStyle, 0);

        topInset = a
                .getDimensionPixelOffset(R.styleable.StockBadge_topInset, 0);
        bottomInset = a.getDimensionPixelOffset(
                R.styleable.StockBadge_bottomInset, 0);

        badgeColor = a.getColor(R.styleable.StockBadge_badgeColor, 0xffff0000);
        // The fallback is the field's own value, which is still 0 here, so a missing attribute
        // leaves a text size of 0.
        textSize = a.getDimensionPixelSize(R.styleable.StockBadge_textSize,
                textSize);
        textColor = a.getColor(R.styleable.StockBadge_textColor, 0xffffffff);
        // getString gives null when the attribute is absent; an empty string replaces it so onDraw
        // can always call toString().
        text = a.getString(R.styleable.StockBadge_text);
        if (text == null) {
            text = "";
        }

        // Every value has been read by now, so the TypedArray can go back to the pool.
        a.recycle();

        paint = new Paint();
        path = new Path();
    }

    /**
     * Only redraws when the size actually differs from the paint's current size.
     */
    private void setRawTextSize(float size) {
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is reset before each of the two passes so fill and text settings never carry
        // over from the previous pass or frame.
        paint.reset();
        paint.setStyle(Style.FILL);
        paint.setColor(badgeColor);
        path.reset();
        // Traces the band: from (topInset,0) to the top-right corner (width,0), along the outer
        // diagonal to (0,height), up the left edge to (0,bottomInset), then back along the inner
        // diagonal.
        path.moveTo(topInset, 0);
        path.lineTo(width, 0);
        path.lineTo(0, height);
        path.lineTo(0, bottomInset);
        path.close();
        canvas.drawPath(path, paint);

        paint.reset();
        paint.setStyle(Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // middle is the distance from the corner, measured perpendicular to the strip, of the
        // point halfway between bottomInset and height on the left edge. Adding half of
        // top+bottom (top is negative) centres the glyphs on it. Example: height 100, bottomInset
        // 40 gives middle 49; top -20 and bottom 6 give baseline 42.
        int middle = (int) ((height + bottomInset) / (2 * Math.sqrt(2)));
        int baseline = (fontMetrics.bottom + fontMetrics.top) / 2 + middle;

        paint.setTextAlign(Align.CENTER);
        // With the canvas turned 45 degrees counterclockwise about the corner, x now runs along
        // the band and y points away from the corner, so x 0 with centre alignment puts the text's
        // midpoint on the band's centre line.
        canvas.rotate(-45);
        canvas.drawText(text.toString(), 0, baseline, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass refreshes the size that the next onDraw uses.
        width = right - left;
        height = bottom - top;
    }

    /**
     * A null argument becomes an empty string, keeping the non-null rule the constructor set up.
     */
    public void setText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
        invalidate();
    }
}

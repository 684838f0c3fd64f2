package com.tordelix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of steps with a progress track drawn under them. Each child is one step and gets a dot on
 * the track below its centre; the track is filled from the first step up to the progress step.
 * By default every step up to the progress one is marked as reached. In MODE only the progress
 * step is marked, as a position on a scale rather than a run of finished steps.
 */
public class IndicatorProgress extends LinearLayout {

    public static final int MODE = 1;

    private static final int COLOR_REACHED = 0xffff5a7e;
    private static final int COLOR_PENDING = 0xffdddddd;

    private int mode = 0;
    private int progress = 0;

    private final int trackAreaHeight;
    private final float trackHeight;
    private final float dotRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorProgress(Context context) {
        this(context, null);
    }

    public IndicatorProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        trackAreaHeight = (int) (16 * density);
        trackHeight = 2 * density;
        dotRadius = 5 * density;
        // The track is drawn in a strip kept free below the steps.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + trackAreaHeight);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * @param progress index of the step reached, counted from 0
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() + trackAreaHeight / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();

        paint.setColor(COLOR_PENDING);
        canvas.drawRect(left, cy - trackHeight / 2, right, cy + trackHeight / 2, paint);

        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int reached = Math.min(progress, count - 1);
        if (reached >= 0) {
            float reachedX = centerX(getChildAt(reached));
            paint.setColor(COLOR_REACHED);
            canvas.drawRect(left, cy - trackHeight / 2, reachedX, cy + trackHeight / 2, paint);
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean marked = mode == MODE ? i == reached : i <= reached;
            paint.setColor(marked ? COLOR_REACHED : COLOR_PENDING);
            canvas.drawCircle(centerX(child), cy, marked && i == reached ? dotRadius * 1.4f : dotRadius, paint);
        }
    }

    private static float centerX(View child) {
        return (child.getLeft() + child.getRight()) / 2f;
    }
}

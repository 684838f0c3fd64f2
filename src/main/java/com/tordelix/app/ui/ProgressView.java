/*
 * start records a start time and invalidates. Each onDraw then derives the arc angle from the time
 * elapsed and posts the next frame, so the animation lives wholly in the draw loop. stop clears
 * the flag, and the next draw shows the ring alone.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Spinning loading indicator drawn in code: a faint ring with a turning arc on it. It turns only
 * between start and stop, and only while it is being drawn.
 */
public class ProgressView extends View {

    /**
     * Preferred edge length in dp when the parent leaves the size open.
     */
    private static final int DEFAULT_SIZE_DP = 36;
    /**
     * One full turn takes this long.
     */
    private static final long TURN_MILLIS = 1000;

    private boolean running = false;
    private long startTime;

    private Paint ringPaint;
    private Paint arcPaint;
    private RectF bounds = new RectF();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Style.STROKE);
        ringPaint.setColor(0x33000000);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xffff5a7e);
    }

    /**
     * A second start while running keeps the first start time, so the arc does not jump back.
     */
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                getResources().getDisplayMetrics());
        // resolveSize takes an exact size from the parent as given and caps the default at an
        // at-most limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        // Stroke is a tenth of the diameter; the half-stroke inset keeps the stroked ring inside
        // the square. For 100x60 content without padding: diameter 60, stroke 6, bounds 23,3 to
        // 77,57.
        float stroke = diameter / 10f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - diameter) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f + stroke / 2f;
        bounds.set(left, top, left + diameter - stroke, top + diameter - stroke);

        canvas.drawOval(bounds, ringPaint);
        if (running) {
            // The modulo restarts the angle each turn: 250 ms gives 90 degrees, so the quarter arc
            // starts at 3 o'clock; at 0 ms it starts at 12 o'clock, since canvas angles begin at 3
            // o'clock.
            long elapsed = (SystemClock.uptimeMillis() - startTime) % TURN_MILLIS;
            float angle = 360f * elapsed / TURN_MILLIS;
            canvas.drawArc(bounds, angle - 90f, 90f, false, arcPaint);
            // Asks for the next frame; nothing is scheduled while the view is not drawn.
            postInvalidateOnAnimation();
        }
    }
}

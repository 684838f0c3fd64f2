package com.tordelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tordelix.app.ui.ProgressView;

/**
 * Slim "loading more" strip: a small spinner centred in a full-width row. It spins while shown;
 * hide takes it out of the layout.
 */
public class FlowLoadingView extends FrameLayout {

    private ProgressView progressView;

    public FlowLoadingView(Context context) {
        this(context, null);
    }

    public FlowLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int spinnerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        progressView = new ProgressView(context);
        addView(progressView, new LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        progressView.start();
    }

    public void hide() {
        // GONE, so the strip gives its row back to the content.
        setVisibility(View.GONE);
        progressView.stop();
    }
}

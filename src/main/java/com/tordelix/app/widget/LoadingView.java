/*
 * A fixed-size loading indicator that inflates its content into itself and starts or stops the
 * inner progress view as it is shown or hidden.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordelix.app.R;
import com.tordelix.app.ui.ProgressView;

public class LoadingView extends RelativeLayout {


    private ProgressView progressView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_loading, this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 90 dp to pixels by screen density, e.g. 180 px at density 2.0, truncated to
        // int.
        setLayoutParams(new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, dm),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, dm)));
        setBackgroundResource(R.drawable.bg_loading);

        progressView = (ProgressView) findViewById(R.id.progressview);
    }
    
    public void show(){
        setVisibility(View.VISIBLE);
        progressView.start();
    }
    
    public void hide(){
        // Invisible rather than gone, so the view keeps its layout space.
        setVisibility(View.INVISIBLE);
        progressView.stop();
    }

}

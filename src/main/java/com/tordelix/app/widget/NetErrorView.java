/*
 * A vertical panel that shows a network error in one of three layouts and reports button taps to
 * one listener. Each constructor inflates the same layout and wires both buttons to this view,
 * whose onClick routes by id to onRetry or onSettings. Taps with no listener set are ignored.
 */
package com.tordelix.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.app.R;

/**
 * view to display a network error with refresh and settings buttons
 */
public class NetErrorView extends LinearLayout implements View.OnClickListener{
    private TextView messageText;
    private Button retryButton;
    private Button settingsButton;
    private ImageView iconView;
    
    private NetErrorView$OnNetErrorListener errorListener;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public NetErrorView(Context context, AttributeSet attrs, int defStyles){
        super(context, attrs, defStyles);
        initView(context);
    }

    /**
     * Must run in every constructor: the show methods and onClick rely on the fields and click
     * wiring set here.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_net_error, this);
        setOrientation(VERTICAL);
        iconView = (ImageView) findViewById(R.id.iv_image);
        messageText = (TextView) findViewById(R.id.tv_message);
        retryButton = (Button) findViewById(R.id.btn_refresh);
        settingsButton = (Button) findViewById(R.id.btn_settings);

        retryButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }
    
    /**
     * Shows the icon and default message with only the settings button.
     */
    public void showSettingsOnly(){
        iconView.setVisibility(VISIBLE);
        messageText.setText(R.string.net_error_message);
        retryButton.setVisibility(GONE);
        settingsButton.setVisibility(VISIBLE);
    }
    
    /**
     * Shows custom text with no icon and only the retry button.
     */
    public void showError(String text){
        iconView.setVisibility(GONE);
        messageText.setText(text);
        retryButton.setVisibility(VISIBLE);
        settingsButton.setVisibility(GONE);
    }
    
    
    /**
     * Shows the icon, default message and both buttons.
     */
    public void showAllButtons(){
        iconView.setVisibility(VISIBLE);
        messageText.setText(R.string.net_error_message);
        retryButton.setVisibility(VISIBLE);
        settingsButton.setVisibility(VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Other ids fall through with no effect.
        switch (v.getId()){
            case R.id.btn_refresh:
                if(errorListener != null) {
                    errorListener.onRetry();
                }
                break;
            case R.id.btn_settings:
                if(errorListener != null) {
                    errorListener.onSettings();
                }
                break;
        }
    }
    
    /**
     * Replaces any earlier listener; null turns taps into no-ops.
     */
    public void setOnNetErrorListener(NetErrorView$OnNetErrorListener onNetErrorListener){
        this.errorListener = onNetErrorListener;
    }
}

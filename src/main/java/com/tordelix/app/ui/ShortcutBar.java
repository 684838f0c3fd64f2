/*
 * Shows a horizontal bar with a support icon, a cart count and a countdown text, and opens the
 * support chat or the cart when one of the two icons is tapped. While its window is visible it
 * registers with the default EventBus, loads the count and countdown from the application
 * singleton and restarts the timer handler. CartCountEvent deliveries then overwrite both values,
 * and each timer tick comes back through onTick. When the window stops being visible, the timer is
 * stopped and the bar unregisters. The handler is created during construction, so it exists before
 * any visibility change uses it.
 */
package com.tordelix.app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.CartCountEvent;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.views.cart.CartActivity;
import com.tordelix.app.views.supportchat.SupportChatActivity;

import de.greenrobot.event.EventBus;

/**
 * Shortcut bar
 */
public class ShortcutBar extends LinearLayout implements View.OnClickListener, RemainingTimeHandler.RemainingTimeCallback {

    private ImageView supportIcon;
    private TextView cartCountView;
    private TextView remainingTimeView;
    private RemainingTimeHandler remainingTimeHandler;

    public ShortcutBar(Context context) {
        this(context, null);
    }
    /**
     * Constructor used when the bar is inflated from XML, because the attribute set is passed on.
     */
    public ShortcutBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Three-argument LinearLayout constructor only exists from API level 11, hence the annotation.
     */
    @TargetApi(11)
    public ShortcutBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The layout is inflated into this LinearLayout itself, so the child ids are found with
     * findViewById on this view. This must finish before the click listeners are attached.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.shortcut_bar, this);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.shortcut_bar_bg);

        supportIcon = (ImageView) findViewById(R.id.support_icon);
        cartCountView = (TextView) findViewById(R.id.shortcut_cart_count);
        remainingTimeView = (TextView) findViewById(R.id.shortcut_time_remaining);

        supportIcon.setOnClickListener(this);
        findViewById(R.id.shortcut_cart_icon).setOnClickListener(this);

        // The bar itself is passed in, and it implements RemainingTimeCallback, so ticks arrive in
        // onTick below.
        remainingTimeHandler = new RemainingTimeHandler(this, 1000L);
    }

    /**
     * Zero or negative counts hide the view with INVISIBLE, which keeps its space, so the icons do
     * not shift. Example: 3 shows "3", while 0 or -1 hides it.
     */
    public void setCartCount(int count) {
        if (count > 0) {
            cartCountView.setText(String.valueOf(count));
            cartCountView.setVisibility(VISIBLE);
        } else {
            cartCountView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onTick(long remainTime) {
        // Integer division truncates: 59999 ms becomes 59 s and is formatted, but 999 ms becomes
        // 0, which clears and hides the text.
        int time = (int) (remainTime / 1000);
        if (time > 0) {
            setRemainingText(EndTimeUtils.formatDuration(getContext(), time));
        } else {
            setRemainingText("");
        }
    }

    /**
     * Null or empty text uses GONE rather than INVISIBLE, so the time view also gives up its
     * layout space.
     */
    public void setRemainingText(String text) {
        if (!TextUtils.isEmpty(text)) {
            remainingTimeView.setText(text);
            remainingTimeView.setVisibility(VISIBLE);
        } else {
            remainingTimeView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored. Only the support intent gets
        // FLAG_ACTIVITY_NEW_TASK.
        switch (v.getId()) {
            case R.id.support_icon:
                Intent supportIntent = new Intent(getContext(), SupportChatActivity.class);
                supportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(supportIntent);
                break;

            case R.id.shortcut_cart_icon:
                Intent cartIntent = new Intent(getContext(), CartActivity.class);
                getContext().startActivity(cartIntent);
                break;
        }
    }

    /**
     * EventBus calls onEventMainThread on the main thread, so views can be touched directly.
     * event.total is in seconds and is scaled to milliseconds for the handler.
     */
    public void onEventMainThread(CartCountEvent event) {
        setCartCount(event.count);
        remainingTimeHandler.setDuration(1000L * event.total);
        remainingTimeHandler.start();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE stops and unregisters. On becoming visible, it reads the
        // application state to pick up changes made while no events were received.
        if (visibility == View.VISIBLE) {
            EventBus.getDefault().register(this);
            setCartCount(TordeLixApplication.getInstance().getCartCount());
            remainingTimeHandler.setDuration(1000L * TordeLixApplication.getInstance().getCartCountdownSeconds());
            remainingTimeHandler.start();
        } else {
            remainingTimeHandler.stop();
            EventBus.getDefault().unregister(this);
        }
    }

}

/*
 * Hosts a ChangePaymethodFragment for the order number passed in the intent, shows or hides the
 * container that holds it when asked, and turns the Weixin pay result event into the inherited
 * success or failure handling.
 */
package com.tordelix.app.views.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tordelix.app.R;
import com.tordelix.app.event.WeixinPayEvent;
import com.tordelix.app.views.ChangePaymethodFragment;

import de.greenrobot.event.EventBus;

public class OrderChangePaymethodActivity extends BasePaymethodActivity {
    private View container;

    /**
     * onCreate reads the order number back from the same extra key.
     */
    public static Intent createIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, OrderChangePaymethodActivity.class);
        intent.putExtra("extra.orderNo", orderNo);
        return intent;
    }

    @Override
    public void showPaymentView() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePaymentView() {
        // INVISIBLE keeps the container's layout space while it is hidden.
        container.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903072);
        setTitle(2131099999);
        setTitleBadge(2130837777, 2130837566);

        container = findViewById(R.id.container);

        orderNo = getIntent().getStringExtra("extra.orderNo");

        // Adds the fragment only on first creation; after recreation, the restored instance is
        // looked up by container id so it is not added twice.
        if (savedInstanceState == null) {
            changePaymethodFragment = ChangePaymethodFragment.newInstance(orderNo, false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, changePaymethodFragment)
                    .commit();
        } else {
            changePaymethodFragment = (ChangePaymethodFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(WeixinPayEvent event) {
        if (event.success) {
            processPayment();
            onPaySuccess();
        } else {
            onPayFailure();
        }

        EventBus.getDefault().removeStickyEvent(WeixinPayEvent.class);
    }
}

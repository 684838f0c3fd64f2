/*
 * Shows one award coupon as a popup card. onCreate reads the coupon from the launching intent,
 * fills in the amount, source, expiry and minimum-order texts, and wires the background, action
 * and close clicks. onResume then plays a one-time scale-and-fade entrance. The intent should come
 * from createIntent, because onCreate reads the coupon back under the same extra key and uses it
 * with no null check.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.R;
import com.tordelix.app.net.model.AwardCoupon;
import com.tordelix.app.util.PriceUtils;

public class AwardCouponActivity extends BaseTranslucentActivity {

    /**
     * Read from the intent in onCreate and used later by the action button. If the extra is
     * missing it stays null, and onCreate fails at the first getter.
     */
    AwardCoupon coupon;

    private RelativeLayout rootLayout;
    
    private TextView amountView;
    private TextView sourceView;
    private TextView availToView;
    private TextView limitedPriceView;
    private TextView limitedCountView;

    private Button actionButton;
    private Button closeButton;
    
    /**
     * Cleared after the first entrance animation, so onResume on a later return does not replay
     * it. A recreated instance starts as true again.
     */
    private boolean shouldAnimate = true;

    /**
     * Builds the intent that onCreate expects, with the coupon stored under the key onCreate
     * reads.
     */
    public static Intent createIntent(Context context, AwardCoupon coupon) {
        Intent intent = new Intent(context, AwardCouponActivity.class);
        intent.putExtra("extra.award_coupon", coupon);
        return intent;
    }
    
    private void bindClickListeners() {
        // Any click that reaches the root layout closes the popup. Clicks consumed by child views,
        // such as the two buttons, do not reach it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With a null or empty URL nothing is opened, but the popup still finishes, so the
                // action button always closes it. A non-empty URL opens in WebViewActivity with an
                // empty title.
                String url = coupon.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = WebViewActivity.createIntent(AwardCouponActivity.this,
                            "", url);
                    startActivity(intent);
                }
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        coupon = getIntent().getParcelableExtra("extra.award_coupon");
        
        setContentView(R.layout.activity_award_coupon);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        
        amountView = (TextView) findViewById(R.id.award_coupon_amount);
        sourceView = (TextView) findViewById(R.id.award_coupon_source);
        availToView = (TextView) findViewById(R.id.award_coupon_avail_to);
        limitedPriceView = (TextView) findViewById(R.id.award_coupon_limited_price);
        limitedCountView = (TextView) findViewById(R.id.award_coupon_limited_count);
        
        actionButton = (Button) findViewById(R.id.coupon_action);
        closeButton = (Button) findViewById(R.id.coupon_close);
        
        // Both amounts go through PriceUtils.formatPrice. The source, expiry and minimum price are
        // filled into string resources as format arguments.
        amountView.setText(PriceUtils.formatPrice(coupon.getAmount()));
        sourceView.setText(getString(R.string.award_coupon_source, coupon.getSource()));
        availToView.setText(getString(R.string.award_coupon_avail_to, coupon.getAvailTo()));
        limitedPriceView.setText(getString(R.string.award_coupon_limited_price,
                PriceUtils.formatPrice(coupon.getLimitedOrderPrice())));
        
        // The per-order limit note shows only when the limit is exactly 1. Any other count, 0
        // included, hides it without keeping its space.
        if (coupon.getLimitedCountPerOrder() == 1) {
            limitedCountView.setVisibility(View.VISIBLE);
        } else {
            limitedCountView.setVisibility(View.GONE);
        }

        bindClickListeners();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldAnimate) {
            AnimatorSet anim = new AnimatorSet();
            // Scales from 40% to full size while fading in from transparent, all over 400 ms.
            // OvershootInterpolator carries the scale slightly past 1.0 before it settles.
            anim.playTogether(ObjectAnimator.ofFloat(rootLayout, "scaleX", 0.4f, 1.0f),
                    ObjectAnimator.ofFloat(rootLayout, "scaleY", 0.4f, 1.0f),
                    ObjectAnimator.ofFloat(rootLayout, "alpha", 0.0f, 1.0f));
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(400).start();
            shouldAnimate = false;
        }
    }
}

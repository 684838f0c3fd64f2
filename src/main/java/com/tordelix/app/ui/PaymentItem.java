/*
 * Shows one payment option row with icon, name, message, description and check mark, filled from a
 * Cart.PaymentDetail. The icon and name come from the detail when it supplies them, and otherwise
 * from the local resources of its payment method. The checked flag is kept apart from the bound
 * detail and changes only through setChecked.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;
import com.tordelix.app.net.api.CartApi$PaymentMethod;
import com.tordelix.app.net.model.Cart;

public class PaymentItem extends LinearLayout {


    public PaymentItem(Context context) {
        super(context);
        // The layout has to be inflated before ButterKnife.inject, which looks up the annotated
        // views in it.
        inflate(context, R.layout.item_payment, this);
        ButterKnife.inject(this);
    }


    public void bind(Cart.PaymentDetail detail) {
        this.paymentDetail = detail;

        CartApi$PaymentMethod payment = detail.getPaymentMethod();

        // Uses the payment method's bundled icon only when the detail has no icon URL and a method
        // is known. In every other case the URL is passed to ImageLoader, even when it is empty.
        if (TextUtils.isEmpty(detail.getIcon()) && payment != null) {
            this.iconView.setImageResource(payment.iconResId);

        } else {
            ImageLoader.getInstance().displayImage(detail.getIcon(), this.iconView, displayOptions);
        }

        String name;
        // The name falls back to the method's title resource under the same rule as the icon.
        if (TextUtils.isEmpty(detail.getName()) && payment != null) {
            name = getResources().getString(payment.titleResId);

        } else {
            name = detail.getName();
        }

        this.nameView.setText(name);
        String msg = detail.getMsg();
        // The message and the description are each hidden with GONE when empty, so they take no
        // space in the row.
        if (!TextUtils.isEmpty(msg)) {
            this.messageView.setText(msg);
            this.messageView.setVisibility(VISIBLE);
        } else {
            this.messageView.setVisibility(GONE);
        }

        String description = detail.getDesc();
        if (!TextUtils.isEmpty(description)) {
            this.descriptionView.setText(description);
            this.descriptionView.setVisibility(VISIBLE);
        } else {
            this.descriptionView.setVisibility(GONE);
        }
    }


    /**
     * Shared by every row: images are cached in memory and on disk, decoded as ARGB_8888 and
     * scaled down by an integer sample size.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    @InjectView(R.id.ivIcon)
    ImageView iconView;
    @InjectView(R.id.tvName)
    TextView nameView;
    @InjectView(R.id.tvMsg)
    TextView messageView;
    @InjectView(R.id.tvDesc)
    TextView descriptionView;
    @InjectView(R.id.ivCheck)
    ImageView checkIcon;

    /**
     * Not changed by bind; a newly bound row keeps its earlier checked value.
     */
    private boolean checked;
    private Cart.PaymentDetail paymentDetail;

    public boolean isChecked() {
        return checked;
    }



    public Cart.PaymentDetail getPaymentDetail() {
        return this.paymentDetail;
    }

    /**
     * Updates the flag and swaps the check icon together, so the drawable always matches
     * isChecked().
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        this.checkIcon.setImageResource(checked ? R.drawable.bg_btn_check_on : R.drawable.bg_btn_check_off);
    }
}

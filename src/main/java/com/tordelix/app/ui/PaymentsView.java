/*
 * A radio group that builds one styled row per payment method and reports selection changes to a
 * listener as payment methods. addPaymentMethod creates each row once and stores it in a map, and
 * the row's view id is the method's flag. getCheckedPaymentMethod and onCheckedChanged both turn
 * the checked id back into a method through rawFromFlag. Description updates ignore methods that
 * were never added, while checking an unknown method clears the whole group.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordelix.app.R;
import com.tordelix.app.net.api.CartApi$PaymentMethod;

import java.util.HashMap;
import java.util.Map;

public class PaymentsView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    /**
     * Rows keyed by method, so duplicate adds are refused and later calls can find the row for a
     * method.
     */
    private Map<CartApi$PaymentMethod, RadioButton> buttonsByMethod = new HashMap<CartApi$PaymentMethod, RadioButton>();
    private OnPaymentMethodChangedListener paymentMethodChangedListener;

    public PaymentsView(Context context) {
        super(context);
        // Registering itself here means every selection change in the group reaches
        // onCheckedChanged.
        setOnCheckedChangeListener(this);
    }

    public PaymentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(this);
    }

    public void addPaymentMethod(CartApi$PaymentMethod paymentMethod) {
        // Adding the same method again is skipped, so its existing row, text and position stay
        // unchanged.
        if (!buttonsByMethod.containsKey(paymentMethod)) {
            RadioButton radioButton = new RadioButton(getContext());
            // The 48.5dp row height is converted to pixels and truncated; at density 2.0 it
            // becomes 97, and at 1.5 it becomes 72.
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.5f, getResources().getDisplayMetrics())
            );
            radioButton.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics()));
            radioButton.setTextSize(15.5f);
            radioButton.setTextColor(getResources().getColor(R.color.payment_method_text));
            // Hiding the stock radio circle leaves the right-hand checkbox_icon as the only
            // visible indicator.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(paymentMethod.iconResId),
                    null,
                    getResources().getDrawable(R.mipmap.checkbox_icon),
                    null
            );
            radioButton.setText(getResources().getString(paymentMethod.titleResId));
            // The button id carries the payment method's flag so a checked id maps back to the method
            radioButton.setId(paymentMethod.flag);
            radioButton.setPadding(0, 0, 0, 0);
            buttonsByMethod.put(paymentMethod, radioButton);
            addView(radioButton, params);
        }
    }

    public void setPaymentDescription(CartApi$PaymentMethod method, String description) {
        RadioButton button = buttonsByMethod.get(method);
        if (button != null) {
            String methodTitle = getResources().getText(method.titleResId).toString();
            // A null or empty description shows the bare title; otherwise the title and
            // description are filled into a string resource and parsed as HTML.
            if (TextUtils.isEmpty(description)) {
                button.setText(methodTitle);
            } else {
                button.setText(Html.fromHtml(getResources().getString(R.string.payment_color_description, methodTitle, description)));
            }
            button.setVisibility(VISIBLE);
        }
    }

    @Override
    public void clearCheck() {
        // Besides resetting the group's checked id, each row is unchecked directly.
        super.clearCheck();
        for (Map.Entry<CartApi$PaymentMethod, RadioButton> entry : buttonsByMethod.entrySet()) {
            entry.getValue().setChecked(false);
        }
    }

    public CartApi$PaymentMethod getCheckedPaymentMethod() {
        int id = getCheckedRadioButtonId();
        // RadioGroup reports -1 when nothing is checked, and that id is passed to rawFromFlag
        // unchanged.
        return CartApi$PaymentMethod.rawFromFlag(id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CartApi$PaymentMethod method = CartApi$PaymentMethod.rawFromFlag(checkedId);
        // An id that rawFromFlag cannot map, or the absence of a listener, means no callback is
        // made.
        if (method != null && paymentMethodChangedListener != null) {
            paymentMethodChangedListener.onPaymentMethodChanged(method);
        }
    }

    public void setOnPaymentMethodChangedListener(OnPaymentMethodChangedListener listener) {
        paymentMethodChangedListener = listener;
    }

    public void setPaymentChecked(CartApi$PaymentMethod paymentMethod) {
        RadioButton selectedButton = buttonsByMethod.get(paymentMethod);
        if (selectedButton != null) {
            // Checking the child button lets the group uncheck the previous row and fire
            // onCheckedChanged.
            selectedButton.setChecked(true);
        } else {
            // A method with no row leaves nothing checked rather than keeping the old selection.
            clearCheck();
        }
    }

    public interface OnPaymentMethodChangedListener {
        void onPaymentMethodChanged(CartApi$PaymentMethod paymentMethod);
    }

}

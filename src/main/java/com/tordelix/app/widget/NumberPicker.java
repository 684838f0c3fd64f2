/*
 * A horizontal plus/minus counter that shows its value in a text switcher. The buttons never
 * change the value themselves: they pass the proposed value to the listener, which must call
 * setValue or setNum for the display to change. Until the first setValue, currentValue is null and
 * both buttons do nothing.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.tordelix.app.R;

public class NumberPicker extends LinearLayout implements View.OnClickListener{
    private TextSwitcher textSwitcher;
    private Integer currentValue = null;
    private NumberPicker$OnNumberChangedListener numberChangedListener;

    public NumberPicker(Context context){
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_number_picker, this);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_number_picker);

        textSwitcher = (TextSwitcher) findViewById(R.id.switcher);
        findViewById(R.id.btn_plus).setOnClickListener(this);
        findViewById(R.id.btn_minus).setOnClickListener(this);
    }

    public void setValue(int v, boolean animate){
		// Animates only when a value is already shown, differs from the new one and animate is
		// true; the Integer comparison unboxes, so it compares numbers. Going from 3 to 4 uses the
		// next animations, and from 4 to 3 the previous ones.
		if (currentValue != null && currentValue != v && animate) {
            if(v > currentValue){
                textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.number_picker_in_next));
                textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.number_picker_out_next));
            } else {
                textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.number_picker_in_pre));
                textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.number_picker_out_pre));
            }

			textSwitcher.setText(String.valueOf(v));
        } else {
			// Sets the text without animation, as on the first call.
			textSwitcher.setCurrentText(String.valueOf(v));
        }

		currentValue = v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_plus:
				if (currentValue != null) {
                    int newValue = currentValue + 1;
					if (numberChangedListener != null)
						numberChangedListener.onNumberChanged(this, newValue);
				}
                break;
            case R.id.btn_minus:
				if (currentValue != null) {
					// Minus stops at 1: from 5 it reports 4, and from 1 it reports 1 again.
					int newValue = currentValue > 1 ? (currentValue - 1) : currentValue;
					if (numberChangedListener != null)
						numberChangedListener.onNumberChanged(this, newValue);
				}
                break;
        }
    }
    
    /**
     * Always animates when the value changes.
     */
    public void setNum(int num){
        setValue(num, true);
    }

    public void setOnNumberChangedListner(NumberPicker$OnNumberChangedListener listener) {
        this.numberChangedListener = listener;
    }
}

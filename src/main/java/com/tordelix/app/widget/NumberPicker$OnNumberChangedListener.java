/*
 * Reports the value that a number picker's plus or minus button asks for.
 */
package com.tordelix.app.widget;

import android.view.View;

public interface NumberPicker$OnNumberChangedListener {
    void onNumberChanged(View v, int num);
}

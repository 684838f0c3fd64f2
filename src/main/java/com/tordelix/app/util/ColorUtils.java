package com.tordelix.app.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class ColorUtils {

    /**
     * Paints the drawable's visible pixels in the color and returns the same drawable. The filter
     * is set on the drawable as given (no mutate), so it also shows wherever that drawable's state
     * is shared.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}

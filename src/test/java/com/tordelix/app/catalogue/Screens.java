package com.tordelix.app.catalogue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.views.ScreenTexts;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows: the texts of its visible views, in view order. */
final class Screens {

    private Screens() {
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    /** The text of the latest toast, plain or with its own view; null when none was shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return String.join("\n", texts(toast.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean shows(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    /** The visible view showing exactly this text. */
    static View find(Activity activity, String text) {
        return ScreenTexts.find(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the list or grid item that shows this text, as a tap on it would. */
    static void clickItem(Activity activity, String text) {
        View item = itemShowing(activity, text);
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /** Clicks the view that shows this text. */
    static void click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        view.performClick();
    }

    /** The list or grid item view that shows this text. */
    static View itemShowing(Activity activity, String text) {
        View item = find(activity, text);
        if (item == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

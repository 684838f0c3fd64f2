package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.core.RequestCallback;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper for the account screens: sends a request through the app's own queue and waits for
 * its answer, and reads a screen's visible texts.
 */
final class Accounts {

    private Accounts() {
    }

    interface RequestFactory<T> {
        Request make(RequestCallback<T> callback);
    }

    /** Sends one request through the app's queue; returns the result or throws with the refusal. */
    static <T> T call(RequestFactory<T> factory) throws Exception {
        final Object[] box = new Object[3];
        Request request = factory.make(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                box[0] = Boolean.TRUE;
                box[1] = result;
            }

            @Override
            public void onError(int code, String message) {
                box[0] = Boolean.FALSE;
                box[2] = code + " " + message;
            }

            @Override
            public void onUnknownError() {
                box[0] = Boolean.FALSE;
                box[2] = "unknown error";
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
        ShopTestSupport.waitFor(() -> box[0] != null);
        if (!Boolean.TRUE.equals(box[0])) {
            throw new AssertionError("request failed: " + box[2]);
        }
        @SuppressWarnings("unchecked")
        T result = (T) box[1];
        return result;
    }

    /** The visible texts of a screen, in view order, one a line. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog showing last, or "" when none is showing. */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Waits until a showing dialog has the text (a line of its own). */
    static void awaitDialog(final String text) throws Exception {
        ShopTestSupport.waitFor(() -> dialogTexts().contains(text + "\n"));
    }

    /** Waits until the latest toast says the text. */
    static void awaitToast(final String text) throws Exception {
        ShopTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the view of the showing dialog that says the text. */
    static void clickInDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no " + text + " in the dialog: " + dialogTexts());
        }
        button.performClick();
        // the dialog hands the click on through its handler
        ShopTestSupport.idleFor(50);
    }

    /** Picks the row that says the text in the list of the showing dialog. */
    static void pickInDialog(String text) {
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog's list");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}

/*
 * Stand-in for the StandOut floating-window library (not served by any registry): one floating
 * window. It takes its layout params from the service (getParams), then lets the
 * service fill its body (createAndAttachView). Key events go to the service's
 * onKeyEvent first; back and a touch outside give the focus back to the app below.
 */
package wei.mark.standout.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;

public class Window extends FrameLayout {
    /** The current or last drag. */
    public final TouchInfo touchInfo = new TouchInfo();

    private final StandOutWindow context;
    private final int id;
    private final StandOutLayoutParams originalParams;

    public Window(StandOutWindow context, int id) {
        super(context);
        this.context = context;
        this.id = id;
        setId(id);
        originalParams = context.getParams(id, this);
        FrameLayout body = new FrameLayout(context);
        addView(body);
        context.createAndAttachView(id, body);
    }

    @Override
    public StandOutLayoutParams getLayoutParams() {
        StandOutLayoutParams params = (StandOutLayoutParams) super.getLayoutParams();
        if (params == null) {
            params = originalParams;
        }
        return params;
    }

    /**
     * Changes to the layout params, applied by the editor's commit().
     */
    public Editor edit() {
        return new Editor();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (context.onKeyEvent(id, this, event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            context.unfocus(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            context.unfocus(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public class Editor {
        private final StandOutLayoutParams params = getLayoutParams();

        /** Moves the window's top left corner to (x, y). */
        public Editor setPosition(int x, int y) {
            params.x = x;
            params.y = y;
            return this;
        }

        /** Applies the changes. */
        public void commit() {
            context.updateViewLayout(id, params);
        }
    }
}

/*
 * Stand-in for the StandOut floating-window library (not served by any registry): one floating
 * window. It takes its layout params from the service (getParams, "a(id, window)"), then lets the
 * service fill its body (createAndAttachView, "a(id, frame)"). Key events go to the service's
 * onKeyEvent first; back and a touch outside give the focus back to the app below.
 */
package wei.mark.standout.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;

public class Window extends FrameLayout {
    /** The current or last drag (touchInfo). */
    public final TouchInfo g = new TouchInfo();

    private final StandOutWindow context;
    private final int id;
    private final StandOutLayoutParams originalParams;

    public Window(StandOutWindow context, int id) {
        super(context);
        this.context = context;
        this.id = id;
        setId(id);
        originalParams = context.a(id, this);
        FrameLayout body = new FrameLayout(context);
        addView(body);
        context.a(id, body);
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
     * edit(): changes to the layout params, applied by the editor's commit ("a()").
     */
    public Editor a() {
        return new Editor();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (context.a(id, this, event)) {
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

        /** setPosition(x, y). */
        public Editor b(int x, int y) {
            params.x = x;
            params.y = y;
            return this;
        }

        /** commit(). */
        public void a() {
            context.updateViewLayout(id, params);
        }
    }
}

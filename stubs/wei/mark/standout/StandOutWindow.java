/*
 * Stand-in for the StandOut floating-window library (not served by any registry): a Service
 * that shows windows over other apps through the WindowManager. show(context, cls, id) and
 * closeAll(context, cls) start the service with the matching action. Subclasses override the
 * callbacks they need (getAppName, getAppIcon, createAndAttachView and getParams are
 * required) and call getWindow(id), focus(id) and updateViewLayout(id, params).
 * A callback returning true cancels the step (show, close, update) it reports. Windows here are
 * shown or closed; hiding, resizing and the flags are not part of this stand-in.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
    private static final String ACTION_SHOW = "SHOW";
    private static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
    private static final String EXTRA_ID = "id";

    private final SparseArray<Window> windows = new SparseArray<Window>();
    private WindowManager windowManager;

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    public int getFlags(int id) {
        return 0;
    }

    /**
     * When not null, the service runs in the foreground with this notification while a window is
     * shown.
     */
    public Notification getPersistentNotification(int id) {
        return null;
    }

    public Animation getShowAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    public boolean onShow(int id, Window window) {
        return false;
    }

    public boolean onHide(int id, Window window) {
        return false;
    }

    public boolean onClose(int id, Window window) {
        return false;
    }

    public boolean onUpdate(int id, Window window, StandOutLayoutParams params) {
        return false;
    }

    public void onMove(int id, Window window, View view, MotionEvent event) {
    }

    public boolean onKeyEvent(int id, Window window, KeyEvent event) {
        return false;
    }

    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        return false;
    }

    /**
     * Drags the window with the finger once it has moved more than the params' threshold, keeps
     * the drag in window.touchInfo, and reports every event to onMove.
     */
    public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
        StandOutLayoutParams params = window.getLayoutParams();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                window.touchInfo.firstX = rawX;
                window.touchInfo.firstY = rawY;
                window.touchInfo.lastX = rawX;
                window.touchInfo.lastY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = rawX - window.touchInfo.lastX;
                int deltaY = rawY - window.touchInfo.lastY;
                window.touchInfo.lastX = rawX;
                window.touchInfo.lastY = rawY;
                if (window.touchInfo.moving || Math.abs(rawX - window.touchInfo.firstX) >= params.threshold
                        || Math.abs(rawY - window.touchInfo.firstY) >= params.threshold) {
                    window.touchInfo.moving = true;
                    window.edit().setPosition(params.x + deltaX, params.y + deltaY).commit();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                window.touchInfo.moving = false;
                break;
        }
        onMove(id, window, view, event);
        return true;
    }

    public final Window getWindow(int id) {
        return windows.get(id);
    }

    /**
     * Lets the window take key input (the soft keyboard, back). Returns whether the focus changed.
     */
    public final boolean focus(int id) {
        Window window = windows.get(id);
        if (window == null) {
            return false;
        }
        StandOutLayoutParams params = window.getLayoutParams();
        if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            return false;
        }
        params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        updateViewLayout(id, params);
        return true;
    }

    public final void unfocus(Window window) {
        StandOutLayoutParams params = window.getLayoutParams();
        if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            updateViewLayout(window.getId(), params);
        }
    }

    public final void updateViewLayout(int id, StandOutLayoutParams params) {
        Window window = windows.get(id);
        if (window == null) {
            throw new IllegalArgumentException("Tried to updateViewLayout(" + id + ") a null window.");
        }
        if (onUpdate(id, window, params)) {
            return;
        }
        window.setLayoutParams(params);
        windowManager.updateViewLayout(window, params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_SHOW.equals(intent.getAction())) {
                show(intent.getIntExtra(EXTRA_ID, 0));
            } else if (ACTION_CLOSE_ALL.equals(intent.getAction())) {
                closeAll();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeAll();
        super.onDestroy();
    }

    private void show(int id) {
        if (windows.get(id) != null) {
            return;
        }
        Window window = new Window(this, id);
        if (onShow(id, window)) {
            return;
        }
        windowManager.addView(window, window.getLayoutParams());
        windows.put(id, window);
        Animation animation = getShowAnimation(id);
        if (animation != null) {
            window.getChildAt(0).startAnimation(animation);
        }
        Notification notification = getPersistentNotification(id);
        if (notification != null) {
            startForeground(getClass().hashCode(), notification);
        }
        focus(id);
    }

    private void close(int id) {
        Window window = windows.get(id);
        if (window == null || onClose(id, window)) {
            return;
        }
        windows.remove(id);
        windowManager.removeView(window);
        if (windows.size() == 0) {
            stopForeground(true);
            stopSelf();
        }
    }

    private void closeAll() {
        int[] ids = new int[windows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = windows.keyAt(i);
        }
        for (int id : ids) {
            close(id);
        }
    }

    /**
     * Window params: a window over other apps, at (x, y) from the top left corner, that does not
     * take key input until focused. threshold is the distance in pixels a touch must move to become
     * a drag. The minimum size only matters for resizing, which this stand-in does not do.
     */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public int threshold = 10;

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos, int minWidth, int minHeight) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            x = xpos;
            y = ypos;
            gravity = Gravity.TOP | Gravity.LEFT;
        }
    }
}

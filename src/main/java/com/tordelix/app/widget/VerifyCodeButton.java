/*
 * A button that runs a countdown before it can be used again. startCountdown disables it and
 * starts a background thread that sends the remaining milliseconds to a Handler once per second.
 * The Handler holds the button weakly, shows the seconds left and, once a tick reaches zero,
 * re-enables the button and shows the refresh text. stopCountdown ends the thread and re-enables
 * the button at once.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.tordelix.app.R;

import java.lang.ref.WeakReference;

/**
 * Description: 获取验证码的按钮  */
public class VerifyCodeButton extends Button {
    /**
     * Counts down on its own thread so the waits never block the UI thread; values reach the
     * button only through its handler.
     */
    private static class LastTimeThread extends Thread {

        private long                remainingTime;
        private final VerifyCodeButton button;
        /**
         * Raised by the overridden interrupt(), which doesn't wake the sleep, so the loop exits
         * only after the current second ends.
         */
        private boolean             interrupted = false;

        public LastTimeThread(VerifyCodeButton button, long time) {
            super();
            this.button = button;
            this.remainingTime = time;
        }

        @Override
        public void interrupt() {
            interrupted = true;
        }

        @Override
        public void run() {
            // One tick per second, ending with 0. Example: 60000 sends 60000, 59000, and so on
            // down to 0, then stops at -1000, for 61 messages in all.
            while (!interrupted && remainingTime > -1000) {
                // The handler was created on the thread that built the button, so handleMessage
                // runs there and not on this thread.
                button.handler.sendMessage(button.handler.obtainMessage(0, remainingTime));
                remainingTime -= 1000;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ValidateCodeHandler handler;
    private long        validateLastTime;

    private LastTimeThread countdownThread;

    public VerifyCodeButton(Context context) {
        super(context);
        init();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Default length is one minute in milliseconds; setValidateLastTime changes it for later
        // countdowns.
        validateLastTime = 1 * 60 * 1000;
        handler = new ValidateCodeHandler(this);
    }

    public void startCountdown() {
        // The old thread sees the flag after its current sleep and exits without sending another
        // tick.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        countdownThread = new LastTimeThread(this, validateLastTime);
        countdownThread.start();
        setValidateCodeValid(false);
    }

    public void stopCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Only the enabled state is restored; the label keeps the last countdown text.
        setValidateCodeValid(true);
    }

    public void setValidateCodeTime(long time) {
        // Zero or less shows the refresh text; otherwise integer division cuts the milliseconds to
        // whole seconds, e.g. 59000 shows 59.
        if (time <= 0) {
            setText(getResources().getString(R.string.validate_code_refresh_time));
        } else {
            time = time / 1000;
            setText(getResources().getString(R.string.validate_code_zh, time));
        }
    }

    public void setValidateCodeValid(boolean isValid) {
        setEnabled(isValid);
    }

    public void setValidateLastTime(long lastTime) {
        validateLastTime = lastTime;
    }

    private static class ValidateCodeHandler extends Handler {

        /**
         * A weak reference lets the button be collected while ticks are still queued; ticks that
         * arrive after that are dropped.
         */
        private WeakReference<VerifyCodeButton> buttonRef;

        public ValidateCodeHandler(VerifyCodeButton button) {
            buttonRef = new WeakReference<VerifyCodeButton>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The tick arrives as a boxed Long in obj.
                    long time = (Long) msg.obj;
                    VerifyCodeButton button = buttonRef.get();
                    if (button != null) {
                        // A tick of zero also re-enables the button, ending the countdown as seen
                        // by the user.
                        if (time <= 0) {
                            button.setValidateCodeValid(true);
                        }
                        button.setValidateCodeTime(time);
                    }
                    break;
            }
        }
    }

}

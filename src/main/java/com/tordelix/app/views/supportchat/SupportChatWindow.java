/*
 * A floating support-chat overlay built on StandOutWindow: a small draggable toggle button that
 * expands into a chat panel and collapses back to the button. getParams captures the window id,
 * window and layout parameters, and createAndAttachView inflates and wires the views. User actions
 * (send, attach, connect) go to a SupportChatPresenter, which reports back through the
 * SupportChatView methods to update the header, the message list and notices. toggleChat flips the
 * panel between SHOWN and HIDDEN: it resizes the window, animates the panel, turns application
 * sync on or off, and attaches or detaches the presenter. The window position is saved through
 * ConfigHelp on every update and read back in getParams; show and hide intents drive the same
 * toggle from outside.
 */
package com.tordelix.app.views.supportchat;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.util.ConfigHelp;

import java.util.ArrayList;
import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Serves both as the StandOut service and as the view that the presenter drives. windowId, window
 * and layoutParams are filled in getParams, and the view fields in createAndAttachView, so the
 * other methods depend on both having run first.
 */
public class SupportChatWindow extends StandOutWindow implements View.OnClickListener, SupportChatView {
    /**
     * Shared by getParams, toggleChat, animateHide and isOutOfBounds; toggleChat and animateHide
     * change width and height here and then push them with updateViewLayout.
     */
    StandOutLayoutParams layoutParams;
    /**
     * Set in getParams; onShow, onHide and onClose compare against it so they only act on this
     * window.
     */
    int windowId;
    Window window;

    View chatLayout;
    EditText inputField;
    ListView messageList;
    TextView headerText;
    TextView subHeaderText;
    TextView loadingText;
    Button sendButton;
    ImageButton attachButton;
    Button actionButton;
    private JumpingBeans loadingAnimator;
    private View toggleButton;

    SupportChatPresenter presenter;

    /**
     * The same list instance is handed to ChatAdapter in onCreate, so setHistory and addMessage
     * change it in place and then notify the adapter instead of replacing it.
     */
    private List<ChatMessage> messages;
    ChatAdapter adapter;

    private BadgeView badge;
    /**
     * Counts messages added while the panel is HIDDEN; toggleChat resets it to zero when the panel
     * opens.
     */
    private int unreadCount = 0;

    enum ChatWindowState {
        SHOWN, HIDDEN
    }

    /**
     * Stays null until createAndAttachView sets HIDDEN, so before that both checks in
     * onStartCommand fail and show or hide intents do nothing.
     */
    private ChatWindowState state;

    /**
     * Receives every touch on the toggle button; only a single tap has an effect, and it toggles
     * the chat.
     */
    GestureDetector gestureDetector;

    /**
     * Builds an intent aimed at this service with the action onStartCommand matches to collapse
     * the panel; it only has an effect while the state is SHOWN and the window still exists.
     */
    public static Intent newHideIntent(Context context) {
        Intent intent = new Intent(context, SupportChatWindow.class);
        intent.setAction("intent.action.hide");

        return intent;
    }

    /**
     * True when the current window rectangle runs past the right or bottom edge of the default
     * display. For example, x=900 with width 300 on a 1080-pixel-wide screen gives 1200 > 1080, so
     * true. toggleChat uses it to skip the scale animations when the window does not fit.
     */
    private boolean isOutOfBounds() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return (layoutParams.x + layoutParams.width > metrics.widthPixels) ||
                (layoutParams.y + layoutParams.height > metrics.heightPixels);
    }

    /**
     * When expanding, the window is resized to the header dimensions before the bounds check, so
     * isOutOfBounds tests the expanded size rather than the button size.
     */
    final void toggleChat() {
        if (state == ChatWindowState.HIDDEN) {
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.support_window_header_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.support_window_header_height);
            updateViewLayout(windowId, layoutParams);

            if (!isOutOfBounds()) {
                // The pivot is absolute: x=0 and y=half the button size, so the panel grows from
                // the left edge at the button's vertical centre. A 48-pixel button, for example,
                // gives the pivot (0, 24).
                int offset = getResources().getDimensionPixelSize(R.dimen.support_window_button_size) / 2;
                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, offset);
                scale.setDuration(200);

                chatLayout.clearAnimation();
                chatLayout.startAnimation(scale);
            }

            chatLayout.setVisibility(View.VISIBLE);
            state = ChatWindowState.SHOWN;

            // Sync stays enabled only while the panel is shown; the presenter attaches, and the
            // unread count resets so the badge hides.
            TordeLixApplication.getInstance().setSyncEnabled(true);
            presenter.attach();
            unreadCount = 0;
            updateBadge();
            // The button alpha is set to 1 immediately, so it is fully opaque even before the
            // 0.7-to-1 fade has run.
            AnimatorProxy.wrap(toggleButton).setAlpha(1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(toggleButton, "alpha", 0.7f, 1.0f);
            animatorSet.playTogether(alphaAnimator);
            animatorSet.setDuration(200).start();
        } else if (state == ChatWindowState.SHOWN) {
            // The state changes at once, but the window shrinks and the presenter detaches only
            // when animateHide's animation ends, or right away in the out-of-bounds branch.
            state = ChatWindowState.HIDDEN;

            TordeLixApplication.getInstance().setSyncEnabled(false);
            if (!isOutOfBounds()) {
                animateHide();
            } else {
                // Same steps as the end of animateHide, done without an animation because the
                // window does not fit on screen.
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.support_window_button_size_with_badge);
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.support_window_button_size);
                updateViewLayout(windowId, layoutParams);
                chatLayout.setVisibility(View.GONE);
                presenter.detach();
            }

            AnimatorSet animatorSet = new AnimatorSet();
            // Fades the button back to the 0.7 alpha it had when createAndAttachView first set up
            // the collapsed look.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(toggleButton, "alpha", 1.0f, 0.7f);
            animatorSet.playTogether(alphaAnimator);
            animatorSet.setDuration(200).start();
        }
    }

    /**
     * Plays the reverse scale (1 to 0) around the same pivot as the show animation. The window is
     * shrunk to button size, the panel is hidden and the presenter is detached only in
     * onAnimationEnd, so the panel stays visible while it shrinks.
     */
    private void animateHide() {
        int offset = getResources().getDimensionPixelSize(R.dimen.support_window_button_size) / 2;
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, offset);
        scale.setDuration(200);

        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.support_window_button_size_with_badge);
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.support_window_button_size);
                updateViewLayout(windowId, layoutParams);
                chatLayout.setVisibility(View.GONE);
                presenter.detach();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        chatLayout.clearAnimation();
        chatLayout.startAnimation(scale);
    }

    /**
     * For example, three messages added while hidden show "3" on the badge; a count of zero hides
     * the badge.
     */
    private void updateBadge() {
        if (unreadCount > 0) {
            badge.setText(String.valueOf(unreadCount));
            badge.show();
        } else {
            badge.hide();
        }
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        return super.getPersistentNotificationIntent(id);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_launcher;
    }

    /**
     * Runs before any window exists: it creates the gesture detector, the message list with its
     * adapter, and the presenter. The adapter is only bound to the ListView later, in
     * createAndAttachView.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        gestureDetector = new GestureDetector(getApplicationContext(), new OnWidgetGestureListener());

        messages = new ArrayList<ChatMessage>();
        adapter = new ChatAdapter(getApplicationContext(), messages);

        presenter = new SupportChatPresenterImpl(getApplicationContext(), this);
    }

    /**
     * Show and hide actions toggle only when the state is the opposite one and the window for
     * windowId still exists; every intent, matched or not, is then passed on to StandOutWindow.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("intent.action.show".equals(action)) {
            if (state == ChatWindowState.HIDDEN && getWindow(windowId) != null) {
                toggleChat();
            }
        } else if ("intent.action.hide".equals(action)) {
            if (state == ChatWindowState.SHOWN && getWindow(windowId) != null) {
                toggleChat();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Records the id and window for later methods. The default y is the display height minus three
     * header/footer heights; for example, 1920 - 3*48 = 1776. A saved x/y from ConfigHelp takes
     * precedence, the default x is 0, and the window starts at the collapsed button size.
     */
    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        windowId = id;
        this.window = window;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int defaultPosition = metrics.heightPixels -
                getResources().getDimensionPixelSize(R.dimen.windowHeaderFooterHeight) * 3;

        layoutParams = new StandOutLayoutParams(id,
                getResources().getDimensionPixelSize(R.dimen.support_window_button_size_with_badge),
                getResources().getDimensionPixelSize(R.dimen.support_window_button_size),
                ConfigHelp.getInstance(getApplicationContext()).getInteger("support_window.config_x", Integer.valueOf(0)).intValue(),
                ConfigHelp.getInstance(getApplicationContext()).getInteger("support_window.config_y", Integer.valueOf(defaultPosition)).intValue(),
                getResources().getDimensionPixelSize(R.dimen.support_window_button_size_with_badge),
                getResources().getDimensionPixelSize(R.dimen.support_window_button_size));
        // ADJUST_RESIZE lets the keyboard shrink the window instead of covering it; STATE_HIDDEN
        // keeps the keyboard closed when the window first appears.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        return layoutParams;

    }

    /**
     * Posted to chatLayout so the view changes run on that view's UI thread whatever thread the
     * presenter calls from; this state shows the connecting text with a Connect label.
     */
    @Override
    public void onLoginRequired() {
        chatLayout.post(new Runnable() {
            @Override
            public void run() {
                headerText.setText("");
                subHeaderText.setText("");
                loadingText.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.connect);
            }
        });
    }

    /**
     * Inflates the layout into the StandOut frame, binds every view field, starts in the HIDDEN
     * state at 0.7 alpha, and installs the click, touch and text listeners.
     */
    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.window_support_chat, frame, true);
        chatLayout = view.findViewById(R.id.layoutChat);
        inputField = (EditText) view.findViewById(R.id.textInput);
        toggleButton = view.findViewById(R.id.toggleButton);
        messageList = (ListView) view.findViewById(R.id.listMessage);
        headerText = (TextView) view.findViewById(R.id.header);
        subHeaderText = (TextView) view.findViewById(R.id.subHeader);
        loadingText = (TextView) view.findViewById(R.id.loadingText);
        loadingText.setText(R.string.connecting);

        // Animates trailing dots on the loading text; onClose stops it.
        loadingAnimator = new JumpingBeans.Builder().appendJumpingDots(loadingText).build();

        attachButton = (ImageButton) view.findViewById(R.id.attchButton);
        actionButton = (Button) view.findViewById(R.id.actionButton);
        // The badge is anchored to the toggle button, and updateBadge drives it.
        badge = new BadgeView(getApplicationContext(), toggleButton);

        messageList.setAdapter(adapter);

        state = ChatWindowState.HIDDEN;

        AnimatorProxy.wrap(toggleButton).setAlpha(0.7f);

        toggleButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        sendButton = (Button) view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);
        attachButton.setOnClickListener(this);

        // Every event reaches the StandOut move handler, the body handler and the gesture
        // detector, in that order. The touch counts as consumed if either StandOut handler
        // consumed it; the detector's result is ignored.
        toggleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean p1 = onTouchHandleMove(window.getId(), window, v, event);
                boolean p2 = onTouchBody(window.getId(), window, v, event);
                gestureDetector.onTouchEvent(event);
                return p2 || p1;
            }
        });

        // Focuses the overlay window so the field can receive keyboard input; returning false lets
        // the EditText handle the touch normally.
        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focus(windowId);
                inputField.requestFocus();
                inputField.requestFocusFromTouch();
                return false;
            }
        });

        // Enables Send only while the field has text, and animates only when the text changes
        // between empty and non-empty, tracked by lastLength. For example, typing "a" into an
        // empty field fades the button in, "ab" causes no animation, and deleting back to empty
        // fades it out.
        inputField.addTextChangedListener(new TextWatcher() {
            private int lastLength = 0;
            Handler handler = new Handler();

            // Used below API 17: each invalidate sets the drawable again as the button background,
            // and animation frames are scheduled on this handler.
            private Drawable.Callback callback = new Drawable.Callback() {
                @Override
                public void invalidateDrawable(Drawable who) {
                    sendButton.setBackgroundDrawable(who);
                }

                @Override
                public void scheduleDrawable(Drawable who, Runnable what, long when) {
                    handler.postAtTime(what, when);
                }

                @Override
                public void unscheduleDrawable(Drawable who, Runnable what) {
                    handler.removeCallbacks(what);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.length() > 0);
                if (s.length() > 0) {
                    if (lastLength == 0) {
                        Drawable drawable1 = getResources().getDrawable(R.drawable.btn_send_group_normal);
                        Drawable drawable2 = getResources().getDrawable(R.drawable.btn_send_group_normal_weixin);
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{drawable1, drawable2});

                        // Before API 17 the transition is drawn through the callback instead of setBackground
                        if (Build.VERSION.SDK_INT < 17) {
                            transitionDrawable.setCallback(callback);
                        } else {
                            sendButton.setBackground(transitionDrawable);
                        }

                        transitionDrawable.startTransition(200);

                        // ArgbEvaluator interpolates each colour channel separately; without it,
                        // ofInt would interpolate the packed int and pass through unrelated
                        // colours.
                        ObjectAnimator anim = ObjectAnimator.ofInt(sendButton, "textColor",
                                getResources().getColor(R.color.a7a7a7), getResources().getColor(R.color.white_more));
                        anim.setDuration(200);
                        anim.setEvaluator(new ArgbEvaluator());
                        anim.start();
                    }
                } else {
                    if (lastLength > 0) {
                        Drawable drawable1 = getResources().getDrawable(R.drawable.btn_send_group_normal_weixin);
                        Drawable drawable2 = getResources().getDrawable(R.drawable.btn_send_group_normal);
                        TransitionDrawable transitionDrawable = new TransitionDrawable(
                                new Drawable[]{drawable1, drawable2});

                        if (Build.VERSION.SDK_INT < 17) {
                            transitionDrawable.setCallback(callback);
                        } else {
                            sendButton.setBackground(transitionDrawable);
                        }

                        transitionDrawable.startTransition(200);

                        ObjectAnimator anim = ObjectAnimator.ofInt(sendButton, "textColor",
                                getResources().getColor(R.color.white_more), getResources().getColor(R.color.a7a7a7));
                        anim.setDuration(200);
                        anim.setEvaluator(new ArgbEvaluator());
                        anim.start();
                    }
                }
                // Updated only after the comparisons above, so the next change is compared against
                // the previous length.
                lastLength = s.length();
            }
        });
    }

    /**
     * Starts the presenter only for this service's own window id.
     */
    @Override
    public boolean onShow(int id, Window window) {
        if (windowId == id) {
            presenter.start();
        }

        return super.onShow(id, window);
    }

    @Override
    public boolean onHide(int id, Window window) {
        if (windowId == id) {
            presenter.close();
        }

        return super.onHide(id, window);
    }

    /**
     * Besides closing the presenter, this stops the loading dots; that step runs for any window
     * id.
     */
    @Override
    public boolean onClose(int id, Window window) {
        if (windowId == id) {
            presenter.close();
            // A window closed while its chat is open must not leave every screen eating touches.
            TordeLixApplication.getInstance().setSyncEnabled(false);
        }
        loadingAnimator.stopJumping();

        return super.onClose(id, window);
    }

    /**
     * Saves x and y on every update so that getParams restores the last position the next time the
     * window is laid out.
     */
    @Override
    public boolean onUpdate(int id, Window window, StandOutLayoutParams params) {
        ConfigHelp.getInstance(getApplicationContext()).putInt("support_window.config_x", params.x);
        ConfigHelp.getInstance(getApplicationContext()).putInt("support_window.config_y", params.y);

        return super.onUpdate(id, window, params);
    }

    /**
     * On ACTION_UP, a movement below the threshold on both axes counts as a tap and leaves the
     * position unchanged. Otherwise the button snaps to the side where its centre lies: on a
     * 1080-pixel-wide screen with width 120, x=300 gives centre 360 ≤ 540, so x becomes 0; x=700
     * gives 760, so x becomes 960.
     */
    @Override
    public void onMove(int id, Window window, View view, MotionEvent event) {
        super.onMove(id, window, view, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int dx = window.touchInfo.lastX - window.touchInfo.firstX;
                int dy = window.touchInfo.lastY - window.touchInfo.firstY;

                StandOutLayoutParams layoutParams = window.getLayoutParams();
                if (Math.abs(dx) < layoutParams.threshold
                        && Math.abs(dy) < layoutParams.threshold) {
                    break;
                }

                // After a drag, snap the button to the nearer side of the screen
                int width = getResources().getDimensionPixelSize(R.dimen.support_window_button_size_with_badge);
                int xPos = layoutParams.x + width / 2;
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;

                if (xPos <= screenWidth / 2) {
                    xPos = 0;
                } else {
                    xPos = screenWidth - width;
                }
                layoutParams.x = xPos;
                // Only x changes; y keeps the value where the drag ended.
                window.edit().setPosition(layoutParams.x, layoutParams.y).commit();
                break;
        }
    }

    /**
     * A released Back key collapses the open panel, unless the window's softInputMode is exactly
     * SOFT_INPUT_STATE_VISIBLE; the event is still passed on to StandOut.
     */
    @Override
    public boolean onKeyEvent(int id, Window window, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && this.window.getLayoutParams().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                && state == ChatWindowState.SHOWN) {
            toggleChat();
        }

        return super.onKeyEvent(id, window, event);
    }

    @Override
    public int getFlags(int id) {
        return StandOutFlags.g | StandOutFlags.f
                | StandOutFlags.n | StandOutFlags.j;
    }

    @Override
    public Notification getPersistentNotification(int id) {
        return null;
    }

    /**
     * No StandOut show or hide animation is used; the panel's own scale animations are run by
     * toggleChat.
     */
    @Override
    public Animation getShowAnimation(int id) {
        return null;
    }

    @Override
    public Animation getHideAnimation(int id) {
        return null;
    }

    /**
     * Routes clicks by view id. Send hands the whole input text to the presenter, and the field is
     * not cleared here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggleButton:
                toggleChat();
                break;
            case R.id.sendButton:
                String text = inputField.getText().toString();
                presenter.sendText(text);
                break;
            case R.id.attchButton:
                presenter.openConsultUrl();
                break;
            case R.id.actionButton:
                presenter.ensureConnected();
                break;
        }
    }

    /**
     * A null message is not added, but the list is still refreshed and scrolled. The selection is
     * set in a posted runnable, to count + header views + last visible position - 1, so it runs
     * after the refresh. Messages arriving while hidden raise the unread badge.
     */
    @Override
    public void addMessage(ChatMessage message) {
        if (message != null) {
            messages.add(message);
        }

        adapter.notifyDataSetChanged();
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(adapter.getCount() + messageList.getHeaderViewsCount()
                        + messageList.getLastVisiblePosition() - 1);
            }
        });
        if (state == ChatWindowState.HIDDEN) {
            unreadCount ++;
            updateBadge();
        }
    }

    /**
     * Shows the given title, or the generic disconnected text when it is null or empty, and offers
     * Reconnect.
     */
    @Override
    public void showNotice(final String title) {
        chatLayout.post(new Runnable() {
            @Override
            public void run() {
                headerText.setText("");
                loadingText.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(title)) {
                    subHeaderText.setText(title);
                } else {
                    subHeaderText.setText(R.string.disconnected);
                }
                actionButton.setText(R.string.reconnect);
            }
        });
    }

    /**
     * The header names the agent only when both tips and name are non-null. The attach button
     * appears only for a non-empty imageUrl, and the tips become the adapter's notice.
     */
    @Override
    public void showHandshake(final String tips, final String name, final String imageUrl) {
        chatLayout.post(new Runnable() {
            @Override
            public void run() {
                loadingText.setVisibility(View.GONE);
                if (tips != null && name != null) {
                    headerText.setText(getString(R.string.has_connected_to, name));
                    subHeaderText.setText("");
                } else {
                    headerText.setText("");
                    subHeaderText.setText("");
                }

                attachButton.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);

                adapter.setNotice(tips);
                adapter.notifyDataSetChanged();
                actionButton.setText(R.string.connect);
            }
        });
    }

    /**
     * Replaces the list contents in place and scrolls to the end; unlike addMessage, it never
     * changes the unread count.
     */
    @Override
    public void setHistory(List<ChatMessage> messages) {
        this.messages.clear();
        this.messages.addAll(messages);

        adapter.notifyDataSetChanged();
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(adapter.getCount() + messageList.getHeaderViewsCount()
                        + messageList.getLastVisiblePosition() - 1);
            }
        });
    }

    /**
     * The error goes into the adapter notice, while info, or the disconnected fallback, goes into
     * the sub-header.
     */
    @Override
    public void showError(final String error, final String info) {
        chatLayout.post(new Runnable() {
            @Override
            public void run() {

                headerText.setText("");
                loadingText.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(info)) {
                    subHeaderText.setText(info);
                } else {
                    subHeaderText.setText(R.string.disconnected);
                }

                adapter.setNotice(error);
                adapter.notifyDataSetChanged();
                actionButton.setText(R.string.connect);
            }
        });
    }

    /**
     * Centres the toast over the message list in screen coordinates. For example, a list at (0,
     * 200) sized 1080x800 with a 300x100 toast gives x = 540 - 150 = 390 and y = 200 + 400 - 50 =
     * 550.
     */
    @Override
    public void showKefu(String msg) {
        int[] location = new int[2];
        messageList.getLocationOnScreen(location);

        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        // A text toast has no view of its own for apps targeting Android 11 and later.
        if (toastView != null) {
            toastView.measure(0, 0);
            toast.setGravity(Gravity.LEFT | Gravity.TOP,
                    location[0] + messageList.getWidth() / 2 - (toastView.getMeasuredWidth() / 2),
                    location[1] + messageList.getHeight() / 2 - (toastView.getMeasuredHeight() / 2));
        }

        toast.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; if no
     * activity handles it, a toast reports it through showKefu.
     */
    @Override
    public void showSwitchStatus(String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);

        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            showKefu(getString(R.string.no_permission_switch));
        }
    }

    /**
     * Replacing the text fires the TextWatcher, so the Send button state and colours follow.
     */
    @Override
    public void showTyping(String text) {
        inputField.setText(text);
    }

    /**
     * Same layout as showNotice, but with the fixed disconnected-by-others text.
     */
    @Override
    public void onDisconnected() {
        chatLayout.post(new Runnable() {
            @Override
            public void run() {
                headerText.setText("");
                loadingText.setVisibility(View.GONE);

                subHeaderText.setText(R.string.disconnected_by_others);

                actionButton.setText(R.string.reconnect);
            }
        });

    }

    /**
     * Only a single tap does anything: it toggles the chat. The other callbacks return false or do
     * nothing, so the drag handling in onMove stays with StandOut.
     */
    class OnWidgetGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggleChat();

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

}

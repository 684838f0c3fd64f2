/*
 * Floating support chat built on StandOutWindow: a small draggable icon that expands into a chat
 * panel and collapses back. ChatPresenterImpl drives the panel through the ChatView methods,
 * several of which post their work onto chatView, while clicks, the back key and show or hide
 * intents all end in toggleWindow or presenter calls. windowState, unreadCount and the messages
 * list shared with MessageAdapter are the state these methods share, and the icon position is
 * saved to ConfigStore and read back when layout params are built. onCreate must run before a(int,
 * FrameLayout), which hands the adapter to the list.
 */
package com.tordelix.app.supportchat;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.util.ConfigStore;

import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;

public class SupportChatWindow extends StandOutWindow implements View.OnClickListener, ChatView {

    GestureDetector gestureDetector;
    wei.mark.standout.b.b standOutView;
    /**
     * Set in a(int, b.b) and used to match lifecycle calls and to address the window in
     * toggleWindow and onStartCommand.
     */
    int windowId;
    /**
     * The same list instance handed to MessageAdapter in onCreate; setMessages refills it in place
     * so that link holds.
     */
    private List<ChatMessage> messages;
    MessageAdapter adapter;
    View chatView;
    EditText sendInput;
    StandOutWindow.StandOutLayoutParams layoutParams;
    private View chatIcon;
    ListView messageList;
    TextView receiverText;
    /**
     * Stays null until a(int, FrameLayout) sets HIDDEN, so the show and hide checks in
     * onStartCommand do nothing before then.
     */
    private WindowState windowState;
    ChatPresenter chatPresenter;
    TextView statusText;
    Button sendButton;
    private BadgeView badgeView;
    TextView connectingText;
    private net.frakbot.jumpingbeans.a connectingAnimation;
    Button connectButton;

    private int unreadCount = 0;//未读消息数

    /**
     * Builds the intent whose action onStartCommand maps to collapsing the panel.
     */
    public static Intent createHideIntent(Context context) {
        Intent intent = new Intent(context, SupportChatWindow.class);
        intent.setAction("intent.action.hide");
        return intent;
    }

    //计算窗口是否越界
    private boolean isOutOfBounds() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) standOutView.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Only the right and bottom edges are tested. Example: x 900 plus width 300 on a
        // 1080-pixel-wide screen gives 1200 > 1080, so true.
        if (layoutParams.x + layoutParams.width > metrics.widthPixels
                || layoutParams.y + layoutParams.height > metrics.heightPixels) {
            return true;
        } else {
            return false;
        }
    }

    void toggleWindow() {//窗口切换 展开窗口or收起窗口
        if (windowState == WindowState.HIDDEN) {
            // The window grows to full size before isOutOfBounds runs, so the bounds test uses the
            // expanded width and height.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.support_chart_window_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.support_chart_window_height);
            a(windowId, layoutParams);
            if (!isOutOfBounds()) {//窗口没有越界 对窗口进行缩放动画
                int chatIconHeight = getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_height);
                // Scales from nothing to full size around an absolute pivot at the left edge, half
                // an icon height down, so the panel grows out of the icon; when the expanded
                // window would overflow the screen it appears without animation.
                ScaleAnimation animations = new ScaleAnimation(0, 1, 0, 1, 0, chatIconHeight / 2);
                animations.setDuration(200);
                chatView.clearAnimation();
                chatView.startAnimation(animations);
            }
            chatView.setVisibility(View.VISIBLE);
            windowState = WindowState.SHOWN;
            TordeLixApplication.getInstance().setChatWindowShown(true);
            chatPresenter.onChatShown();
            // Opening the panel counts every message as read and hides the badge.
            unreadCount = 0;
            updateBadge();

            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorProxy.wrap(chatIcon).setAlpha(1);
            animatorSet.playTogether(ObjectAnimator.ofFloat(chatIcon, "alpha", 0.7f, 1));
            animatorSet.setDuration(200).start();
        } else if (windowState == WindowState.SHOWN) {
            // State and the application flag flip before any animation starts. In the animated
            // path this method itself neither shrinks the window nor calls onChatHidden, while the
            // immediate path below does both.
            windowState = WindowState.HIDDEN;
            TordeLixApplication.getInstance().setChatWindowShown(false);
            if (!isOutOfBounds()) {
                animateHide();
            } else {
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_width);
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_height);
                a(windowId, layoutParams);
                chatView.setVisibility(View.GONE);
                chatPresenter.onChatHidden();
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(chatIcon, "alpha",1 , 0.7f));
            animatorSet.setDuration(200).start();
        }
    }

    private void animateHide() {
        int chatIconHeight = getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_height);
        // Reverse of the opening scale, shrinking toward the same pivot; HideAnimationListener is
        // given this window.
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, 0, chatIconHeight / 2);
        animation.setDuration(200);
        animation.setAnimationListener(new HideAnimationListener(this));
        chatView.clearAnimation();
        chatView.startAnimation(animation);
    }

    private void updateBadge() {
        // Zero or less hides the badge; any positive count is shown as its decimal text.
        if (unreadCount > 0) {
            badgeView.setText(String.valueOf(unreadCount));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public Intent a(int id) {
        return super.a(id);
    }

    @Override
    public StandOutWindow.StandOutLayoutParams a(int id, wei.mark.standout.b.b view) {
        this.windowId = id;
        this.standOutView = view;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Default vertical position leaves three tab bar heights at the bottom, e.g. 1920 minus 3
        // × 150 gives 1470; x defaults to 0, the left edge. Values saved by the override that
        // stores x and y replace both defaults.
        int defaultY = metrics.heightPixels - 3 * getResources().getDimensionPixelSize(R.dimen.tabbar_height);
        layoutParams = new StandOutLayoutParams(id, getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_width),
                getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_height),
                ConfigStore.getInstance(getApplicationContext()).get("support_window.config_x", Integer.valueOf(0)).intValue(),
                ConfigStore.getInstance(getApplicationContext()).get("support_window.config_y", Integer.valueOf(defaultY)).intValue(),
                getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_width),
                getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_height));
        // Resizing on soft input keeps the input field above the keyboard, and the keyboard starts
        // hidden.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        return layoutParams;
    }

    @Override
    public void showChatWindow() {
        // View.post queues the work on the UI thread, so it runs there whichever thread calls this
        // ChatView method.
        chatView.post(new ShowWindowTask(this));
    }

    @Override
    public void a(int id, FrameLayout frame) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        // Inflates straight into the frame; every view field used elsewhere is looked up here, so
        // ChatView methods called before this runs would meet null fields.
        View view = layoutInflater.inflate(R.layout.support_chart_window, frame, true);
        this.chatView = view.findViewById(R.id.chat_window);
        this.sendInput = (EditText) view.findViewById(R.id.edt_send_content);
        chatIcon = view.findViewById(R.id.chat_icon);
        messageList = (ListView) view.findViewById(R.id.lv_chat_content);
        receiverText = (TextView) view.findViewById(R.id.tv_receiver);
        this.statusText = (TextView) view.findViewById(R.id.tv_status);
        this.connectingText = (TextView) view.findViewById(R.id.tv_connecting);
        connectingText.setText(R.string.support_chat_connecting);
        this.connectingAnimation = new net.frakbot.jumpingbeans.c().a(connectingText).a();
        this.connectButton = (Button) view.findViewById(R.id.btn_connect);
        badgeView = new BadgeView(getApplicationContext(), chatIcon);
        // adapter must already exist at this point, which onCreate guarantees.
        messageList.setAdapter(adapter);
        windowState = WindowState.HIDDEN;
        // The icon starts dimmed at 0.7 alpha to match the collapsed state; toggleWindow fades it
        // to 1 on open and back to 0.7 on close.
        AnimatorProxy.wrap(chatIcon).setAlpha(0.7f);
        chatIcon.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        sendButton = (Button) view.findViewById(R.id.ibtn_send);
        sendButton.setOnClickListener(this);
        this.chatIcon.setOnTouchListener(new IconTouchListener(this));
        this.sendInput.setOnTouchListener(new InputTouchListener(this));
        this.sendInput.addTextChangedListener(new InputTextWatcher(this));
    }

    @Override
    public void a(int id, wei.mark.standout.b.b view, View window, MotionEvent event) {
        super.a(id, view, window, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // deltaX and deltaY are derived from view.g; when both stay under params.a_3 the
                // release counts as a tap and the icon is not moved.
                int deltaX = view.g.c - view.g.a;
                int deltaY = view.g.d - view.g.b;
                StandOutLayoutParams params = view.getLayoutParams();
                if (Math.abs(deltaX) < params.a_3
                        && Math.abs(deltaY) < params.a_3) {
                    break;
                }
                // snap the icon to the nearer screen edge after a drag
                int chatIconWidth = getResources().getDimensionPixelSize(R.dimen.support_chart_window_hidden_width);
                // Example on a 1080-pixel-wide screen with a 120-pixel icon: x 500 gives centre
                // 560 > 540, so x becomes 960; x 400 gives 460, so x becomes 0. The icon width is
                // used even while the panel is expanded.
                int centerX = params.x + chatIconWidth / 2;
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                int windowWidth = metrics.widthPixels;
                int windowCenter = windowWidth / 2;
                if (centerX <= windowCenter) {
                    params.x = 0;
                } else {
                    params.x = windowWidth - chatIconWidth;
                }
                view.a().b(params.x, params.y).a();
                break;
        }
    }

    @Override
    public void addMessage(ChatMessage message) {
        // A null message adds nothing, yet the list is still refreshed and scrolled and, while
        // hidden, unreadCount still rises.
        if (message != null) {
            messages.add(message);
        }
        adapter.notifyDataSetChanged();
        messageList.post(new ScrollToEndTask(this));
        if (windowState == WindowState.HIDDEN) {
            unreadCount++;
            updateBadge();
        }
    }

    @Override
    public void showStatus(String message) {
        chatView.post(new ShowStatusTask(this, message));
    }

    @Override
    public void updateReceiver(String uid, String avatar) {
        chatView.post(new ReceiverUpdateTask(this, uid, avatar));
    }

    @Override
    public void setMessages(List<ChatMessage> messages) {
        // Clears and refills rather than replacing the field, keeping the adapter's list instance;
        // unlike most ChatView methods this is not posted, so it touches views on the calling
        // thread.
        this.messages.clear();
        this.messages.addAll(messages);
        adapter.notifyDataSetChanged();
        messageList.post(new ScrollMessagesTask(this));
    }

    @Override
    public boolean a(int id, wei.mark.standout.b.b view, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back collapses the panel only on key release, only while shown and only when
            // softInputMode is not exactly SOFT_INPUT_STATE_VISIBLE.
            if (standOutView.getLayoutParams().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    && windowState == WindowState.SHOWN) {
                toggleWindow();
            }
        }
        return super.a(id, view, event);
    }

    @Override
    public boolean a(int id, wei.mark.standout.b.b view, StandOutLayoutParams params) {
        // These keys are the ones read when layout params are built, so the last position returns
        // the next time the window is created.
        ConfigStore.getInstance(getApplicationContext()).put("support_window.config_x", params.x);
        ConfigStore.getInstance(getApplicationContext()).put("support_window.config_y", params.y);
        return super.a(id, view, params);
    }

    @Override
    public int b(int id) {
        return wei.mark.standout.a.a.f |
                wei.mark.standout.a.a.g |
                wei.mark.standout.a.a.j |
                wei.mark.standout.a.a.n;
    }

    @Override
    public void resetChat() {
        chatView.post(new ResetChatTask(this));
    }

    @Override
    public void setInputText(String content) {
        // Runs directly rather than through post, so callers must already be on the UI thread.
        sendInput.setText(content);
    }

    @Override
    public void updateStatus(String status, String recipient) {
        chatView.post(new StatusUpdateTask(this, recipient, status));
    }

    @Override
    public boolean b(int id, wei.mark.standout.b.b view) {
        // These lifecycle overrides act only on the window id recorded in a(int, b.b); b starts
        // the presenter while c and d stop it.
        if (windowId == id) {
            chatPresenter.start();
        }
        return super.b(id, view);
    }

    @Override
    public Notification c(int id) {
        return null;
    }

    @Override
    public String c() {
        return getString(R.string.app_name);
    }

    @Override
    public void showToast(String toast) {
        int[] location = new int[2];
        messageList.getLocationOnScreen(location);
        Toast toastView = Toast.makeText(this, toast, Toast.LENGTH_SHORT);
        final View view = toastView.getView();
        // measure(0, 0) passes UNSPECIFIED specs so the toast view reports its natural size before
        // it is shown.
        view.measure(0,0);
        // Centres the toast over messageList in screen coordinates. Example: list at x 100 with
        // width 600 and toast width 200 gives 100 + 300 - 100 = 300.
        toastView.setGravity(Gravity.LEFT|Gravity.TOP, location[0] + messageList.getWidth() / 2 - view.getMeasuredWidth() / 2, location[1] + messageList.getHeight() / 2 - view.getMeasuredHeight() / 2);
        toastView.show();
    }

    @Override
    public boolean c(int id, wei.mark.standout.b.b view) {
        if (windowId == id) {
            chatPresenter.stop();
        }
        return super.c(id, view);
    }

    @Override
    public int d() {
        return R.drawable.ic_launcher;
    }

    @Override
    public Animation d(int id) {
        return null;
    }

    @Override
    public boolean d(int id, wei.mark.standout.b.b view) {
        if (windowId == id) {
            chatPresenter.stop();
        }
        // connectingAnimation.a() is called whatever the id, unlike the presenter call above.
        connectingAnimation.a();
        return super.d(id, view);
    }

    @Override
    public Animation e(int id) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_icon:
                toggleWindow();
                break;
            case R.id.btn_connect:
                chatPresenter.connect();
                break;
            case R.id.ibtn_send:
                // The raw input text, possibly empty, is handed to the presenter with no check
                // here.
                String content = sendInput.getText().toString();
                chatPresenter.send(content);
                break;

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.gestureDetector = new GestureDetector(getApplicationContext(), new WindowGestureListener(this));
        // messages and adapter are created together so they share one list; the presenter receives
        // this window as its ChatView.
        this.messages = new ArrayList<ChatMessage>();
        this.adapter = new MessageAdapter(getApplicationContext(), messages);
        this.chatPresenter = new ChatPresenterImpl(getApplicationContext(), this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("intent.action.show".equals(action)) {
            // Each action toggles only when the window is in the opposite state and v(windowId) is
            // non-null, so repeating the same action has no effect.
            if (windowState == WindowState.HIDDEN && v(windowId) != null) {
                toggleWindow();
            }
        } else if ("intent.action.hide".equals(action)) {
            if (windowState == WindowState.SHOWN && v(windowId) != null) {
                toggleWindow();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}

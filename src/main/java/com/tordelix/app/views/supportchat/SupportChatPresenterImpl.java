/*
 * Runs the support chat screen. It owns a SupportChatInteractorImpl, turns view actions into
 * interactor calls, and takes service events back from that interactor to update the view and the
 * stored history. Session state lives in currentUserId, targetId, consultTitle and consultUrl;
 * openChat and onConsultStarted set it, other methods clear parts of it, and sendText picks its
 * path from it. start binds the service and registers a connectivity receiver, and close undoes
 * both, so close must follow start. attach and detach control EventBus delivery of account and
 * browsing events.
 */
package com.tordelix.app.views.supportchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.tordelix.app.R;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SupportChatPresenterImpl implements SupportChatPresenter {

    Context context;

    SupportChatView view;
    SupportChatInteractor interactor;

    private String consultUrl;

    private Handler handler = new Handler();

    /**
     * Agent id of the current consult; when null or empty, sendText sends text as a
     * leave_a_message payload while connected.
     */
    String targetId;

    /**
     * Keeps the last page event so that a consult started later can be told which page the user
     * was on.
     */
    BrowsingEvent lastBrowsingEvent;

    private String consultTitle;

    private String currentUserId;

    /**
     * True between attach and detach; the connectivity receiver restarts the session only while
     * this is set.
     */
    boolean registered;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When the network returns while attached and not connected, service.start is
            // requested through disconnect and the view is told a login is needed; when the
            // network is lost, a connected session is stopped.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (Utils.isNetworkAvailable(SupportChatPresenterImpl.this.context)) {
                    if (registered && !isConnected()) {
                        interactor.disconnect();
                        view.onLoginRequired();
                    }
                } else {
                    if (isConnected()) {
                        interactor.pauseChat();
                    }
                }
            }
        }
    };

    public SupportChatPresenterImpl(Context context, SupportChatView view) {
        this.context = context;
        this.view = view;
        this.interactor = new SupportChatInteractorImpl(this.context, this);
    }

    private void insertNoticeIfChanged(String xid, String avid, String fpid) {
        ChatMessage msg = interactor.createMessage(xid);
        // Example: if the last message for xid came from agent A and avid is A, nothing is added.
        // A different agent or no history adds a type 1 notice, with from set to avid and title
        // set to fpid, which is saved and shown.
        if (msg == null || !msg.getFrom().equals(avid)) {
            msg = new ChatMessage();
            msg.setType(Integer.valueOf(1));
            msg.setStatus(0);
            msg.setUserId(xid);
            msg.setFrom(avid);
            msg.setTitle(fpid);
            msg.setTime(System.currentTimeMillis());
            interactor.removeMessage(msg);
            view.addMessage(msg);
        }
    }

    // Keeps one welcome message (type 3) per day in the history.
    private void refreshWelcomeMessage(String xid, List<ChatMessage> history) {
        boolean shouldInsert = true;
        Iterator<ChatMessage> iterator = history.iterator();
        while(iterator.hasNext()) {
            ChatMessage msg = iterator.next();
            // Only the first type 3 message is checked; the loop breaks after it whether it is
            // kept or removed.
            if (msg.getType().intValue() == 3) {
                if (!isSameDay(msg.getTime())) {
                    iterator.remove();
                    // interactor.addMessage deletes from the DAO, so the stale welcome leaves both
                    // the list and storage.
                    interactor.addMessage(msg);
                } else {
                    shouldInsert = false;
                }
                break;
            }
        }
        // The new welcome is appended and saved, so the next load finds it and keeps it for the
        // rest of that day.
        if (shouldInsert) {
            ChatMessage msg = interactor.findMessage(xid);
            history.add(msg);
            interactor.removeMessage(msg);
        }

    }

    /**
     * Compares the year and day of year of the given time with the current time, in the default
     * time zone. Example: a welcome stamped 23:59 and checked at 00:01 the next day differs in day
     * of year, so it is replaced.
     */
    private static boolean isSameDay(long now) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(now);

        Calendar calendarNew = Calendar.getInstance();
        int nowYear = calendarNew.get(Calendar.YEAR);
        int newYear = calendarNow.get(Calendar.YEAR);

        int nowDay = calendarNew.get(Calendar.DAY_OF_YEAR);
        int newDay = calendarNow.get(Calendar.DAY_OF_YEAR);

        return nowYear == newYear && nowDay == newDay;
    }

    private void clearSessionState() {
        currentUserId = null;
        targetId = null;
        consultTitle = null;
        consultUrl = null;
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        // The empty list clears what the view shows; stored history is untouched.
        view.setHistory(list);
    }

    final boolean isConnected() {
        SupportChatService$ConnectStatus status = interactor.getConnectStatus();
        // A null status, from an unbound service or an unknown session id, counts as not
        // connected.
        return SupportChatService$ConnectStatus.CONNECTED.equals(status);
    }

    @Override
    public void start() {
        // clearMessages binds the service; stored messages are not touched.
        interactor.clearMessages();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void addMessage(ChatMessage msg) {
        // The current user becomes owner and recipient before the message is shown and saved; a
        // null currentUserId is stored as is.
        msg.setUserId(currentUserId);
        msg.setTo(currentUserId);

        view.addMessage(msg);
        interactor.removeMessage(msg);
    }

    @Override
    public void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (isConnected()) {
            if (!TextUtils.isEmpty(targetId)) {
                interactor.sendMessage(targetId, text);
            } else {
                interactor.setDraft(text);
            }
        } else {
            // When not connected, nothing is sent and the view shows a dialog built from a string
            // resource.
            view.showKefu(context.getString(R.string.dialog_detail_of_xiaohe_store));
        }

    }

    @Override
    public void openChat(String xid, String message) {
        // Target and consult fields are reset, so text goes out as leave_a_message until a
        // handshake sets a target again.
        this.currentUserId = xid;
        this.targetId = null;
        this.consultTitle = null;
        this.consultUrl = null;

        view.showError(xid, message);

        List<ChatMessage> history = interactor.loadHistory(currentUserId);
        refreshWelcomeMessage(xid, history);
        view.setHistory(history);
    }

    @Override
    public void onConsultStarted(String xid, String avid, String fpid, String consultUrl) {
        // Checked before targetId is updated, so the comparison uses the last stored message
        // rather than the old target. Stored before the history is loaded, so the history that
        // setHistory shows below holds the notice.
        insertNoticeIfChanged(xid, avid, fpid);

        List<ChatMessage> chatMessages = interactor.loadHistory(xid);
        refreshWelcomeMessage(xid, chatMessages);
        this.currentUserId = xid;
        this.targetId = avid;
        this.consultTitle = fpid;
        this.consultUrl = consultUrl;

        view.showHandshake(xid, consultTitle, this.consultUrl);
        view.setHistory(chatMessages);

        // Posted to the looper of the thread that built the presenter, so it runs after this
        // method returns; targetId is read then, and by that time it holds avid.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lastBrowsingEvent != null) {
                    interactor.sendPageEvent(targetId, lastBrowsingEvent.pageType, lastBrowsingEvent.value);
                }
            }
        });
    }

    @Override
    public void attach() {
        registered = true;
        // registerSticky delivers any pending sticky BrowsingEvent at once, and onEvent then
        // removes it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void addOutgoingMessage(ChatMessage message) {
        message.setUserId(currentUserId);
        message.setFrom(currentUserId);

        // The typing indicator is cleared with an empty string once the user's own message comes
        // back.
        view.showTyping("");
        view.addMessage(message);
        interactor.removeMessage(message);
    }

    @Override
    public void detach() {
        registered = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void close() {
        interactor.pauseChat();
        clearSessionState();
        // Unregistering assumes start registered the receiver earlier; the connect call after it
        // stops the service and unbinds.
        context.unregisterReceiver(connectivityReceiver);
        interactor.connect();
    }

    @Override
    public void ensureConnected() {
        // A connected session gets pauseChat, which calls service.stop; any other state, including
        // unbound, gets disconnect, which calls service.start.
        if (isConnected()) {
            interactor.pauseChat();
        } else {
            interactor.disconnect();
        }
    }

    @Override
    public void openConsultUrl() {
        if (!TextUtils.isEmpty(consultUrl)) {
            view.showSwitchStatus(consultUrl);
        }
    }

    @Override
    public void clearTarget() {
        // Without a target, sendText uses setDraft while still connected.
        targetId = null;
        view.showNotice(null);
    }

    @Override
    public void onDisconnected() {
        targetId = null;
        view.onDisconnected();
    }

    public void onEvent(AccountChangedEvent accountChangedEvent) {
        interactor.pauseChat();
        clearSessionState();
    }

    public void onEvent(BrowsingEvent event) {
        // Removing the sticky event stops it from being delivered again on the next attach; the
        // presenter keeps its own copy instead.
        EventBus.getDefault().removeStickyEvent(event);
        this.lastBrowsingEvent = event;
        // The event is sent now only during a live consult; otherwise onConsultStarted sends it
        // after the next handshake.
        if (isConnected() && !TextUtils.isEmpty(targetId)) {
            interactor.sendPageEvent(targetId, lastBrowsingEvent.pageType, lastBrowsingEvent.value);
        }
    }

}

/*
 * Connects the support chat presenter to a bound SupportChatService over AIDL and to the local
 * ChatMessageDAO store. Each call that needs the remote service is wrapped in a Runnable. The
 * Runnable runs at once when the binder is held, or waits in a FIFO queue until the connection
 * callback stores the binder and drains the queue. After draining, the connection callback
 * registers a stub that turns service events into ChatMessage objects or presenter calls. Outgoing
 * requests are small JSON objects whose "type" field is normal, browsing or leave_a_message.
 */
package com.tordelix.app.views.supportchat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tordelix.app.ISupportChatCallback;
import com.tordelix.app.ISupportChatService;
import com.tordelix.app.event.BrowsingEvent.PageType;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportChatInteractorImpl implements SupportChatInteractor {

    private ChatMessageDAO chatMessageDao;
    private Context context;

    private ServiceConnection serviceConnection;

    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; while it is
     * null, runWhenConnected queues work and getConnectStatus reports null.
     */
    ISupportChatService service;
    SupportChatPresenter presenter;
    /**
     * Holds tasks deferred while service is null; flushPendingTasks runs them in insertion order
     * once the binder arrives.
     */
    private Queue<Runnable> pendingTasks = new LinkedList<Runnable>();

    public SupportChatInteractorImpl(Context context, SupportChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.chatMessageDao = new ChatMessageDAO(context);
    }

    private void registerCallback(ISupportChatService service) {
        try {
            // The service calls these stub methods through the binder; each one forwards to the
            // presenter, and the two message events first build a ChatMessage.
            service.registerCallback(new ISupportChatCallback.Stub() {
                @Override
                public void onOutgoingMessage(String xid, String avid, long receivedAt) throws RemoteException {
                    // Echo of an outgoing line with type 0, status 0, recipient xid and body avid;
                    // presenter.addOutgoingMessage then fills userId and from with the current
                    // user.
                    ChatMessage notice = new ChatMessage();
                    notice.setType(Integer.valueOf(0));
                    notice.setStatus(0);
                    notice.setTo(xid);
                    notice.setContent(avid);
                    notice.setTime(receivedAt);
                    presenter.addOutgoingMessage(notice);
                }

                @Override
                public void onMessage(String xid, String avid, String fpid, long receivedAt) throws RemoteException {
                    // Incoming line with sender xid and body fpid; the to value set here is
                    // overwritten by presenter.addMessage with the current user id.
                    ChatMessage msg = new ChatMessage();
                    msg.setType(Integer.valueOf(0));
                    msg.setStatus(0);
                    msg.setFrom(xid);
                    msg.setTo(avid);
                    msg.setContent(fpid);
                    msg.setTime(receivedAt);
                    presenter.addMessage(msg);
                }

                @Override
                public void onHandshake(String message, String xid, String avid, String fpid) throws RemoteException {
                    // Arguments pass by position, so the presenter receives message, xid, avid and
                    // fpid as its xid, avid, fpid and consultUrl parameters.
                    presenter.onConsultStarted(message, xid, avid, fpid);
                }

                @Override
                public void onDisconnected() throws RemoteException {
                    presenter.onDisconnected();
                }

                @Override
                public void onKicked() throws RemoteException {
                    // Only the chat target is dropped; the binding stays, so text sent later while
                    // connected goes out as a leave_a_message payload.
                    presenter.clearTarget();
                }

                @Override
                public void onError(String xid, String message) throws RemoteException {
                    // The presenter resets its session fields for xid, shows the message and
                    // reloads that user's history.
                    presenter.openChat(xid, message);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unregisterCallback(ISupportChatService service) {
    }

    // Runs the task now if the service is bound, otherwise queues it until the connection is made.
    private boolean runWhenConnected(Runnable runnable) {
        // A queued task runs later from onServiceConnected, so the caller gets false and the
        // remote call happens after this method returns.
        if (service == null) {
            pendingTasks.offer(runnable);
            return false;
        } else {
            runnable.run();
            return true;
        }
    }

    @Override
    public List<ChatMessage> loadHistory(String currentUserId) {
        return this.chatMessageDao.queryMessages(currentUserId);
    }

    @Override
    public void clearMessages() {
        // Binding is the only action here: it creates a fresh ServiceConnection and starts the
        // service through BIND_AUTO_CREATE.
        bindService();
    }

    @Override
    public void addMessage(ChatMessage chatMessage) {
        // Deletes the message from the DAO; the presenter uses this to drop a stale welcome
        // message.
        chatMessageDao.delete(chatMessage);
    }

    @Override
    public void sendPageEvent(String targetId, PageType type, final String details) {
        // The final local lets the anonymous Runnable capture the page type.
        final PageType finalType = type;
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = buildBrowsingJson(finalType, details);
                    service.sendMessage(json);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendMessage(String targetId, final String text) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = buildNormalJson(targetId, text);
                    service.sendMessage(json);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Of the senders, only a failed normal send is reported as a disconnect, which
                    // clears the presenter's target.
                    presenter.onDisconnected();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ChatMessage createMessage(String xid) {
        // Returns the last stored message for xid; the presenter treats null as no earlier
        // message.
        return chatMessageDao.queryLastMessage(xid);
    }

    @Override
    public void connect() {
        // The stop request may wait in the queue if the binder is missing, but unbinding below
        // happens right away.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    service.stop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        // serviceConnection is cleared here and only recreated by bindService.
        unbindService();
    }

    @Override
    public void removeMessage(ChatMessage chatMessage) {
        // Stores the message through DAO save; notices, welcome messages and chat lines are all
        // persisted this way.
        this.chatMessageDao.save(chatMessage);
    }

    @Override
    public ChatMessage findMessage(String xid) {
        // Builds a type 3 welcome message for xid, stamped now, whose content is HTML-like markup
        // with four consult entries, each with a position attribute. Nothing is stored here; the
        // caller saves it.
        ChatMessage message = new ChatMessage();
        message.setType(Integer.valueOf(3));
        message.setUserId(xid);
        message.setTime(System.currentTimeMillis());
        message.setContent("<a><font color='#0066cc'>常见问题：</a><br/><consult position='1'>" +
                "1.发的什么物流，订单什么时候发货？大概多长时间可以收到货？运费多少钱？" +
                "</consult><br/><consult position='5'>" +
                "2.售卖的全是正品吗？" +
                "</consult><br/><consult position='11'>" +
                "3.为什么我一个订单买了几件衣服，要分几次收到商品。运费怎么算的？" +
                "</consult><br/><consult position='14'>" +
                "4.你们什么时候退款，能直接退到我指定的卡上吗？" +
                "</consult>");
        return message;
    }

    @Override
    public void disconnect() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    service.start();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void pauseChat() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    service.stop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setDraft(final String text) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    // Used when connected but without a target, so the payload carries no
                    // recipient.
                    String json = buildLeaveMessageJson(text);
                    service.sendMessage(json);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public SupportChatService$ConnectStatus getConnectStatus() {
        SupportChatService$ConnectStatus status = null;
        if (service != null) {
            try {
                // The session id string is mapped to an enum constant by name. An id that names no
                // constant throws IllegalArgumentException, which is caught and gives null, as do
                // a null id, a RemoteException or an unbound service.
                String val = service.getSessionId();
                if (val != null) {
                    status = SupportChatService$ConnectStatus.valueOf(val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Called from onServiceConnected before the callback is registered; poll removes each task as
     * it runs, so each task runs once.
     */
    final void flushPendingTasks() {
        Runnable r;
        while ((r = pendingTasks.poll()) != null) {
            r.run();
        }
    }

    /**
     * Example: content "hi" gives {"type":"leave_a_message","content":"hi"}.
     */
    static String buildLeaveMessageJson(String content) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("type", "leave_a_message");
        root.put("content", content);
        return root.toString();
    }

    static String buildBrowsingJson(PageType pageType, String pageValue) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("type", "browsing");
        root.put("page_type", pageType.name);
        // When details are null or empty, only type and page_type are written; otherwise the
        // details go under the key named by pageType.valueKeyName.
        if (!TextUtils.isEmpty(pageValue)) {
            root.put(pageType.valueKeyName, pageValue);
        }
        return root.toString();
    }

    /**
     * Example: targetId "a1" and text "hi" give {"type":"normal","to":"a1","content":"hi"}.
     */
    static String buildNormalJson(String targetId, String text) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("type", "normal");
        root.put("to", targetId);
        root.put("content", text);
        return root.toString();
    }

    private void bindService() {
        // Each call replaces the stored connection, so unbindService releases only the latest one.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder must be stored before the queue is flushed, because each queued task
                // reads service.
                service = ISupportChatService.Stub.asInterface(binder);
                flushPendingTasks();
                registerCallback(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Android calls this when the service process is lost, not after unbindService;
                // clearing service makes later calls queue until a reconnect.
                unregisterCallback(service);
                service = null;
            }
        };

        Intent intent = new Intent(context, SupportChatService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private synchronized void unbindService() {
        context.unbindService(serviceConnection);
        serviceConnection = null;
    }

}

/*
 * Shows one category of pushed messages in a pull-to-load list, where the category is a
 * MessageType name passed in the launching Intent. onCreate parses that name, sets the title and a
 * category-specific empty view, and hands the shared messages list to the adapter. The presenter,
 * built from the same extra, loads pages and calls showData, enableLoadMore or showNoMore. The
 * proxy's load-more callback asks the presenter for the next page. Tapping a message with a link
 * opens it in a web view, and long-pressing a message copies its text.
 */
package com.tordelix.app.views.message;

import com.tordelix.app.widget.PullListViewProxy$OnLoadListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.Message.MessageType;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.message.MessageListPresenter.MessageListView;
import com.tordelix.app.views.supportchat.MessageTimeUtils;
import com.tordelix.app.widget.PullListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageListActivity extends MvpLceActivity<Message[], MessageListView,
        MessageListPresenter>implements MessageListView {

    /**
     * Stores the enum name under "extra.message_type"; onCreate and buildPresenter both read that
     * key back with valueOf, so the key must match in all three places.
     */
    public static Intent createIntent(Context context, MessageType type) {
        Intent i = new Intent(context, MessageListActivity.class);
        i.putExtra("extra.message_type", type.name());

        return i;
    }

    /**
     * Filled by the view injector during ButterKnife.inject in onCreate, and null before then.
     */
    ListView messageListView;
    private PullListViewProxy pullListProxy;

    private MessageType messageType;
    /**
     * The same list instance is given to the adapter, so showData changes it in place and only
     * needs to notify the adapter.
     */
    private List<Message> messages;
    MessageListActivity.MessageAdapter adapter;
    private View emptyView;

    private void setListeners() {
        pullListProxy.setLoadListener(new PullListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Load-more maps to the presenter's endRefresh, which requests the page at
                // currentPage.
                presenter.endRefresh();
            }
        });


        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached to each row's container, and getView stores the row
                // position on that container under tag_list_position.
                int position = (Integer) v.getTag(R.id.tag_list_position);
                Message message = adapter.getMessage(position);

                // Messages without a link ignore taps.
                if (!TextUtils.isEmpty(message.getLink())) {
                    startActivity(WebViewActivity.createIntent(getContext(), null, message.getLink()));
                }
            }
        });
    }

    @Override
    public void showData(Message[] newMessages) {
        // The empty view is visible only when this batch has no messages.
        emptyView.setVisibility(newMessages.length == 0 ? View.VISIBLE : View.GONE);
        // Checked before clearing, so this is true only when nothing was shown before. For
        // example, a first batch of 5 messages selects index 4, the last row, while later batches
        // keep the scroll position.
        boolean needScrollBottom = messages.size() == 0;

        messages.clear();
        // The whole list is replaced rather than appended, so every call must carry all the
        // messages to display.
        messages.addAll(Arrays.asList(newMessages));
        adapter.notifyDataSetChanged();

        if (needScrollBottom) {
            messageListView.setSelection(messages.size() - 1);
        }
    }

    @Override
    protected MessageListPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void enableLoadMore() {
        // Returns the proxy to idle so that a further load-more can fire.
        pullListProxy.restoreIdle();
    }

    @Override
    public void showNoMore() {
        // Shows the end marker and hides the prompt once the presenter reports no more pages.
        pullListProxy.showEnd();
        pullListProxy.hidePrompt();
    }

    protected MessageListPresenter buildPresenter() {
        // Reads the type straight from the Intent and does not use the messageType field set in
        // onCreate.
        String messageTypeName = getIntent().getStringExtra("extra.message_type");
        MessageType messageType = null;

        try {
            messageType = MessageType.valueOf(messageTypeName);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("invalid MessageType");
        }

        return new MessageListPresenter(messageType);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String messageTypeName = getIntent().getStringExtra("extra.message_type");

        try {
            messageType = MessageType.valueOf(messageTypeName);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("invalid MessageType");
        }

        setContentView(R.layout.activity_message_list);
        // Runs after setContentView, so the injector can find the list view that the following
        // lines use.
        ButterKnife.inject(this);

        // A type outside these three cases keeps the activity's default title.
        switch (messageType) {
            case VIP:
                setTitle(R.string.message_category_vip);
                break;

            case DELIVERY:
                setTitle(R.string.message_category_delivery);
                break;

            case ACTIVITY:
                setTitle(R.string.message_category_activity);
                break;
        }

        setTitleBadge(R.drawable.btn_back, 2130837566);
        // The proxy wraps the injected list and must exist before setListeners registers its load
        // listener.
        pullListProxy = new PullListViewProxy(messageListView);

        // Inflated against the list's parent so it gets layout params, but not attached there; it
        // is added below, fills the parent, and stays hidden until showData gets an empty batch.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.component_loading_empty,
                (ViewGroup) messageListView.getParent(), false);

        switch (messageType) {
            case VIP:
                ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.img_icon_viporder);
                ((TextView) emptyView.findViewById(R.id.message)).setText(R.string.tip_viporder_message_empty);
                break;

            case DELIVERY:
                ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.img_icon_notification);
                ((TextView) emptyView.findViewById(R.id.message)).setText(R.string.tip_delivery_message_empty);
                break;

            case ACTIVITY:
                ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.img_icon_activity);
                ((TextView) emptyView.findViewById(R.id.message)).setText(R.string.tip_activity_message_empty);
                break;
        }

        // The layout's action view stays hidden on this screen.
        emptyView.findViewById(R.id.action).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) messageListView.getParent())
                .addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        messages = new ArrayList< Message>();
        // The adapter reads the same list object that showData refills.
        adapter =new MessageListActivity.MessageAdapter(getContext(), messages);
        messageListView.setAdapter(adapter);

        // Runs last because it needs both pullListProxy and adapter to be set.
        setListeners();
    }

    /**
     * Adapter over the caller's list, which it reads directly and does not copy; item ids are
     * positions.
     */
    public static class MessageAdapter extends BaseAdapter {

        private List< Message> messages;
        private LayoutInflater inflater;
        private Context context;
        private View.OnClickListener clickListener;
        private int thumbnailSize;

        // Copies the message text to the clipboard on long press
        private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Context context = v.getContext();
                String text = (String) v.getTag(R.id.tag_text);

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager ClipMan = (android.text.ClipboardManager) context.getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    ClipMan.setText(text.trim());
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text.trim());
                }

                Toast.makeText(context, R.string.clipboard_message_copied, Toast.LENGTH_SHORT).show();

                return true;
            }
        };

        public MessageAdapter(Context context, List< Message> SupportMessages) {
            this.context = context;
            inflater = LayoutInflater.from(context);

            this.messages = SupportMessages;

            // Thumbnail size in pixels, passed to loadThumbnail for every row image.
            thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.offline_thumb_size);
        }

        public Message getMessage(int position) {
            return messages.get(position);
        }

        public void setOnItemClickListener(View.OnClickListener l) {
            clickListener = l;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return getMessage(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MessageAdapter.ViewHolder holder = null;

            // A new row inflates the layout and caches its child views in a holder kept as the
            // row's tag, while a recycled row reuses that holder. Every view below is therefore
            // set or hidden on each call, so no value from the row's earlier item stays on screen.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_message, viewGroup, false);
                holder = new MessageAdapter.ViewHolder();
                holder.timeView = (TextView) view.findViewById(R.id.time);
                holder.containerView = view.findViewById(R.id.message_container);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.contentView = (TextView) view.findViewById(R.id.content);
                holder.linkIndicator = view.findViewById(R.id.indicator_link);
                view.setTag(holder);
            } else {
                holder = (MessageAdapter.ViewHolder) view.getTag();
            }

            Message message = getMessage(position);

            long createTime = message.getCreatedTimeMillis();
            long lastTime = position > 0 ? getMessage(position - 1).getCreatedTimeMillis() : 0;

            // The time label is shown on every row, using the message's creation time in
            // milliseconds.
            String SendTime = MessageTimeUtils.formatTime(context, createTime);

            holder.timeView.setText(SendTime);
            holder.timeView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(message.getTitle())) {
                holder.titleView.setText(message.getTitle());
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // Only the first image of a message is shown as a thumbnail.
            if (!ArraysUtils.isEmpty(message.getImage())) {
                ThumbnailImageViewUtils.loadThumbnail(holder.imageView, message.getImage()[0], thumbnailSize, 0);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            holder.contentView.setText(message.getContent());

            // These tags feed the long-click listener (text to copy) and the activity's click
            // listener (position to look up).
            holder.containerView.setTag(R.id.tag_text, message.getContent());
            holder.containerView.setTag(R.id.tag_list_position, position);

            holder.linkIndicator.setVisibility(TextUtils.isEmpty(message.getLink())
                    ? View.GONE
                    : View.VISIBLE);
            holder.containerView.setOnLongClickListener(longClickListener);

            // The click listener is attached only after setOnItemClickListener has set it;
            // onCreate does this through setListeners, right after creating the adapter.
            if (clickListener != null) {
                holder.containerView.setOnClickListener(clickListener);
            }

            return view;
        }

        /**
         * Caches the child views of one row so recycled rows skip repeated findViewById lookups.
         */
        private static final class ViewHolder {

            TextView timeView;

            View containerView;
            TextView titleView;

            ImageView imageView;

            TextView contentView;

            View linkIndicator;
        }
    }
}

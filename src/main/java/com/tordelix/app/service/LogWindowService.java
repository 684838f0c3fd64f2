package com.tordelix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.event.LogEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that draws a full-screen, non-interactive overlay listing LogEvents from EventBus. Start
 * intents with the show_log, hidde_log or toggle_log action attach or detach it.
 */
public class LogWindowService extends Service {

    /**
     * True only while the overlay is attached to the window manager. It is static so isRunning()
     * works without binding, and it is reset in onDestroy.
     */
    private static boolean running = false;

    private List<Log> logs = new ArrayList<Log>();
    private View overlayView;
    private WindowManager windowManager;
    private LayoutParams layoutParams;

    LogAdapter adapter;

    ListView listView;


    public static boolean isRunning() {
        return running;
    }


    public static class Log {
        private int level;
        private String tag;
        private String message;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * A simple implementation of the Adapter interface, allowing you to pass in
     * any Java List of {@link Log} instances. Extends the Android
     * BaseAdapter to allow you to use it with list-backed widgets such as
     * {@link ListView} or {@link GridView}.
     */
    static class LogAdapter extends BaseAdapter {

        private List<Log> logs;

        private LayoutInflater inflater;

        public LogAdapter(Context context, List<Log> logs) {

            this.logs = logs;

            inflater = LayoutInflater.from(context);

        }

        /**
         * Levels not listed, such as ASSERT, get an empty label, so the prefix becomes "/tag: ".
         */
        private static String levelLabel(int level) {
            String label = "";
            switch (level) {
                case android.util.Log.VERBOSE:
                    label = "V";
                    break;
                case android.util.Log.DEBUG:
                    label = "D";
                    break;
                case android.util.Log.INFO:
                    label = "I";
                    break;
                case android.util.Log.WARN:
                    label = "W";
                    break;
                case android.util.Log.ERROR:
                    label = "E";
                    break;
            }
            return label;
        }

        public int getCount() {
            return logs.size();
        }

        /**
         * Return the log item at the specified position.
         *
         * @param position The position of the item within the adapter's data
         *                 set whose log we want.
         * @return The log item at the specified position
         */
        public Object getItem(int position) {
            return logs.get(position);
        }

        /**
         * Use the array index as a unique id.
         *
         * @param position The position of the item within the data set whose row id
         *                 we want.
         * @return The id of the item at the specified position.
         */
        public long getItemId(int position) {
            // Ids are list positions, so they do not stay the same across logs.clear().
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @param position    The position of the item within the adapter's data
         *                    set of the item whose view we want.
         * @param convertView A view we can use for the log item or null.
         * @param parent      The parent that this view will eventually be attached to
         * @return A view corresponding to the data at the specified position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can re-use it directly,
            // there is no need
            // to re-inflate it. We only inflate a new View when the view
            // supplied by the ListView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.log_item, parent,
                        false);

                // Creates a ViewHolder and store references to the two
                // children views we want
                // to bind data to.
                holder = new ViewHolder();


                holder.prefixView =
                        (TextView) convertView.findViewById(R.id.prefix);

                holder.messageView =
                        (TextView) convertView.findViewById(R.id.message);


                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder

            Log log = logs.get(position);


            String levelLabel = levelLabel(log.getLevel());

            holder.prefixView.setText(levelLabel + "/" + log.getTag() + ": ");

            holder.messageView.setText(log.getMessage());


            return convertView;
        }


        static class ViewHolder {
            TextView prefixView;
            TextView messageView;

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The adapter shares this logs list, so rows change only when logs is changed and
        // notifyDataSetChanged is called.
        adapter = new LogAdapter(this.getApplicationContext(), logs);


        EventBus.getDefault().register(this);

        setupOverlay();
    }

    private void setupOverlay() {

        layoutParams = new LayoutParams();


        windowManager = (WindowManager) getApplication().getSystemService(
                Context.WINDOW_SERVICE);

        // A system alert window needs the overlay permission. These flags let touches and key
        // input pass through to whatever is underneath.
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;

        // inflate the overlay view

        overlayView = LayoutInflater.from(getApplication()).inflate(R.layout.overlay_log, null);

        listView = (ListView) overlayView.findViewById(R.id.list);


        listView.setAdapter(adapter);


    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Removes the view only when it is attached, because removing a view that is not attached
        // throws.
        if (running) {
            windowManager.removeView(overlayView);
        }
        running = false;
        super.onDestroy();
    }


    private void appendLog(int level, String tag, String message) {



        Log Log = new Log();


        Log.setLevel(level);
        Log.setTag(tag);

        Log.setMessage(message);

        logs.add(Log);
        // This must run on the main thread, which onEventMainThread provides.
        adapter.notifyDataSetChanged();

        // Posted so the selection happens after the list has laid out the new row, which keeps the
        // newest entry in view.
        listView.post(new Runnable() {
            public void run() {
                listView.setSelection(adapter.getCount() - 1);


            }
        });
    }


    public void onEventMainThread(LogEvent event) {


        // Events that arrive while the overlay is hidden are dropped, not buffered.
        if (running) {

            appendLog(event.level, event.tag, event.message);

        }

    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getAction();


            if ("intent.action.show_log".equals(action)) {


                // Repeated show intents do nothing, because adding the same view twice throws.
                if (!running) {
                    running = true;
                    windowManager.addView(overlayView, layoutParams);

                }


            } else if ("intent.action.hidde_log".equals(action)) {

                if (running) {
                    running = false;
                    // Hiding discards the history, so the next show starts with an empty list.
                    logs.clear();
                    windowManager.removeView(overlayView);

                }


            } else if ("intent.action.toggle_log".equals(action)) {

                // Flips the state first, then attaches or detaches to match the new value.
                running =! running;

                if (running) {
                    windowManager.addView(overlayView, layoutParams);
                } else {
                    logs.clear();
                    windowManager.removeView(overlayView);
                }


            }

        }

        // A null intent, as on a restart, changes nothing.
        return super.onStartCommand(intent, flags, startId);
    }

}

/*
 * Provides an autocomplete search field that keeps past queries in a JSON file and shows them in a
 * drop-down while the field is empty. A search starts from the keyboard's search action or from a
 * tap on a history row. Either way the text is trimmed or resolved, moved to the front of the
 * history and written back to the file, and then the OnSearchListener is told. The outer view and
 * its SearchHistoryAdapter share one ArrayList, so changes made by addHistory or saveHistories
 * reach the drop-down once the adapter is notified. A clear icon on the right appears while the
 * focused field holds text, and touching it empties the field.
 */
package com.tordelix.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.R;
import com.tordelix.app.util.SerializeObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchView extends InstantAutoComplete {
    /**
     * Drawable shown at the right edge while the focused field holds text; XML can replace it
     * through index 0 of the ClearableEditText attributes.
     */
    int clearIconResId = R.drawable.ic_edit_text_delete;
    /**
     * Outside click listener; setOnClickListener only stores it here, so the internal drop-down
     * click handler stays installed and calls this one afterwards.
     */
    OnClickListener clickListener;
    OnSearchListener searchListener;
    SearchHistoryAdapter historyAdapter;
    /**
     * This same list object is handed to the adapter as its full history, so it is changed in
     * place with clear and addAll rather than reassigned.
     */
    private ArrayList<String> histories = new ArrayList<String>();

    public static interface OnSearchListener {
        void onSearch(CharSequence query);
    }

    /**
     * Returns an empty list if the stored text is not valid JSON. Otherwise it returns at most
     * MAX_HISTORIES entries from the front of the stored array, so 25 stored entries load as the
     * first 20.
     */
    public static List<String> loadHistories(Context context) {
        List<String> cached = new ArrayList<String>();
        String raw = SerializeObject.read(context, "search_histories.json");
        Gson gson = new Gson();
        List<String> histories = cached;
        try {
            // If parsing throws, the catch leaves histories pointing at the still-empty list, and
            // a null parse result also leaves it empty.
            String[] historiesArr = gson.fromJson(raw, String[].class);
            if (historiesArr != null) {
                cached.addAll(Arrays.asList(historiesArr));
            }
            // subList returns a view on cached, not a copy; the callers here copy it into the
            // shared list with addAll.
            histories = cached.subList(0,
                    Math.min(SearchHistoryAdapter.MAX_HISTORIES, cached.size()));
        } catch (JsonSyntaxException e) {
        }
        return histories;
    }
    
    /**
     * Feeds the drop-down with one row per visible history entry plus a trailing clear-history
     * row, and with no rows when hidden or empty.
     */
    public static class SearchHistoryAdapter extends BaseAdapter implements Filterable {
        private static final int MAX_HISTORIES = 20;
        List<String> allHistories;
        List<String> filteredHistories;
        private LayoutInflater inflater;
        private boolean showHistory = true;
        
        public SearchHistoryAdapter(Context context, List<String> histories) {
            this.inflater = LayoutInflater.from(context);
            this.allHistories = histories;
            // Starts unfiltered; the filter later replaces filteredHistories with either
            // allHistories itself or a new empty list.
            this.filteredHistories = allHistories;
        }
        
        public String getHistory(int position) {
            // Positions past the end, such as the trailing clear row, map to an empty string
            // instead of throwing.
            return (position < filteredHistories.size()) ? filteredHistories.get(position) : "";
        }

        public void setShowHistory(boolean show) {
            this.showHistory = show;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Example: three filtered entries give a count of 4, and the fourth row is the clear
            // row; with showHistory false or no entries the count is 0.
            return (showHistory && filteredHistories.size() > 0) ? (filteredHistories.size() + 1) : 0;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence query) {
                    FilterResults results = new FilterResults();
                    // Any non-empty query yields no matches, so history is offered only while the
                    // field is empty; this runs on the Filter's worker thread and hands back
                    // allHistories without copying it.
                    if (TextUtils.isEmpty(query)) {
                        results.values = allHistories;
                        results.count = allHistories.size();
                    } else {
                        results.values = new ArrayList<String>();
                        results.count = 0;
                    }
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread; a null result becomes an empty list, so getCount and
                    // getView never see null.
                    if (results.values != null) {
                        filteredHistories = (ArrayList<String>) results.values;
                    } else {
                        filteredHistories = new ArrayList<String>();
                    }
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        @Override
        public Object getItem(int position) {
            return getHistory(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            // Positions past the last entry are the clear-history row, inflated fresh each time
            // and never given a tag.
            if (position >= filteredHistories.size()) {
                row = inflater.inflate(R.layout.list_item_clear_history, parent, false);
            } else {
                ViewHolder holder;
                // The null-tag test keeps a recycled clear-history row, which has no ViewHolder,
                // from being reused as a history row.
                if (convertView == null || convertView.getTag() == null) {
                    row = inflater.inflate(R.layout.list_item_search_history, parent, false);
                    holder = new ViewHolder();
                    holder.label = (TextView) row.findViewById(R.id.label);
                    row.setTag(holder);
                } else {
                    row = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }
                String item = getHistory(position);
                holder.label.setText(item);
            }
            return row;
        }

        static final class ViewHolder {
            TextView label;
        }
    }

    /**
     * Detects an ACTION_DOWN inside the right compound drawable's area, widened by touchSlop
     * pixels, and hands it to onRightDrawableTouch; every other event returns false and passes on.
     */
    public static abstract class RightDrawableOnTouchListener implements OnTouchListener {
        private int touchSlop = 10;
        private final TextView textView;

        public RightDrawableOnTouchListener(TextView textView) {
            super();
            this.textView = textView;
        }

        /**
         * Process on right drawable touched event
         * 
         * @return If the event was consumed and should not propagate further
         */
        public abstract boolean onRightDrawableTouch(final MotionEvent event);

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Drawable[] drawables = this.textView.getCompoundDrawables();
                // getCompoundDrawables orders left, top, right, bottom, so index 2 is the right
                // drawable; without one, nothing is intercepted.
                if (drawables.length == 4 && drawables[2] != null) {
                    int rx = (int) event.getX();
                    int ry = (int) event.getY();
                    Rect bounds = drawables[2].getBounds();
                    // Example: width 400, a drawable 40 wide, right padding 10 and slop 10 give an
                    // x range of 350 to 400; y covers the padded height, widened by 10 on each
                    // side.
                    if (rx >= (v.getWidth() - bounds.width() - this.touchSlop)
                            && rx <= (v.getWidth() - v.getPaddingRight() + this.touchSlop)
                            && ry >= (v.getPaddingTop() - this.touchSlop)
                            && ry <= (v.getHeight() - v.getPaddingBottom() + this.touchSlop)) {
                        return onRightDrawableTouch(event);
                    }
                }
            }
            return false;
        }
    }

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the optional clear icon before init runs, keeping the default when the attribute
        // is absent.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ClearableEditText);
        clearIconResId = a.getResourceId(0, clearIconResId);
        a.recycle();
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ClearableEditText);
        clearIconResId = a.getResourceId(0, clearIconResId);
        a.recycle();
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // A touch on the clear icon turns the event into a cancel and empties the text; returning
        // true keeps the view's own touch handling from seeing this down event.
        setOnTouchListener(new RightDrawableOnTouchListener(this) {
            @Override
            public boolean onRightDrawableTouch(MotionEvent event) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                getText().clear();
                return true;
            }
        });

        addTextChangedListener(new TextWatcher() {
            // Length after the previous change; the icon is switched only when the text goes
            // between empty and non-empty, not on every keystroke.
            private int previousLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFocused()) {
                    Drawable[] drawables = getCompoundDrawables();
                    if (s.length() > 0) {
                        if (previousLength == 0) {
                            if (!TextUtils.isEmpty(getError())) {
                                setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                            }
                            setCompoundDrawablesWithIntrinsicBounds(
                                    drawables[0], drawables[1], getResources().getDrawable(clearIconResId), drawables[3]);
                        }
                    } else if (previousLength > 0) {
                        setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                                drawables[1], null, drawables[3]);
                    }
                }
                // Updated even while unfocused, so a later focused edit compares against the real
                // earlier length.
                previousLength = s.length();
            }
        });

        // Installed through super because this class overrides setOnClickListener to store outside
        // listeners instead of replacing this handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering the current text before showDropDown refreshes the rows: an empty
                // field lists all history and a non-empty one lists none.
                if (!isPopupShowing()) {
                    performFiltering(getText(), 0);
                    showDropDown();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Only the keyboard search action is handled, and returning false lets the editor
                // go on with its default handling for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Trimming happens before the empty check, so a blank query neither enters
                    // history nor reaches the listener.
                    CharSequence newText = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(newText)) {
                        addHistory(newText.toString());
                        if (searchListener != null) {
                            searchListener.onSearch(newText);
                        }
                    }
                }
                return false;
            }
        });

        // Fills the shared list in place before the adapter is built around it.
        histories.clear();
        histories.addAll(loadHistories(getContext()));

        historyAdapter = new SearchHistoryAdapter(getContext(), histories);
        setAdapter(historyAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The last row is the clear-history row; it empties the list, saves that, then
                // refreshes the drop-down.
                if (position == (historyAdapter.getCount() - 1)) {
                    saveHistories();
                    historyAdapter.notifyDataSetChanged();
                } else if (position >= 0) {
                    clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    // getHistory reads the filtered list, and convertSelectionToString falls back
                    // to the field's text if the entry is empty.
                    String selectedItem = historyAdapter.getHistory(position);
                    CharSequence newText = convertSelectionToString(selectedItem);
                    addHistory(newText.toString());
                    if (searchListener != null) {
                        searchListener.onSearch(newText);
                    }
                }
            }
        });
    }

    /**
     * Empties the in-memory list and overwrites the file with an empty JSON array; the drop-down's
     * clear row uses it to wipe history.
     */
    public void saveHistories() {
        histories.clear();
        String rawHistories = new Gson().toJson(histories.toArray());
        SerializeObject.write(getContext(), rawHistories, "search_histories.json");
    }

    /**
     * Moves the query to the front with no duplicates and rewrites the whole list as JSON.
     * Example: [b, a, c] plus a gives [a, b, c], and plus d gives [d, b, a, c]. Empty text is
     * ignored, and the length is capped only when loading.
     */
    public void addHistory(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            Set<String> set = new HashSet<String>();
            set.addAll(histories);
            // The set only tests membership; the iterator pass then removes every copy from the
            // list itself.
            if (set.contains(newText)) {
                Iterator<String> iter = histories.iterator();
                while (iter.hasNext()) {
                    if (newText.equals(iter.next())) {
                        iter.remove();
                    }
                }
            }
            histories.add(0, newText);
            String rawHistories = new Gson().toJson(histories.toArray());
            SerializeObject.write(getContext(), rawHistories, "search_histories.json");
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // An empty selection string, such as one from an out-of-range position, falls back to the
        // text already typed.
        CharSequence str = super.convertSelectionToString(selectedItem);
        return !TextUtils.isEmpty(str) ? str : getText().toString();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        Drawable[] drawables = getCompoundDrawables();
        // Gaining focus shows the clear icon only if text is present, and losing focus always
        // drops the right drawable; both happen before the superclass handles focus.
        if (focused) {
            int count = getText().length();
            if (count > 0) {
                setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getResources()
                        .getDrawable(clearIconResId), drawables[3]);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                    drawables[1], null, drawables[3]);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, the shared list is reloaded in place from the file
        // and the adapter is notified, so the drop-down matches what is stored.
        if (visibility == View.VISIBLE) {
            histories.clear();
            histories.addAll(loadHistories(getContext()));
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setOnSearchListener(OnSearchListener l) {
        this.searchListener = l;
    }
    
    /**
     * Hiding makes the adapter's count zero, which removes every history row and the clear row.
     */
    public void setShowHistory(boolean showHistory) {
        this.historyAdapter.setShowHistory(showHistory);
    }
}

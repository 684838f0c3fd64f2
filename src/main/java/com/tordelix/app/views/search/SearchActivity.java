/*
 * Shows a search field in the title bar above a list of past keywords, and opens
 * SearchResultActivity for a typed or chosen keyword. onCreate builds the views and fades in the
 * mask layout; when the fade ends, FadeInAnimationListener focuses the field and raises the
 * keyboard. onStart refills historyKeywords, the list shared with the adapter. A history click
 * either clears that list through the footer row or searches the stored keyword. A back press
 * hides the keyboard, and 40 ms later FadeOutRunnable starts a fade-out whose end runs the real
 * back behavior.
 */
package com.tordelix.app.views.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.widget.SearchView;
import com.tordelix.app.widget.SearchView.OnSearchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 精准搜索页面
 */
public class SearchActivity extends BaseFragmentActivity {

    SearchView searchView;
    ListView historyList;
    SearchActivity$SearchHistoryAdapter historyAdapter;
    List<String> historyKeywords;
    View emptyHint;

    public static Intent createIntent(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra.keyword", keyword);
        return intent;
    }


    private View searchPanel;


    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchView, 0);
    }

    /**
     * Trims the input, so "  shoes " searches for "shoes" while "   " only shows a toast. A
     * non-empty word is added to the search view's history before SearchResultActivity opens.
     */
    void search(String keyword) {
        String word = keyword.trim();

        if (TextUtils.isEmpty(word)) {
            showToastResource(R.string.message_input_search_word, 0);
        } else {
            searchView.addHistory(word);
            startActivity(SearchResultActivity.createIntent(SearchActivity.this, word));
        }
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏系统键盘
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        // 显示或者隐藏输入法
        if (getCurrentFocus() != null)
            imm.showSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
    }

    private void setupListeners() {
        findViewById(R.id.layoutMask).setOnTouchListener(new MaskTouchListener(this));
        searchView.setOnSearchListener(new KeywordSearchListener(this));

        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    /**
     * Gives the fade-out listener the default back behavior, since onBackPressed is overridden to
     * animate first.
     */
    void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // The real back press is deferred: the fade-out starts 40 ms later on the search view's
        // queue, and only the end of that fade calls superOnBackPressed.
        searchView.postDelayed(new FadeOutRunnable(this), 40);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the layout is set, the parent of the content view is made transparent while the
        // mask fades in.
        setContentView(R.layout.activity_search);

        ((View) findViewById(android.R.id.content).getParent()).setBackgroundColor(Color.TRANSPARENT);

        // The panel is inflated with no parent through a themed wrapper of the application
        // context, and setTitleContent later places it in the title bar.
        Context newContext = new ContextThemeWrapper(getApplicationContext(), R.style.AppTheme_Search);
        searchPanel = LayoutInflater.from(newContext)
                .inflate(R.layout.panel_search, null);

        searchView = (SearchView) searchPanel.findViewById(R.id.searchView);
        // The panel's own history display is turned off; past keywords appear in historyList
        // instead.
        searchView.setShowHistory(false);


        historyList = (ListView) findViewById(R.id.historyList);
        // The empty hint is added as a sibling of historyList that fills their parent, and it
        // starts hidden. onStart and the clear action each make exactly one of the two visible.
        emptyHint = getLayoutInflater().inflate(R.layout.layout_empty_hint, (ViewGroup) historyList.getParent(), false);
        emptyHint.setVisibility(View.GONE);
        ((ViewGroup) historyList.getParent()).addView(emptyHint, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        historyList.setHeaderDividersEnabled(true);
        historyList.setFooterDividersEnabled(true);
        View footView = LayoutInflater.from(this).inflate(R.layout.item_clean_history, historyList, false);
        // The footer is selectable, so its clicks reach HistoryItemClickListener as the last
        // position: with three keywords getCount is 4 and the footer is position 3.
        historyList.addFooterView(footView, null, true);

        // This list is shared with the adapter and is only changed in place.
        historyKeywords = new ArrayList<String>();
        historyAdapter = new SearchActivity$SearchHistoryAdapter(this, historyKeywords);
        historyList.setAdapter(historyAdapter);

        setTitleBadge(R.drawable.ic_menu_back, R.drawable.text_title_back_bg);
        setTitleContent(searchPanel);
        TitleView titleView = getTitleView();
        titleView.setTitleCentered(false);
        titleView.setRightTitle(getString(R.string.search), R.drawable.text_title_back_bg);
        titleView.setRightTitleTextSize(15);
        titleView.setRightTitleColor(getResources().getColor(R.color.fontColorBlue));

        setupListeners();

        View animView = findViewById(R.id.layoutMask);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // The keyboard is raised only when this fade-in ends.
        anim.setAnimationListener(new FadeInAnimationListener(this));
        animView.startAnimation(anim);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // History is reloaded through SearchView.loadHistories each time the activity starts,
        // including on return from SearchResultActivity. Then exactly one of the list and the
        // empty hint is made visible.
        historyKeywords.clear();
        List<String> histories = SearchView.loadHistories(this);
        historyKeywords.addAll(histories);
        historyAdapter.notifyDataSetChanged();
        emptyHint.setVisibility(historyKeywords.size() > 0 ? View.GONE : View.VISIBLE);
        historyList.setVisibility(historyKeywords.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onTitleRightClick() {
        // The right title text acts as the search button and searches the field's current text.
        search(searchView.getText().toString());
    }

    private static class FadeInAnimationListener implements Animation.AnimationListener {
        final SearchActivity activity;

        FadeInAnimationListener(SearchActivity searchactivity) {
            this.activity = searchactivity;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ((View) activity.findViewById(0x1020002).getParent()).setBackgroundColor(-1);
            // Focus goes to the search view before showKeyboard, because the keyboard is requested
            // for that view.
            activity.searchView.requestFocus();
            activity.showKeyboard();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    private static class FadeOutRunnable implements Runnable {
        final SearchActivity activity;

        FadeOutRunnable(SearchActivity searchactivity) {
            activity = searchactivity;
        }

        @Override
        public void run() {
            ((View) activity.findViewById(android.R.id.content).getParent()).setBackgroundColor(Color.TRANSPARENT);
            // The fade-out runs on the mask view, and its listener keeps this runnable in order to
            // reach the activity.
            View animView = activity.findViewById(R.id.layoutMask);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            anim.setAnimationListener(new FadeOutAnimationListener(this));
            animView.startAnimation(anim);
        }
    }

    private static class FadeOutAnimationListener implements Animation.AnimationListener {
        final FadeOutRunnable owner;

        FadeOutAnimationListener(FadeOutRunnable runnable) {
            owner = runnable;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The default back behavior runs only now. overridePendingTransition(0, 0) then turns
            // off the window transition, so the fade-out is the only animation seen.
            owner.activity.superOnBackPressed();
            owner.activity.overridePendingTransition(0, 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    private static class MaskTouchListener implements View.OnTouchListener {
        final SearchActivity activity;

        MaskTouchListener(SearchActivity searchactivity) {
            activity = searchactivity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.hideKeyboard();
            // Returning false leaves the touch unconsumed, so the mask hides the keyboard without
            // blocking the touch.
            return false;
        }
    }

    private static class KeywordSearchListener implements OnSearchListener {
        final SearchActivity activity;

        KeywordSearchListener(SearchActivity searchactivity) {
            activity = searchactivity;
        }

        @Override
        public void onSearch(CharSequence query) {
            // Takes the same path as the title button: trimming, the empty check, history, then
            // the result screen.
            activity.search(query.toString());
        }
    }

    private static class HistoryItemClickListener implements AdapterView.OnItemClickListener {
        final SearchActivity activity;

        HistoryItemClickListener(SearchActivity searchactivity) {
            activity = searchactivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the last row is the footer that clears the history
            if (position == activity.historyList.getCount() - 1) {
                // Clearing empties the shared list in place and replaces the list with the empty
                // hint, by the same rule onStart applies.
                activity.searchView.saveHistories();
                activity.historyKeywords.clear();
                activity.historyAdapter.notifyDataSetChanged();
                activity.emptyHint.setVisibility(activity.historyKeywords.size() > 0 ? View.GONE : View.VISIBLE);
                activity.historyList.setVisibility(activity.historyKeywords.size() > 0 ? View.VISIBLE : View.GONE);
            } else {
                // The id comes through the list's own adapter. For keyword rows it equals the
                // keyword index, because the history adapter uses positions as ids, and negative
                // ids are skipped.
                int targetPosition = (int) parent.getAdapter().getItemId(position);
                if (targetPosition >= 0) {
                    InputMethodManager imm =
                            (InputMethodManager) activity.searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the chosen keyword is added to history again
                    // and its results are opened.
                    imm.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
                    String keyWord = activity.historyAdapter.getKeyword(targetPosition);
                    activity.searchView.addHistory(keyWord);
                    activity.startActivity(SearchResultActivity.createIntent(activity, keyWord));
                }
            }
        }
    }
}

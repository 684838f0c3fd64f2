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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.widget.SearchView;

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
     * Leading and trailing spaces are dropped. A blank query shows a toast and starts nothing.
     */
    void search(String keyword) {
        String word = keyword.trim();

        if (TextUtils.isEmpty(word)) {
            showToastResource(R.string.message_input_search_word, 0);
        } else {
            // History is recorded before the result screen opens, so it is current on return.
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

    /**
     * layoutMask and historyList come from the activity layout, while searchView lives in the
     * separately inflated title panel.
     */
    private void setupListeners() {
        findViewById(R.id.layoutMask).setOnTouchListener(new SearchActivity$3(this));
        searchView.setOnSearchListener(new SearchActivity$4(this));

        historyList.setOnItemClickListener(new SearchActivity$5(this));
    }

    /**
     * Lets the fade-out listener reach the base back behaviour without re-entering the overridden
     * onBackPressed.
     */
    void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * Back does not finish at once. The keyboard is hidden, then after 40 ms the fade-out runs,
     * and only its end finishes the activity.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        searchView.postDelayed(new SearchActivity$2(this), 40);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ((View) findViewById(android.R.id.content).getParent()).setBackgroundColor(Color.TRANSPARENT);

        // The panel uses the search theme through a wrapper on the application context, not the
        // activity theme.
        Context newContext = new ContextThemeWrapper(getApplicationContext(), R.style.AppTheme_Search);
        searchPanel = LayoutInflater.from(newContext)
                .inflate(R.layout.panel_search, null);

        searchView = (SearchView) searchPanel.findViewById(R.id.searchView);
        // This screen lists history itself in historyList.
        searchView.setShowHistory(false);


        historyList = (ListView) findViewById(R.id.historyList);
        // The hint is added as a sibling of the list, and onStart shows exactly one of the two.
        emptyHint = getLayoutInflater().inflate(R.layout.layout_empty_hint, (ViewGroup) historyList.getParent(), false);
        emptyHint.setVisibility(View.GONE);
        ((ViewGroup) historyList.getParent()).addView(emptyHint, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        historyList.setHeaderDividersEnabled(true);
        historyList.setFooterDividersEnabled(true);
        View footView = LayoutInflater.from(this).inflate(R.layout.item_clean_history, historyList, false);
        // Selectable so taps on the clear-history footer reach the item click listener.
        historyList.addFooterView(footView, null, true);

        historyKeywords = new ArrayList<String>();
        // The adapter shares historyKeywords. Every change to the list must be followed by
        // notifyDataSetChanged.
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
        anim.setAnimationListener(new SearchActivity$1(this));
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
        // Reloaded on every start, so keywords added on the result screen appear on return.
        historyKeywords.clear();
        List<String> histories = SearchView.loadHistories(this);
        // loadHistories gives null when the stored text is not valid JSON.
        if (histories != null) {
            historyKeywords.addAll(histories);
        }
        historyAdapter.notifyDataSetChanged();
        emptyHint.setVisibility(historyKeywords.size() > 0 ? View.GONE : View.VISIBLE);
        historyList.setVisibility(historyKeywords.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onTitleRightClick() {
        search(searchView.getText().toString());
    }
}

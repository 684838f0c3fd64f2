/*
 * Adapts a list of keyword strings to the rows of a ListView, one text row per keyword. The list
 * is held by reference, so SearchActivity fills or clears it in place and then calls
 * notifyDataSetChanged, after which getCount and getView see the new contents.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;

import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchActivity$SearchHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<String> keywords;

    public SearchActivity$SearchHistoryAdapter(Context context, List<String> keywords) {
        inflater = LayoutInflater.from(context);
        this.keywords = keywords;
    }

    public String getKeyword(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to size-1, for
        // example 3 on a list of three keywords.
        return keywords.get(position);
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int i) {
        return getKeyword(i);
    }

    /**
     * The id is the position, so ids are not stable when the list changes.
     * SearchActivity.HistoryItemClickListener maps the id back to a keyword through it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchActivity$SearchHistoryAdapter$ViewHolder vh;
        // A new row is inflated and its holder stored as the tag only when there is no recycled
        // view; a recycled view reuses the holder in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_search_history, viewGroup, false);
            vh = new SearchActivity$SearchHistoryAdapter$ViewHolder();
            vh.keywordText = (TextView) view.findViewById(R.id.textKeyword);
            view.setTag(vh);
        } else {
            vh = (SearchActivity$SearchHistoryAdapter$ViewHolder) view.getTag();
        }


        String keyword = getKeyword(i);
        vh.keywordText.setText(keyword);

        return view;
    }


}

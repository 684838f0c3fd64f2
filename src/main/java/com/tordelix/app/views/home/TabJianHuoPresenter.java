/*
 * Pages through goods filtered by sex and keyword. setSex and setKeyword store a new value and
 * restart from page 1; a repeated value is ignored. endRefresh fetches currentPage after the base
 * class's paging step, mergeData joins pages in order, and an empty page marks the last one.
 * updateGoods copies want and have flags into the held data and redraws the view.
 */
package com.tordelix.app.views.home;

import android.text.TextUtils;

import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.api.JianHuoApi.Sex;
import com.tordelix.app.net.model.JHGoods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabJianHuoPresenter extends MvpLceLoadPresenter<MvpLceLoadView<JHGoods[]>, JHGoods[]> {

    private Sex sex;
    private String keyword;

    public void setSex(Sex sex) {
        // Sex starts null, so the first call always stores the value and reloads.
        if (this.sex == null || !this.sex.equals(sex)) {
            this.sex = sex;
            refresh();
        }
    }

    public void updateGoods(JHGoods goods) {
        if (data != null) {
            for (JHGoods get : data) {
                // Goods are matched on both source and sourceId; only the first match is updated
                // before the view is redrawn with the full data.
                if (TextUtils.equals(get.getSource(), goods.getSource())
                        && TextUtils.equals(get.getSourceId(), goods.getSourceId())) {
                    get.setWant(goods.isWant());
                    get.setHave(goods.isHave());
                    getView().showData(data);
                    break;
                }
            }
        }
    }

    public void setKeyword(String keyword) {
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
            refresh();
        }
    }

    protected boolean isEmptyGoods(JHGoods[] data) {
        return data == null || data.length == 0;
    }

    @Override
    protected JHGoods[] mergeData(JHGoods[] data1, JHGoods[] data2) {
        // Null arrays are skipped, so two nulls produce an empty array and one null returns a copy
        // of the other.
        List<JHGoods> sum = new ArrayList<JHGoods>();
        if (data1 != null) {
            sum.addAll(Arrays.asList(data1));
        }
        if (data2 != null) {
            sum.addAll(Arrays.asList(data2));
        }
        return sum.toArray(new JHGoods[sum.size()]);
    }

    @Override
    protected boolean checkLastPage(JHGoods[] data) {
        return isEmptyGoods((JHGoods[])data);
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh always asks for page 1, whatever currentPage holds.
        executeRequest(JianHuoApi.listGoodsBySex(sex, keyword, 1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(JianHuoApi.listGoodsBySex(sex, keyword, currentPage, this));
    }
}

package com.tordelix.app.views.comment;

import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.model.CommentGoodsList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages through the goods the user has received and may comment on. Pages are merged into one
 * CommentGoodsList, which keeps the page count of the newest page.
 */
public class CommentGoodsListPresenter extends MvpLceLoadPresenter<MvpLceLoadView<CommentGoodsList>, CommentGoodsList> {

    @Override
    protected CommentGoodsList mergeData(CommentGoodsList oldData, CommentGoodsList newData) {
        List<CommentGoodsList.CommentGoods> all = new ArrayList<>();
        if (oldData != null && oldData.getGoodses() != null) {
            all.addAll(Arrays.asList(oldData.getGoodses()));
        }
        CommentGoodsList merged = new CommentGoodsList();
        if (newData != null) {
            merged.setPageCount(newData.getPageCount());
            if (newData.getGoodses() != null) {
                all.addAll(Arrays.asList(newData.getGoodses()));
            }
        }
        merged.setGoodses(all.toArray(new CommentGoodsList.CommentGoods[all.size()]));
        return merged;
    }

    /**
     * An empty page ends the list, and so does reaching the page count, e.g. page 3 of 3.
     */
    @Override
    protected boolean checkLastPage(CommentGoodsList data) {
        return data == null || data.getGoodses() == null || data.getGoodses().length == 0
                || currentPage >= data.getPageCount();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Refresh always requests page 1.
        executeRequest(CommentApi.getCommentGoodsList(1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(CommentApi.getCommentGoodsList(currentPage, this));
    }
}

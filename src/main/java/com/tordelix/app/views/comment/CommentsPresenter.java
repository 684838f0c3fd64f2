/*
 * Loads a goods item's comments page by page and folds each page into the accumulated array.
 */
package com.tordelix.app.views.comment;

import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.model.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentsPresenter extends MvpLceLoadPresenter<CommentsPresenter$CommentsView, Comment[]> {

    private String goodsId;

    public CommentsPresenter(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Seeds the inherited data with comments the caller already has.
     */
    public CommentsPresenter(String goodsId, Comment[] data) {
        this.goodsId = goodsId;
        this.data = data;
    }

    protected boolean isEmpty(Comment[] data) {
        return (null == data || data.length == 0);
    }

    @Override
    protected Comment[] mergeData(Comment[] oldData, Comment[] data) {
        List<Comment> mergeComments = new ArrayList<Comment>();
        if (oldData != null) {
            mergeComments.addAll(Arrays.asList(oldData));
        }
        if (data != null) {
            mergeComments.addAll(Arrays.asList(data));
        }
        return mergeComments.toArray(new Comment[mergeComments.size()]);
    }

    @Override
    protected boolean checkLastPage(Comment[] data) {
        return isEmpty(data);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Refresh always asks for page 1, while endRefresh asks for the superclass's currentPage.
        executeRequest(CommentApi.getGoodsComments(goodsId, 1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(CommentApi.getGoodsComments(goodsId, currentPage, this));
    }

}

/*
 * Loads the user's comments page by page from CommentApi, leaving paging state and result delivery
 * to MvpLceLoadPresenter.
 */
package com.tordelix.app.views.comment;

import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.model.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCommentsPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Comment[]>, Comment[]> {

    protected boolean isEmpty(Comment[] comments){
        return comments == null || comments.length == 0;
    }

    /**
     * Joins the earlier pages and the new page in that order, treating null as empty; 10 held plus
     * 5 new gives 15, with the new ones last.
     */
    @Override
    protected Comment[] mergeData(Comment[] pre, Comment[] cur) {
        List<Comment> all = new ArrayList<>();
        if(pre != null){
            all.addAll(Arrays.asList(pre));
        }
        if(cur != null){
            all.addAll(Arrays.asList(cur));
        }
        return all.toArray(new Comment[all.size()]);
    }

    /**
     * A null or empty page is taken as the last page.
     */
    @Override
    protected boolean checkLastPage(Comment[] data) {
        return isEmpty(data);
    }

    @Override
    public void refresh() {
        super.refresh();
        executeRequest(CommentApi.getUserComments(1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(CommentApi.getUserComments(currentPage, this));
    }
}

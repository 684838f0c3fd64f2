/*
 * Contract the goods-comment presenter uses to read typed text, toggle progress, report errors and
 * signal successful submission.
 */
package com.tordelix.app.views.comment;

import com.tordelix.app.mvp.MvpView;

public interface CommentGoodsPresenter$CommentGoodsView extends MvpView {

    String getCommentText();

    void showProgress(String message, boolean force);

    void hideProgress();

    void showMessage(String msg);

    void showAlert(String title, String message);

    void onSubmitSucceeded();
}

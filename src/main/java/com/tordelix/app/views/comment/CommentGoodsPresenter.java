/*
 * Posts one comment on a goods item. submitComment reads the text from the attached view, shows
 * progress, builds the request with a callback, sets its retry policy and queues it on the
 * application's request queue. Every callback outcome hides progress first, then reports success,
 * shows an alert titled with the app name carrying the server message, or shows a short message.
 */
package com.tordelix.app.views.comment;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;

public class CommentGoodsPresenter extends MvpBasePresenter<CommentGoodsPresenter$CommentGoodsView> {

    private String goodsId;

    public CommentGoodsPresenter(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Must be called while a view is attached, because getView is dereferenced here before any
     * attachment check.
     */
    public void submitComment() {
        String text = getView().getCommentText();
        getView().showProgress("", false);
        Request request = CommentApi.postGoodsComment(goodsId, text, new RequestCallback<EmptyResult>() {

            @Override
            public void onSuccess(EmptyResult entity) {
                // The response can arrive after the screen has gone, so the view is touched only
                // if it is still attached.
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().onSubmitSucceeded();
                }
            }

            @Override
            public void onError(int errorNo, String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showAlert(getView().getContext().getString(R.string.app_name), errorMsg);
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.settings_personal_data_save_fail));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

}

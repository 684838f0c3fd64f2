/*
 * Loads and saves the user's personal-info form. refresh asks AccountApi for the saved info and
 * passes the presenter itself as the callback. saveUserInfo reads every field from the attached
 * view into a FillUserInfo and submits it. Replies touch the view only while it is still attached,
 * and the save shows a progress that one of its three callbacks dismisses.
 */
package com.tordelix.app.views.account;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.FillUserInfo;

/**
 * Loads the saved personal info into the form and saves the form. The save reply carries the coins
 * earned, which the view shows in its closing dialog.
 */
public class FillUserInfoPresenter extends MvpLcePresenter<FillUserInfoPresenter.FillUserInfoView, FillUserInfo> {
    public interface FillUserInfoView extends MvpLceView<FillUserInfo> {
        String getSex();

        String getAge();

        String getHeight();

        String getWeight();

        String getBustSize();

        String getWaistSize();

        String getOccupation();

        String getIncome();

        boolean hasBaby();

        String getBabySex();

        String getBabyAge();

        void showCoinDialog(int coinNum);
    }

    @Override
    public void refresh() {
        executeRequest(AccountApi.getPersonalInfo(this));
    }

    /**
     * Reads every field from the view and sends them. Baby sex and age go only with the has-baby
     * answer.
     */
    public void saveUserInfo() {
        // Values are sent exactly as the view returns them; no field is checked here.
        FillUserInfo info = new FillUserInfo();
        info.setSex(getView().getSex());
        info.setAge(getView().getAge());
        info.setHeight(getView().getHeight());
        info.setWeight(getView().getWeight());
        info.setBustSize(getView().getBustSize());
        info.setWaistSize(getView().getWaistSize());
        info.setOccupation(getView().getOccupation());
        info.setIncome(getView().getIncome());
        info.setHasBaby(getView().hasBaby());
        if (info.isHasBaby()) {
            info.setBabySex(getView().getBabySex());
            info.setBabyAge(getView().getBabyAge());
        }
        // The progress goes up only after the view has been read, and it cannot be cancelled by
        // the user.
        getView().showProgress("", false);
        Request request = AccountApi.submitPersonalInfo(info, new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer coinNum) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    // A null coin count from the server is shown as 0, so the dialog always gets a
                    // number.
                    getView().showCoinDialog(coinNum != null ? coinNum : 0);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(msg);
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    // The message is looked up through the view's context, which is why this stays
                    // inside the attached check.
                    getView().showMessage(getView().getContext().getString(2131100393));
                }
            }
        });
        // Uses VolleyHelp's shared retry policy rather than TordeLixApplication.getRetryPolicy.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}

/*
 * Screen operations that LoginPresenter calls from its request callbacks: a loading indicator, a
 * result flag, error and dialog text, a Weixin binding prompt, and closing the screen.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.mvp.MvpView;
import com.tordelix.app.net.model.LoginWeixinResult;

public abstract interface LoginPresenter$LoginView extends MvpView
{
  public abstract void showDialog(String title, String message);

  public abstract void showWeixinBinding(LoginWeixinResult.WeixinInfo weixinInfo);

  public abstract void showError(String message);

  public abstract void showLoading(String message, boolean cancelable);

  public abstract void showLoginResult(boolean success);

  public abstract void dismissLoading();

  public abstract void finishView();
}

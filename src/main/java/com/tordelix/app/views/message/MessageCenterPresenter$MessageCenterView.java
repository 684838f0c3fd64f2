package com.tordelix.app.views.message;

import com.tordelix.app.mvp.MvpView;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.MessageBadge;

import java.util.List;

public abstract interface MessageCenterPresenter$MessageCenterView
  extends MvpView
{
  public abstract void showBadge(MessageBadge badge);
  
  public abstract void showMessages(List<Message> messages);
}

/*
 * Adds name and avatar setters to MvpLceView<RankInfo>, the contract RankActivity implements for
 * rank data.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.RankInfo;

public abstract interface RankPresenter$RankView extends MvpLceView<RankInfo>
{
  public abstract void setName(String name);

  public abstract void setAvatar(String avatar);
}

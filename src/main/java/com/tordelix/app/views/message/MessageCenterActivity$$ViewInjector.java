package com.tordelix.app.views.message;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

public class MessageCenterActivity$$ViewInjector<T extends MessageCenterActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    View view = finder.findRequiredView(source, 2131558573, "method 'onItemClicked'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
      {
        target.onMessageClicked(position);
      }
    });
  }
  
  public void reset(T target) {}
}

/*
 * Binds RankActivity's seven view fields by resource id in inject and nulls them all in reset.
 * Each lookup uses findRequiredView, so a layout missing any id fails inside inject rather than at
 * first use. castView also checks that the view matches the field's type, and the quoted field
 * names label those failures. RankActivity calls inject right after setContentView, so the fields
 * are set before its other methods write to them.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.ui.RankRuleView;
import com.tordelix.app.widget.IndicatorProgress;

public class RankActivity$$ViewInjector<T extends RankActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.avatarView = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131558554, "field 'ivAvatar'"), 2131558554, "field 'ivAvatar'"));
    target.nameView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558555, "field 'tvName'"), 2131558555, "field 'tvName'"));
    target.pointsView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558684, "field 'tvPoints'"), 2131558684, "field 'tvPoints'"));
    target.pointExplainView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558685, "field 'tvPointExplain'"), 2131558685, "field 'tvPointExplain'"));
    target.pointWayView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558686, "field 'tvPointWay'"), 2131558686, "field 'tvPointWay'"));
    target.rankRuleView = ((RankRuleView)finder.castView((View)finder.findRequiredView(source, 2131558687, "field 'rankRuleView'"), 2131558687, "field 'rankRuleView'"));
    target.rankProgress = ((IndicatorProgress)finder.castView((View)finder.findRequiredView(source, 2131558683, "field 'rankProgress'"), 2131558683, "field 'rankProgress'"));
  }
  
  /**
   * A field added to inject also needs a null assignment here, so that reset leaves no view
   * reference behind.
   */
  public void reset(T target)
  {
    target.avatarView = null;
    target.nameView = null;
    target.pointsView = null;
    target.pointExplainView = null;
    target.pointWayView = null;
    target.rankRuleView = null;
    target.rankProgress = null;
  }
}

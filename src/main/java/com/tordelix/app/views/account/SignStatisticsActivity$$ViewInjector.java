/*
 * Binds the sign statistics screen's seven views by resource id into the activity's
 * package-private fields and attaches the sign-button and checkbox listeners; reset nulls all
 * seven fields.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SignStatisticsActivity$$ViewInjector<T extends SignStatisticsActivity> implements ButterKnife.Injector<T> {
    @Override // butterknife.ButterKnife.Injector
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        T t = (T) target;
        // findRequiredView fails with the quoted description if the view is absent, and castView
        // does the same for a wrong type.
        View view = finder.findRequiredView(source, 2131558750, "field 'mSignBtn' and method 'onSignClicked'");
        t.signButton = (Button) finder.castView(view, 2131558750, "field 'mSignBtn'");
        // Clicks on the sign button go through a debounced listener to activity.sign(), which asks
        // the presenter to sign.
        view.setOnClickListener(new SignButtonClickListener(this, t));
        View view2 = finder.findRequiredView(source, 2131558748, "field 'mCoinNumTv'");
        t.coinCountView = (TextView) finder.castView(view2, 2131558748, "field 'mCoinNumTv'");
        View view3 = finder.findRequiredView(source, 2131558749, "field 'mSignDaysTv'");
        t.signDaysView = (TextView) finder.castView(view3, 2131558749, "field 'mSignDaysTv'");
        View view4 = finder.findRequiredView(source, 2131558751, "field 'tvDate'");
        t.dateView = (TextView) finder.castView(view4, 2131558751, "field 'tvDate'");
        View view5 = finder.findRequiredView(source, 2131558752, "field 'cbRemind' and method 'onRemindChanged'");
        // The checkbox listener also fires when showData calls setChecked, so the presenter's
        // setRemind has to ignore unchanged values, which it does.
        t.remindCheckBox = (CheckBox) finder.castView(view5, 2131558752, "field 'cbRemind'");
        ((CompoundButton) view5).setOnCheckedChangeListener(new RemindCheckListener(this, t));
        View view6 = finder.findRequiredView(source, 2131558754, "field 'tvRules'");
        t.rulesView = (TextView) finder.castView(view6, 2131558754, "field 'tvRules'");
        // The calendar grid is only looked up here; the activity's onCreate sets its adapter.
        View view7 = finder.findRequiredView(source, 2131558753, "field 'gvCalendar'");
        t.calendarGrid = (GridView) finder.castView(view7, 2131558753, "field 'gvCalendar'");
    }

    @Override // butterknife.ButterKnife.Injector
    public void reset(T target) {
        T t = (T) target;
        // The listeners stay attached to the views; only the activity's references are dropped.
        t.signButton = null;
        t.coinCountView = null;
        t.signDaysView = null;
        t.dateView = null;
        t.remindCheckBox = null;
        t.rulesView = null;
        t.calendarGrid = null;
    }
}

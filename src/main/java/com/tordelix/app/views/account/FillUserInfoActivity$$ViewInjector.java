/*
 * Connects FillUserInfoActivity's view fields and click handlers to its inflated layout. inject
 * looks up each view by id, casts it to the field's type and stores it in the target, and attaches
 * click listeners that forward to the target's handlers. reset clears the same fields again but
 * leaves the click listeners on the views. inject must run after the layout is set, because every
 * lookup is required.
 */
package com.tordelix.app.views.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.R;

/**
 * Binds the @InjectView fields and @OnClick methods of FillUserInfoActivity, as ButterKnife's
 * processor would generate them.
 */
public class FillUserInfoActivity$$ViewInjector<T extends FillUserInfoActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, so the layout must
    // contain every id listed here.
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'onSexClicked'");
    target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
    // DebouncingOnClickListener ignores further clicks until the main thread has moved on, so a
    // quick double tap calls onSexClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSexClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_age, "field 'edtAge'");
    target.edtAge = finder.castView(view, R.id.edt_age, "field 'edtAge'");
    view = finder.findRequiredView(source, R.id.edt_height, "field 'edtHeight'");
    target.edtHeight = finder.castView(view, R.id.edt_height, "field 'edtHeight'");
    view = finder.findRequiredView(source, R.id.edt_weight, "field 'edtWeight'");
    target.edtWeight = finder.castView(view, R.id.edt_weight, "field 'edtWeight'");
    view = finder.findRequiredView(source, R.id.edt_bust_size, "field 'edtBustSize'");
    target.edtBustSize = finder.castView(view, R.id.edt_bust_size, "field 'edtBustSize'");
    view = finder.findRequiredView(source, R.id.edt_waist_size, "field 'edtWaistSize'");
    target.edtWaistSize = finder.castView(view, R.id.edt_waist_size, "field 'edtWaistSize'");
    view = finder.findRequiredView(source, R.id.edt_occupation, "field 'edtOccupation'");
    target.edtOccupation = finder.castView(view, R.id.edt_occupation, "field 'edtOccupation'");
    view = finder.findRequiredView(source, R.id.edt_income, "field 'edtIncome'");
    target.edtIncome = finder.castView(view, R.id.edt_income, "field 'edtIncome'");
    view = finder.findRequiredView(source, R.id.tv_baby, "field 'tvBaby' and method 'onBabyClicked'");
    target.tvBaby = finder.castView(view, R.id.tv_baby, "field 'tvBaby'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBabyClicked();
      }
    });
    // Stored as a plain View with no cast, so any view type in the layout fits this field and
    // babyAge.
    view = finder.findRequiredView(source, R.id.baby_sex, "field 'babySex'");
    target.babySex = view;
    view = finder.findRequiredView(source, R.id.tv_baby_sex, "field 'tvBabySex' and method 'onBabySexClicked'");
    target.tvBabySex = finder.castView(view, R.id.tv_baby_sex, "field 'tvBabySex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBabySexClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.baby_age, "field 'babyAge'");
    target.babyAge = view;
    view = finder.findRequiredView(source, R.id.edt_baby_age, "field 'edtBabyAge'");
    target.edtBabyAge = finder.castView(view, R.id.edt_baby_age, "field 'edtBabyAge'");
    // The save button gets a click handler but no field, so reset has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override public void reset(T target) {
    // Only the fields are cleared; the views still hold their listeners, and those listeners refer
    // to the target.
    target.tvSex = null;
    target.edtAge = null;
    target.edtHeight = null;
    target.edtWeight = null;
    target.edtBustSize = null;
    target.edtWaistSize = null;
    target.edtOccupation = null;
    target.edtIncome = null;
    target.tvBaby = null;
    target.babySex = null;
    target.tvBabySex = null;
    target.babyAge = null;
    target.edtBabyAge = null;
  }
}

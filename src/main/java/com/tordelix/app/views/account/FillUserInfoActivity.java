/*
 * Screen where the user fills in a profile form: sex, age, body sizes, occupation, income and
 * optional baby details, driven by an MVP presenter. Loaded data arrives in showData, which fills
 * the views through showInfo, and the getter methods expose the form's raw text to the presenter.
 * Sex and has-baby answers change only through SimpleSelectionDialog listeners, which write
 * straight into the package-visible view fields. onSaveClicked checks required fields in a fixed
 * order before asking the presenter to save, and showCoinDialog ends the screen with a coin-count
 * result.
 */
package com.tordelix.app.views.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.FillUserInfo;
import com.tordelix.app.ui.SimpleSelectionDialog;
import com.tordelix.app.widget.CustomDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FillUserInfoActivity extends MvpLceActivity<FillUserInfo, FillUserInfoPresenter.FillUserInfoView, FillUserInfoPresenter>
    implements FillUserInfoPresenter.FillUserInfoView {

  @InjectView(R.id.tv_sex)
  TextView tvSex;
  @InjectView(R.id.edt_age)
  EditText edtAge;
  @InjectView(R.id.edt_height)
  EditText edtHeight;
  @InjectView(R.id.edt_weight)
  EditText edtWeight;
  @InjectView(R.id.edt_bust_size)
  EditText edtBustSize;
  @InjectView(R.id.edt_waist_size)
  EditText edtWaistSize;
  @InjectView(R.id.edt_occupation)
  EditText edtOccupation;
  @InjectView(R.id.edt_income)
  EditText edtIncome;

  /**
   * These fields are package-visible so the selection listeners can update them directly. babySex
   * and babyAge are the rows hidden when there is no baby.
   */
  @InjectView(R.id.tv_baby)
  TextView tvBaby;
  @InjectView(R.id.baby_sex)
  View babySex;
  @InjectView(R.id.tv_baby_sex)
  TextView tvBabySex;
  @InjectView(R.id.baby_age)
  View babyAge;
  @InjectView(R.id.edt_baby_age)
  TextView edtBabyAge;

  @Override
  public String getIncome() {
    return edtIncome.getText().toString();
  }

  /**
   * The has-baby answer exists only as tvBaby's text. It is compared with the same resource string
   * that the listener and showInfo set when the baby rows are shown.
   */
  @Override
  public boolean hasBaby() {
    String b = tvBaby.getText().toString();
    return getString(2131099869).equals(b);
  }

  @Override
  public String getBabySex() {
    return tvBabySex.getText().toString();
  }

  @Override
  public String getBabyAge() {
    return edtBabyAge.getText().toString();
  }

  /**
   * TextUtils.isEmpty treats null as empty, so null or empty model values become "" and null never
   * reaches setText.
   */
  public void showInfo(FillUserInfo info) {
    tvSex.setText(!TextUtils.isEmpty(info.getSex()) ? info.getSex() : "");
    edtAge.setText(!TextUtils.isEmpty(info.getAge()) ? info.getAge() : "");
    edtHeight.setText(!TextUtils.isEmpty(info.getHeight()) ? info.getHeight() : "");
    edtWeight.setText(!TextUtils.isEmpty(info.getWeight()) ? info.getWeight() : "");
    edtBustSize.setText(!TextUtils.isEmpty(info.getBustSize()) ? info.getBustSize() : "");
    edtWaistSize.setText(!TextUtils.isEmpty(info.getWaistSize()) ? info.getWaistSize() : "");
    edtOccupation.setText(!TextUtils.isEmpty(info.getOccupation()) ? info.getOccupation() : "");
    edtIncome.setText(!TextUtils.isEmpty(info.getIncome()) ? info.getIncome() : "");
    // Baby sex and age are filled only in the has-baby case. Otherwise the rows are hidden and any
    // earlier text in them is left in place.
    if (info.isHasBaby()) {
      tvBaby.setText(2131099869);
      babySex.setVisibility(View.VISIBLE);
      babyAge.setVisibility(View.VISIBLE);
      tvBabySex.setText(
          !TextUtils.isEmpty(info.getBabySex()) ? info.getBabySex() : "");
      edtBabyAge.setText(!TextUtils.isEmpty(info.getBabyAge()) ? info.getBabyAge() : "");
    } else {
      tvBaby.setText(2131099865);
      babySex.setVisibility(View.GONE);
      babyAge.setVisibility(View.GONE);
    }
  }

  @Override
  public void showData(FillUserInfo data) {
    FillUserInfo info = (FillUserInfo) data;
    showInfo(info);
  }

  @Override
  protected FillUserInfoPresenter createPresenter() {
    return newPresenter();
  }

  @Override
  public void showCoinDialog(int coinNum) {
    // Back-cancel and outside touch are disabled, so the user leaves through the positive button,
    // whose listener returns coinNum to the caller.
    new CustomDialog.Builder(this)
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setMessage(2131099888)
        .setPositiveButton(2131100468, new CoinResultListener(this, coinNum))
        .show();
  }

  @OnClick(R.id.tv_sex)
  void onSexClicked() {
    final String[] sexArray = getResources().getStringArray(2131427332);
    String sex = tvSex.getText().toString();
    // Stays -1 when the current text matches no entry, for example an empty field on first load.
    // It is passed unchanged to the dialog as the initial selection.
    int index = -1;
    for (int i = 0; i < sexArray.length; i++) {
      if (sexArray[i].equals(sex)) {
        index = i;
        break;
      }
    }

    new SimpleSelectionDialog(this,
        getString(2131099887),
        sexArray,
        index,
        new SexSelectedListener(this, sexArray))
        .show();
  }

  @OnClick(R.id.tv_baby)
  void onBabyClicked() {
    final String[] yesNoArray = getResources().getStringArray(2131427331);
    String has = tvBaby.getText().toString();
    // Unlike the sex pickers, this defaults to 0, so unmatched text preselects the first entry,
    // which BabyHasSelectedListener treats as having a baby.
    int index = 0;
    for (int i = 0; i < yesNoArray.length; i++) {
      if (yesNoArray[i].equals(has)) {
        index = i;
        break;
      }
    }

    new SimpleSelectionDialog(this,
        getString(2131099868),
        yesNoArray,
        index,
        new BabyHasSelectedListener(this))
        .show();
  }

  @OnClick(R.id.tv_baby_sex)
  void onBabySexClicked() {
    final String[] sexArray = getResources().getStringArray(2131427332);
    String sex = tvBabySex.getText().toString();
    // Same lookup as onSexClicked but against tvBabySex, so the dialog opens at the current baby
    // sex or at -1.
    int index = -1;
    for (int i = 0; i < sexArray.length; i++) {
      if (sexArray[i].equals(sex)) {
        index = i;
        break;
      }
    }

    new SimpleSelectionDialog(this,
        getString(2131099867),
        sexArray,
        index,
        new BabySexSelectedListener(this, sexArray))
        .show();
  }

  @Override
  protected void onTitleBackClick() {
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setContentView must come before ButterKnife.inject, which looks up the @InjectView ids in
    // the inflated layout. Called earlier, every view field would stay null.
    setContentView(2130903078);
    setTitle(2131099880);
    setTitleBadge(2130837777, 2130837566);
    ButterKnife.inject(this);
  }

  @OnClick(R.id.btn_save)
  void onSaveClicked() {
    final String[] sexArray = getResources().getStringArray(2131427332);
    // A set of the valid sex strings lets both sex checks reject text that is not a real choice,
    // such as an empty field.
    final Set<String> SEX_SET = new HashSet<>();
    SEX_SET.addAll(Arrays.asList(sexArray));
    // Checks run top to bottom and only the first failure is shown. With sex and age both missing,
    // the user sees just the sex message.
    if (!SEX_SET.contains(tvSex.getText().toString())) { // 必填
      showMessage(getString(2131099886));
    } else if (TextUtils.isEmpty(edtAge.getText())) { // 必填
      showMessage(getString(2131099860));
    } else if (TextUtils.isEmpty(edtHeight.getText())) { // 必填
      showMessage(getString(2131099874));
    } else if (TextUtils.isEmpty(edtWeight.getText())) { // 必填
      showMessage(getString(2131099892));
    } else if (TextUtils.isEmpty(edtBustSize.getText())) { // 必填
      showMessage(getString(2131099871));
    } else if (TextUtils.isEmpty(edtWaistSize.getText())) { // 必填
      showMessage(getString(2131099889));
    } else if (TextUtils.isEmpty(edtIncome.getText())) { // 必填
      showMessage(getString(2131099877));
    } else if (babySex.getVisibility() == View.VISIBLE // 有孩子，必填年龄
        && TextUtils.isEmpty(edtBabyAge.getText())) {
      // Reached only when the baby rows are visible, meaning BabyHasSelectedListener or showInfo
      // picked the has-baby case, and the baby age is still empty.
      showMessage(getString(2131099866));
    } else if (babyAge.getVisibility() == View.VISIBLE // 有孩子，必填性别
        && !SEX_SET.contains(tvBabySex.getText().toString())) {
      showMessage(getString(2131099863));
    } else {
      ((FillUserInfoPresenter) presenter).saveUserInfo();
    }
  }

  /**
   * createPresenter delegates here, so a subclass can override this method to supply a different
   * presenter.
   */
  protected FillUserInfoPresenter newPresenter() {
    return new FillUserInfoPresenter();
  }

  /**
   * Getters return the raw view text without trimming. Validation happens only in onSaveClicked
   * before the save call.
   */
  @Override
  public String getSex() {
    return tvSex.getText().toString();
  }

  @Override
  public String getAge() {
    return edtAge.getText().toString();
  }

  @Override
  public String getHeight() {
    return edtHeight.getText().toString();
  }

  @Override
  public String getWeight() {
    return edtWeight.getText().toString();
  }

  @Override
  public String getBustSize() {
    return edtBustSize.getText().toString();
  }

  @Override
  public String getWaistSize() {
    return edtWaistSize.getText().toString();
  }

  @Override
  public String getOccupation() {
    return edtOccupation.getText().toString();
  }
}

/*
 * Password form that runs in one of two modes chosen by the intent action: changing an existing
 * password or setting one for the first time. The activity is the passive view for
 * ModifyPasswordPresenterImpl. It forwards lifecycle calls and the submit click to the presenter,
 * hands back the three field values on request, and shows whatever the presenter reports, from
 * field errors to finishing on success. Start it only through createModifyIntent or
 * createSetIntent, since onCreate rejects any other action.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.presenters.ModifyPasswordPresenter;
import com.tordelix.app.presenters.ModifyPasswordPresenterImpl;

public class ModifyPasswordActivity extends BaseNetActivity implements View.OnClickListener, ModifyPasswordView {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button findPasswordButton;
	private TextView messageView;
	
	private ModifyPasswordPresenter presenter;
	
	public static Intent createModifyIntent(Context context) {
		Intent intent = new Intent(context, ModifyPasswordActivity.class);
		intent.setAction("intent.action.modify_password");
		return intent;
	}
	
	public static Intent createSetIntent(Context context) {
		Intent intent = new Intent(context, ModifyPasswordActivity.class);
		intent.setAction("intent.action.set_password");
		return intent;
	}
	
	@Override
	protected void onTitleBackClick() {
		super.onBackPressed();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling the dialog also ends the presenter's work through onDestroy.
		presenter.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_find_password:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.button_finish:
			presenter.submit();
			break;
		default:
			break;
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903091);
		findPasswordButton = (Button) findViewById(R.id.button_find_password);
		int mode = 0;
		String action = getIntent().getAction();
		// Modify mode (0) offers a way into FindPasswordActivity; set mode (1) hides that button.
		// Any other or missing action throws, so the screen cannot open without one of the two
		// factory intents.
		if ("intent.action.modify_password".equals(action)) {
			setTitle(2131099979);
			mode = 0;
			findPasswordButton.setVisibility(View.VISIBLE);
			findPasswordButton.setOnClickListener(this);
		} else if ("intent.action.set_password".equals(action)) {
			mode = 1;
			setTitle(2131100214);
			findPasswordButton.setVisibility(View.GONE);
		} else {
			throw new IllegalArgumentException("invalid action to start ModifyPasswordActivity.");
		}
		// The presenter is built before the inputs below are looked up, so its constructor must
		// not touch them; presenter.onCreate runs last, once every view is bound.
		presenter = new ModifyPasswordPresenterImpl(this.getApplicationContext(), this, mode);
		setTitleBarMargins(2130837777, 2130837566);
		
		messageView = (TextView) findViewById(R.id.textview_message);
		oldPasswordInput = (EditText) findViewById(R.id.editview_old_password);
		newPasswordInput = (EditText) findViewById(R.id.editview_new_password);
		confirmPasswordInput = (EditText) findViewById(R.id.editview_confirm_password);
		findViewById(R.id.button_finish).setOnClickListener(this);
		presenter.onCreate();
	}
	
	@Override
	protected void onPause() {
		// The presenter is paused before the activity and, in onStop, stopped before it, mirroring
		// onResume and onStart, where the activity goes first.
		presenter.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		presenter.onStart();
	}
	
	@Override
	protected void onStop() {
		presenter.onStop();
		super.onStop();
	}

	@Override
	public String getOldPassword() {
		return oldPasswordInput.getText().toString();
	}

	@Override
	public void setOldPasswordVisible(boolean visible) {
		oldPasswordInput.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void showAccount(String account) {
		messageView.setText(getString(2131100399, account));
	}

	@Override
	public String getNewPassword() {
		return newPasswordInput.getText().toString();
	}

	@Override
	public String getConfirmPassword() {
		return confirmPasswordInput.getText().toString();
	}

	@Override
	public void onPasswordChanged() {
		finish();
	}

	public void showProgress() {
	}

	@Override
	public void hideProgress() {
		// Closes the progress shown by the base activity.
		dismissProgress();
	}

	@Override
	public void initView() {
		// The fields are bound in onCreate before the presenter is created; the base container
		// starts hidden, so the form is shown here.
		showContent();
	}

	@Override
	public void enableSubmit() {
		// Submit is enabled only when the presenter asks for it; until then the button keeps
		// whatever state the layout gives it.
		findViewById(R.id.button_finish).setEnabled(true);
	}

	@Override
	public void showOldPasswordEmpty() {
		// Each error callback marks its own field and moves focus there, so the user lands on the
		// input to correct.
		oldPasswordInput.setError(getString(2131099977));
		oldPasswordInput.requestFocus();
	}

	@Override
	public void showNewPasswordEmpty() {
		newPasswordInput.setError(getString(2131099975));
		newPasswordInput.requestFocus();
	}
	
	@Override
	public void showPasswordInvalid() {
		newPasswordInput.setError(getString(2131100405));
		newPasswordInput.requestFocus();
	}

	@Override
	public void showConfirmEmpty() {
		confirmPasswordInput.setError(getString(2131099974));
		confirmPasswordInput.requestFocus();
	}

	@Override
	public void showPasswordMismatch() {
		confirmPasswordInput.setError(getString(2131099976));
		confirmPasswordInput.requestFocus();
	}
}

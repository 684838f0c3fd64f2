/*
 * A login screen with two modes, selected by a radio group: phone number plus verification code,
 * and username plus password. onCreate reads an optional login flag from the intent, looks up the
 * views and binds the listeners, then checks the radio button for the login type saved in
 * CustomResult. onClick checks the fields for the pressed button, shows a progress dialog and
 * hands the request to AccountApi with a callback built around this activity. The public methods
 * updateCountdown, setVerifyCodeEnabled and returnToCaller let other objects that hold this
 * activity drive the resend button and close the screen.
 */
package com.tordelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.net.AccountApi;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.LoginType;
import com.tordelix.app.utils.PhoneUtils;

public class LoginActivity extends BaseActivity2 implements View.OnClickListener{
	LoginEventHandler eventHandler;
	/**
	 * Starts at 0 and is replaced only when the intent carries "extra.login_flag"; a value of 1
	 * hides the mode radio group in onCreate.
	 */
	private int loginFlag = 0;
	private RadioGroup radioGroup;
	View phoneContent;
	View usernameContent;
	EditText phoneEdit;
	EditText usernameEdit;
	private EditText verifyCodeEdit;
	private EditText passwordEdit;
	private Button verifyCodeButton;
	SettingsHelper settingsHelper;
	
	/**
	 * Needs radioGroup to be assigned first, so onCreate calls it only after the lookup. A tap on
	 * the root "content" view goes to onClick, which treats it as back.
	 */
	private void bindListeners() {
		radioGroup.setOnCheckedChangeListener(new LoginTypeListener(this));
		
		findViewById(R.id.content).setOnClickListener(this);
	}
	
	/**
	 * Copies the username into the phone field only when the phone field is empty and the username
	 * passes either PhoneUtils check. All of the copied text is selected, so the next keystroke
	 * replaces it. If the phone field already holds "123", nothing changes.
	 */
	final void fillPhoneFromUsername() {
		if (phoneEdit.getText().length() != 0) {
			return ;
		}
		if (usernameEdit.getText().length() > 0) {
			String username = usernameEdit.getText().toString();
			if (PhoneUtils.isPhoneNumber(username) || PhoneUtils.isPhoneLike(username)) {
				phoneEdit.setText(username);
				phoneEdit.setSelection(0, phoneEdit.length());
			}
		}
	}
	
	/**
	 * This is the reverse copy, and it does no format check: any non-empty phone text fills an
	 * empty username field and is selected whole.
	 */
	final void fillUsernameFromPhone() {
		if (usernameEdit.getText().length() != 0) {
			return ;
		}
		if (phoneEdit.getText().length() > 0) {
			String username = phoneEdit.getText().toString();
			usernameEdit.setText(username);
			usernameEdit.setSelection(0, usernameEdit.length());
		}
	}
	
	/**
	 * A value of zero or less restores the plain "get code" label. Otherwise the milliseconds are
	 * divided down to whole seconds and passed as the format argument, so 59999 ms shows 59.
	 */
	public void updateCountdown(long millisUntilFinished) {
		if (millisUntilFinished <= 0) {
			verifyCodeButton.setText(getResources().getString(R.string.str_get_verify_code));
			return ;
		}
		
		long second = millisUntilFinished / 1000;
		
		verifyCodeButton.setText(getResources().getString(R.string.str_get_verify_code_re_send, second));
	}
	
	public void setVerifyCodeEnabled(boolean enabled) {
		verifyCodeButton.setEnabled(enabled);
	}
	
	/**
	 * A forwarded intent in "extra.login_to_intent" takes priority. Otherwise the activity's own
	 * intent is reused with its class switched to the named class, so all of its extras travel
	 * along. An unknown class name is only printed. In every case the result is set to RESULT_OK
	 * and the screen finishes, even when nothing new was started.
	 */
	public void returnToCaller() {
		Intent intent = getIntent();
		
		if (intent.hasExtra("extra.login_to_intent")) {
			startActivity((Intent)intent.getParcelableExtra("extra.login_to_intent"));
		} else {
			String className = null;
			
			if (intent.hasExtra("extra.login_next_activity_class")) {
				className = intent.getStringExtra("extra.login_next_activity_class");
			}
			
			if (className != null) {
				try {
					intent.setClass(this, Class.forName(className));
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		setResult(RESULT_OK);
		finish();
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The phone must be non-empty and pass isPhoneNumber. This is stricter than
		// fillPhoneFromUsername, which also accepts isPhoneLike.
		case R.id.login_bt_getverifycode:
			String phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				phoneEdit.setError(getString(R.string.str_phone_empty));
				phoneEdit.requestFocus();
				return ;
			}
			
			if (!PhoneUtils.isPhoneNumber(phone)) {
				phoneEdit.setError(getString(R.string.str_phone_pattern_error));
				phoneEdit.requestFocus();
				return ;
			}
			
			showProgressDialog(getString(R.string.str_progress_message), false);
			
			AccountApi.requestVerifyCode(phone, new VerifyCodeCallback(LoginActivity.this));
			
			break;
			
		// The checks run in on-screen order, phone and then code, so the error and focus land on
		// the first bad field.
		case R.id.login_bt_commit:
			phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				phoneEdit.setError(getString(R.string.str_phone_empty));
				phoneEdit.requestFocus();
				return ;
			}
			
			if (!PhoneUtils.isPhoneNumber(phone)) {
				phoneEdit.setError(getString(R.string.str_phone_pattern_error));
				phoneEdit.requestFocus();
				return ;
			}
			
			String verifyCode = verifyCodeEdit.getText().toString();
			if (TextUtils.isEmpty(verifyCode)) {
				verifyCodeEdit.setError(getString(R.string.str_verify_code_empty));
				verifyCodeEdit.requestFocus();
				return ;
			}
			
			showProgressDialog(getString(R.string.str_progress_message), false);
			
			// The phone is passed to the callback as well, together with this activity.
			AccountApi.loginByPhone(phone, verifyCode, new PhoneLoginCallback(LoginActivity.this, phone));
			break;
			
		// Password login checks only that both fields are non-empty; there is no format check.
		case R.id.login_bt_login:
			String username = usernameEdit.getText().toString();
			if (TextUtils.isEmpty(username)) {
				usernameEdit.setError(getString(R.string.str_account_empty));
				usernameEdit.requestFocus();
				return ;
			}
			
			String password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(password)) {
				passwordEdit.setError(getString(R.string.str_password_empty));
				passwordEdit.requestFocus();
				return ;
			}
			
			showProgressDialog(getString(R.string.str_progress_message), false);
			
			AccountApi.loginByPassword(username, password, new PasswordLoginCallback(LoginActivity.this, username));
			break;
			
		case R.id.content:
			onBackPressed();
			break;
			
		// The register and find-password pages open in WebViewActivity with a URL and title, and
		// the login screen finishes instead of staying beneath them.
		case R.id.login_bt_go_regeister:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://m.shop.example/register/");
			intent.putExtra("title", getString(R.string.register));
			startActivity(intent);
			finish();
			
			break;
			
		case R.id.login_bt_go_findpassword:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://m.shop.example/forget_password/");
			intent.putExtra("title", getString(R.string.str_login_btn_find_password));
			startActivity(intent);
			finish();
			
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// The flag is read before the layout is set, because it decides whether the radio group is
		// hidden.
		if (intent.hasExtra("extra.login_flag")) {
			loginFlag = intent.getIntExtra("extra.login_flag", 1);
		} 
		
		setContentView(R.layout.activity_login);
		
		eventHandler = new LoginEventHandler(this);
		
		radioGroup = (RadioGroup) findViewById(R.id.login_radio);
		
		if (loginFlag == 1) {
			radioGroup.setVisibility(View.GONE);
		}
		
		// The radio group listener is bound before any radio button is checked at the end of
		// onCreate. Checking a button in a RadioGroup fires its listener, so every view is looked
		// up before that point.
		bindListeners();
		
		phoneContent = findViewById(R.id.login_content_phone);
		usernameContent = findViewById(R.id.login_content_username);
		findViewById(R.id.login_bt_commit).setOnClickListener(this);
		
		verifyCodeButton = (Button) findViewById(R.id.login_bt_getverifycode);
		verifyCodeButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.login_et_phone);
		verifyCodeEdit = (EditText) findViewById(R.id.login_et_verifycode);
		
		findViewById(R.id.login_bt_login).setOnClickListener(this);
		findViewById(R.id.login_bt_go_regeister).setOnClickListener(this);
		findViewById(R.id.login_bt_go_findpassword).setOnClickListener(this);
		
		usernameEdit = (EditText) findViewById(R.id.login_et_username);
		passwordEdit = (EditText) findViewById(R.id.login_et_password);
		
		CustomResult result = new CustomResult();
		
		// A missing saved type falls back to DEFAULT. Only PHONE_VERIFY and PASSWORD check a
		// button; any other type leaves the layout's initial selection.
		LoginType type = result.load(this).getLoginType();
		
		if (type == null) {
			type = LoginType.DEFAULT;
		}
		
		switch (type) {
		case PHONE_VERIFY:
			((RadioButton) findViewById(R.id.login_radio_phone)).setChecked(true);
			break;
			
		case PASSWORD:
			((RadioButton) findViewById(R.id.login_radio_username)).setChecked(true);
			break;
		}
		
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Flushes WebView cookies to storage through CookieSyncManager when the screen is
		// destroyed.
		CookieSyncManager.getInstance().sync();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent's pause and resume calls are paired in onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}

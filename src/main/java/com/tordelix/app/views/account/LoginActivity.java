/*
 * Runs the login screen. A radio group switches between the phone-and-code and the
 * account-and-password panels, a Weixin button starts a Weixin login, and a fourth panel binds an
 * unbound Weixin account to a phone. Phone, password and Weixin-code logins are handed to
 * LoginPresenter, which answers through the LoginPresenter$LoginView methods at the end. The
 * Weixin binding and its code request go straight to a LoginInteractor. The Weixin code arrives as
 * a sticky EventBus event. finishView is where a login ends: it starts any stored target intent
 * and finishes with RESULT_OK.
 */
package com.tordelix.app.views.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.event.WeixinLoginEvent;
import com.tordelix.app.models.LoginInteractor;
import com.tordelix.app.models.LoginInteractorImpl;
import com.tordelix.app.mvp.MvpActivity;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.LoginWeixinResult;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.FindPasswordActivity;
import com.tordelix.app.widget.VerifyCodeButton;
import com.tordelix.app.wxapi.WeixinHelper;

import de.greenrobot.event.EventBus;

/**
 * Login by phone and verification code, by account and password, or by Weixin. A Weixin account
 * that is not bound yet is bound to a phone here first. After a login the screen starts the intent
 * it was given in "extra.login_to_intent", if any, and finishes with RESULT_OK. It also leads to
 * registration and password recovery.
 */
public class LoginActivity extends MvpActivity<LoginPresenter$LoginView, LoginPresenter>
        implements LoginPresenter$LoginView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for RegisterActivity, matched in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 1;

    private RadioGroup modeGroup;
    private View phonePanel;
    private View passwordPanel;
    private View weixinBindPanel;
    private View weixinButton;

    private EditText phoneEdit;
    private EditText codeEdit;
    private VerifyCodeButton getCodeButton;
    private EditText accountEdit;
    private EditText passwordEdit;

    private TextView weixinBindHintView;
    private EditText weixinPhoneEdit;
    private EditText weixinCodeEdit;
    private VerifyCodeButton weixinCodeButton;

    /**
     * The Weixin account waiting to be bound to a phone; null until the server reports it unbound.
     */
    private LoginWeixinResult.WeixinInfo weixinInfo;
    /**
     * Made in onCreate; its requests are cancelled in onDestroy.
     */
    private LoginInteractor loginInteractor;

    /**
     * The intent to start: the target itself when the user is logged in already, otherwise the
     * login screen, which goes on to the target after the login.
     */
    public static Intent createIntent(Context context, Intent target) {
        if (LoginUtils.isLoggedIn()) {
            return target;
        }
        return buildLoginIntent(context, target);
    }

    /**
     * The login screen, going on to target after the login.
     */
    public static Intent buildLoginIntent(Context context, Intent target) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The target travels as a Parcelable extra, and finishView reads it back under the same
        // key.
        intent.putExtra("extra.login_to_intent", target);
        return intent;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_title);
        setTitleBadge(R.drawable.ic_back, R.drawable.bg_actionbar_item);

        modeGroup = (RadioGroup) findViewById(R.id.rg_login_mode);
        phonePanel = findViewById(R.id.layout_login_phone);
        passwordPanel = findViewById(R.id.layout_login_password);
        weixinBindPanel = findViewById(R.id.layout_login_weixin_bind);
        weixinButton = findViewById(R.id.btn_login_weixin);

        phoneEdit = (EditText) findViewById(R.id.edt_login_phone);
        codeEdit = (EditText) findViewById(R.id.edt_login_code);
        getCodeButton = (VerifyCodeButton) findViewById(R.id.btn_login_get_code);
        accountEdit = (EditText) findViewById(R.id.edt_login_account);
        passwordEdit = (EditText) findViewById(R.id.edt_login_password);

        weixinBindHintView = (TextView) findViewById(R.id.tv_login_weixin_bind_hint);
        weixinPhoneEdit = (EditText) findViewById(R.id.edt_login_weixin_phone);
        weixinCodeEdit = (EditText) findViewById(R.id.edt_login_weixin_code);
        weixinCodeButton = (VerifyCodeButton) findViewById(R.id.btn_login_weixin_get_code);

        // The eight clickable views share onClick, which tells them apart by id; the radio group
        // alone uses onCheckedChanged.
        modeGroup.setOnCheckedChangeListener(this);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_login_phone).setOnClickListener(this);
        findViewById(R.id.btn_login_password).setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        findViewById(R.id.btn_login_register).setOnClickListener(this);
        findViewById(R.id.btn_login_find_password).setOnClickListener(this);
        weixinCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_login_weixin_bind).setOnClickListener(this);

        // Within this screen the interactor serves only the Weixin binding and its code; the other
        // logins go through the presenter.
        loginInteractor = new LoginInteractorImpl();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled and both countdowns stopped before the activity goes.
        loginInteractor.cancelRequests();
        getCodeButton.stopCountdown();
        weixinCodeButton.stopCountdown();
        super.onDestroy();
    }

    @Override
    protected void onTitleBackClick() {
        // The title's back badge behaves like the system back key and leaves without setting
        // RESULT_OK.
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the phone button shows the password panel, so the group needs
        // just these two choices.
        boolean byPhone = checkedId == R.id.rb_login_phone;
        phonePanel.setVisibility(byPhone ? View.VISIBLE : View.GONE);
        passwordPanel.setVisibility(byPhone ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_get_code: {
                // readPhone marks the field itself on bad input, so a null result only has to end
                // the click.
                String phone = readPhone(this, phoneEdit);
                if (phone != null) {
                    presenter.loginByToken(phone);
                }
                break;
            }
            case R.id.btn_login_phone: {
                String phone = readPhone(this, phoneEdit);
                // The code is read only when the phone passed, so just the first bad field is
                // marked and focused.
                String code = phone != null ? readCode(this, codeEdit) : null;
                if (code != null) {
                    presenter.loginByPassword(phone, code);
                }
                break;
            }
            case R.id.btn_login_password: {
                // The account is trimmed but the password is not, so spaces in a password are kept
                // as typed.
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    accountEdit.setError(getString(R.string.account_account_empty));
                    accountEdit.requestFocus();
                } else if (TextUtils.isEmpty(password)) {
                    passwordEdit.setError(getString(R.string.account_password_empty));
                    passwordEdit.requestFocus();
                } else {
                    // Both fields are required; the first empty one is marked and focused, and
                    // nothing is sent.
                    presenter.loginWithCredentials(account, password);
                }
                break;
            }
            case R.id.btn_login_weixin:
                // Without the Weixin app the helper shows a toast and posts a failed
                // WeixinLoginEvent; otherwise the code comes back in a WeixinLoginEvent.
                WeixinHelper.loginWithWeixin(this);
                break;
            case R.id.btn_login_register:
                // Started for a result so that a finished registration can end this screen too.
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.btn_login_find_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.btn_login_weixin_get_code: {
                String phone = readPhone(this, weixinPhoneEdit);
                if (phone != null) {
                    // The bind code is requested through the interactor, not the presenter, unlike
                    // the login code above.
                    requestWeixinBindCode(phone);
                }
                break;
            }
            case R.id.btn_login_weixin_bind: {
                String phone = readPhone(this, weixinPhoneEdit);
                String code = phone != null ? readCode(this, weixinCodeEdit) : null;
                if (code != null) {
                    bindWeixin(phone, code);
                }
                break;
            }
        }
    }

    /**
     * The phone in the field, or null after marking the field when it is empty or not a phone.
     * FindPasswordActivity reads its phone and code this way too.
     */
    public static String readPhone(Context context, EditText edit) {
        String phone = edit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            edit.setError(context.getString(R.string.account_phone_empty));
            edit.requestFocus();
            return null;
        }
        // For example, an empty field gets the empty-phone error and never reaches isPhoneValid,
        // while a non-empty one that fails isPhoneValid gets the invalid-phone error.
        if (!LoginUtils.isPhoneValid(phone)) {
            edit.setError(context.getString(R.string.account_phone_invalid));
            edit.requestFocus();
            return null;
        }
        return phone;
    }

    /**
     * The code in the field, or null after marking the field when it is empty.
     */
    public static String readCode(Context context, EditText edit) {
        // Only emptiness is checked; the code's length and characters are left to the server.
        String code = edit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            edit.setError(context.getString(R.string.account_code_empty));
            edit.requestFocus();
            return null;
        }
        return code;
    }

    private void requestWeixinBindCode(String phone) {
        // The countdown starts before the reply so the button cannot send twice; both failure
        // callbacks stop it and restore the label.
        weixinCodeButton.startCountdown();
        loginInteractor.getVerifyCode(phone, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                // A sent code is reported through the same short toast as errors.
                showError(getString(R.string.account_code_sent));
            }

            @Override
            public void onError(int code, String message) {
                weixinCodeButton.stopCountdown();
                weixinCodeButton.setText(R.string.account_get_code);
                showError(message);
            }

            @Override
            public void onUnknownError() {
                weixinCodeButton.stopCountdown();
                weixinCodeButton.setText(R.string.account_get_code);
                showError(getString(2131100393));
            }
        });
    }

    private void bindWeixin(final String phone, String code) {
        // The progress is not cancelable, and each of the three bind callbacks dismisses it.
        showLoading(getString(2131099957), false);
        // weixinInfo is the one stored by showWeixinBinding, which is what reveals the bind panel
        // and its button.
        loginInteractor.bindWeixinWithPhone(weixinInfo.getOpenid(), phone, code, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                dismissLoading();
                // Other screens learn of the account through an AccountChangedEvent carrying the
                // bound phone before this screen closes.
                EventBus.getDefault().post(new AccountChangedEvent(phone));
                showError(getString(2131100387));
                finishView();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                // A failure keeps the bind panel open so the user can correct the phone or code
                // and try again.
                showDialog(getString(2131099956), message);
            }

            @Override
            public void onUnknownError() {
                dismissLoading();
                // An unknown failure uses the same dialog title as a server refusal, with a fixed
                // text in place of the server's message.
                showDialog(getString(2131099956), getString(2131100393));
            }
        });
    }

    /**
     * The Weixin app reports its login through this sticky event, delivered while this screen is
     * resumed. A failed login was already reported by WeixinHelper.
     */
    public void onEventMainThread(WeixinLoginEvent event) {
        // The sticky event is removed first so it is handled once and not delivered again when the
        // screen resumes.
        EventBus.getDefault().removeStickyEvent(WeixinLoginEvent.class);
        if (event.success) {
            presenter.loginByWeixinCode(event.code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration logs the new account in, so it ends the login too.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            finishView();
        }
    }

    @Override
    public void showDialog(String title, String message) {
        showAlertDialog(title, message);
    }

    @Override
    public void showWeixinBinding(LoginWeixinResult.WeixinInfo weixinInfo) {
        this.weixinInfo = weixinInfo;
        // From here on the only ways forward are binding or leaving, since the other login
        // controls are hidden.
        modeGroup.setVisibility(View.GONE);
        phonePanel.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.GONE);
        weixinButton.setVisibility(View.GONE);
        weixinBindPanel.setVisibility(View.VISIBLE);
        weixinBindHintView.setText(getString(R.string.login_weixin_bind_hint, weixinInfo.getNickname()));
    }

    @Override
    public void showError(String message) {
        // The presenter's errors and plain notices alike end up as a short toast.
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoading(String message, boolean cancelable) {
        showProgress(message, cancelable);
    }

    /**
     * The outcome of a verification-code request: the code button counts down after a sent code
     * and is usable again after a failure.
     */
    @Override
    public void showLoginResult(boolean success) {
        if (success) {
            // For example, after a code is sent the button starts its countdown here, not when it
            // is tapped, so a rejected request never starts it.
            getCodeButton.startCountdown();
            showError(getString(R.string.account_code_sent));
        } else {
            getCodeButton.stopCountdown();
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void finishView() {
        // The target is started before finish so the user goes straight on to it; with no target,
        // only the result is returned.
        Intent target = getIntent().getParcelableExtra("extra.login_to_intent");
        if (target != null) {
            startActivity(target);
        }
        // RESULT_OK is set in both cases, so a caller that used startActivityForResult learns that
        // the login ended.
        setResult(RESULT_OK);
        finish();
    }
}

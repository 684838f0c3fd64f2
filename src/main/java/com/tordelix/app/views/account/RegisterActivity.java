/*
 * Shows the phone registration screen and leaves its steps to RegisterVerifyPhonePresenterImpl.
 * The activity forwards its lifecycle and three button clicks to the presenter. In return, through
 * RegisterVerifyPhoneView, the presenter reads the phone and code, marks fields, runs the code
 * countdown, switches between the verify and finish panels and closes the screen. An
 * AccountChangedEvent and RESULT_OK mark a completed registration.
 */
package com.tordelix.app.views.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.presenters.RegisterVerifyPhonePresenter;
import com.tordelix.app.presenters.RegisterVerifyPhonePresenterImpl;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.RegisterVerifyPhoneView;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.VerifyCodeButton;

import de.greenrobot.event.EventBus;

/**
 * Registration by phone in two steps: a verification code is sent to the phone and the phone and
 * code are checked; then the verified phone is registered and logged in. It finishes with
 * RESULT_OK once the new account is logged in.
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener, RegisterVerifyPhoneView {

    private EditText phoneEdit;
    private EditText codeEdit;
    private VerifyCodeButton sendCodeButton;
    private Button submitButton;
    private View verifyPanel;
    private View finishPanel;
    private TextView verifiedHintView;

    /**
     * Created in onCreate; every click and lifecycle step after that goes through it.
     */
    private RegisterVerifyPhonePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.register_title);
        setTitleBadge(R.drawable.ic_back, R.drawable.bg_actionbar_item);

        phoneEdit = (EditText) findViewById(R.id.edt_register_phone);
        codeEdit = (EditText) findViewById(R.id.edt_register_code);
        sendCodeButton = (VerifyCodeButton) findViewById(R.id.btn_register_get_code);
        submitButton = (Button) findViewById(R.id.btn_register_submit);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        verifyPanel = findViewById(R.id.layout_register_verify);
        finishPanel = findViewById(R.id.layout_register_finish);
        verifiedHintView = (TextView) findViewById(R.id.tv_register_verified);
        findViewById(R.id.btn_register_login).setOnClickListener(this);

        // The presenter is given the application context, not this activity, together with this
        // activity as its view.
        presenter = new RegisterVerifyPhonePresenterImpl(getApplicationContext(), this);
        // Each lifecycle step is passed on: create, start and resume after super, and pause and
        // stop before it.
        presenter.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The presenter drops its pending requests here, so their progress goes too.
        presenter.onStop();
        dismissProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        // Stops the code button's countdown before the activity is gone.
        sendCodeButton.stopCountdown();
        super.onDestroy();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_get_code:
                presenter.sendCode();
                break;
            case R.id.btn_register_submit:
                presenter.verify();
                break;
            case R.id.btn_register_login:
                // This button's request ends the screen only when the presenter calls onCodeSent.
                presenter.sendSecurityCode();
                break;
        }
    }

    @Override
    public String getPhone() {
        // Trimmed values are returned, so a phone of only spaces reads as empty to the presenter.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getSecurityCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showPhoneEmpty() {
        phoneEdit.setError(getString(R.string.account_phone_empty));
        phoneEdit.requestFocus();
    }

    @Override
    public void showPhoneInvalid() {
        phoneEdit.setError(getString(R.string.account_phone_invalid));
        phoneEdit.requestFocus();
    }

    @Override
    public void showCodeEmpty() {
        codeEdit.setError(getString(R.string.account_code_empty));
        codeEdit.requestFocus();
    }

    @Override
    public void showMessage(String message) {
        // Presenter messages appear as short toasts.
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showDialog(String title, String message) {
        showAlertDialog(title, message);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void startCountdown() {
        sendCodeButton.startCountdown();
    }

    @Override
    public void stopCountdown() {
        sendCodeButton.stopCountdown();
    }

    @Override
    public void enableSendButton() {
        // Enables the send button and restores its get-code label.
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.account_get_code);
    }

    @Override
    public void onCodeRequested() {
        showToast(getString(R.string.account_code_sent), Toast.LENGTH_SHORT);
        // Focus moves to the code field so the user can type the code just sent.
        codeEdit.requestFocus();
    }

    /**
     * The phone has an account already: offer to go back and log in with it.
     */
    @Override
    public void showPhoneExists() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.register_phone_exists)
                .setPositiveButton(R.string.register_go_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing without RESULT_OK returns to LoginActivity, which started this
                        // screen for a result and ends only on RESULT_OK.
                        finish();
                    }
                })
                .setNegativeButton(R.string.account_cancel, null)
                .show();
    }

    @Override
    public void resetVerifyButton() {
        // Only the submit button is enabled here; the send button has its own enableSendButton.
        submitButton.setEnabled(true);
    }

    /**
     * The code matched: the second step offers to register and log in with the phone.
     */
    @Override
    public void onPhoneVerified() {
        verifyPanel.setVisibility(View.GONE);
        finishPanel.setVisibility(View.VISIBLE);
        // getPhone reads the field again, so the hint shows the phone as it still stands in the
        // edit box.
        verifiedHintView.setText(getString(R.string.register_phone_verified, getPhone()));
    }

    @Override
    public void onPhoneVerifyFailed() {
        // A wrong code keeps the user on the first step, with the code field marked and focused.
        codeEdit.setError(getString(R.string.account_code_wrong));
        codeEdit.requestFocus();
    }

    /**
     * The server no longer takes the phone as verified: back to the first step to check it again.
     */
    @Override
    public void showCodeError(String message) {
        finishPanel.setVisibility(View.GONE);
        verifyPanel.setVisibility(View.VISIBLE);
        showAlertDialog(null, message);
    }

    @Override
    public void onCodeSent() {
        // The event carries the phone from the field, so that field must still hold the registered
        // number here.
        EventBus.getDefault().post(new AccountChangedEvent(getPhone()));
        showToast(getString(R.string.register_success), Toast.LENGTH_SHORT);
        // RESULT_OK lets LoginActivity's onActivityResult end the login as well.
        setResult(RESULT_OK);
        finish();
    }
}

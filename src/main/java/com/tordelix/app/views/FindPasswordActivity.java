/*
 * Runs password recovery on one screen with three panels. A radio group picks phone or email mode,
 * and in phone mode the panel shown depends on whether a phone has been verified yet. All button
 * clicks arrive in onClick, which validates the input and calls requestCode, verifyPhone,
 * resetPassword or sendEmail; each of these goes through the one FindPasswordInteractor. The phone
 * steps must run in order: verifyPhone's success stores verifiedPhone, and both the mode switch
 * and resetPassword read it.
 */
package com.tordelix.app.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.models.FindPasswordInteractor;
import com.tordelix.app.models.FindPasswordInteractorImpl;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.widget.VerifyCodeButton;

/**
 * Password recovery. By phone: a verification code is sent, the phone and code are checked, and a
 * new password is set for that phone. By email: a reset mail is requested for the address.
 */
public class FindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Toggled by onCheckedChanged and verifyPhone. The email panel is for email mode, and the
     * other two split the phone flow into before and after verification.
     */
    private View phonePanel;
    private View passwordPanel;
    private View emailPanel;

    private EditText phoneEdit;
    private EditText codeEdit;
    private VerifyCodeButton sendCodeButton;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText emailEdit;

    /**
     * The phone whose code was accepted; the new password is set for it.
     */
    private String verifiedPhone;

    /**
     * Created in onCreate and used by every request. onStop cancels its requests and onDestroy
     * calls its onDestroy.
     */
    private FindPasswordInteractor interactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and listeners are wired before the interactor is created, but no request can start
        // before a click, and by then interactor is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        setTitle(R.string.find_password_title);
        setTitleBadge(R.drawable.ic_back, R.drawable.bg_actionbar_item);

        phonePanel = findViewById(R.id.layout_find_password_phone);
        passwordPanel = findViewById(R.id.layout_find_password_reset);
        emailPanel = findViewById(R.id.layout_find_password_email);
        phoneEdit = (EditText) findViewById(R.id.edt_find_password_phone);
        codeEdit = (EditText) findViewById(R.id.edt_find_password_code);
        sendCodeButton = (VerifyCodeButton) findViewById(R.id.btn_find_password_get_code);
        passwordEdit = (EditText) findViewById(R.id.edt_find_password_new);
        confirmEdit = (EditText) findViewById(R.id.edt_find_password_confirm);
        emailEdit = (EditText) findViewById(R.id.edt_find_password_email);

        ((RadioGroup) findViewById(R.id.rg_find_password_mode)).setOnCheckedChangeListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_find_password_verify).setOnClickListener(this);
        findViewById(R.id.btn_find_password_reset).setOnClickListener(this);
        findViewById(R.id.btn_find_password_email).setOnClickListener(this);

        interactor = new FindPasswordInteractorImpl();
    }

    @Override
    protected void onStop() {
        // Pending requests are cancelled and the progress dialog is closed when the screen leaves
        // view, so a dialog opened by verifyPhone, resetPassword or sendEmail does not stay up.
        interactor.cancelRequests();
        dismissProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        interactor.onDestroy();
        // The countdown is stopped here as well as on errors, because a successful code request
        // leaves it running.
        sendCodeButton.stopCountdown();
        super.onDestroy();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: checking the phone button after verifyPhone has succeeded shows only
        // passwordPanel, and checking any other id shows only emailPanel.
        boolean byPhone = checkedId == R.id.rb_find_password_phone;
        emailPanel.setVisibility(byPhone ? View.GONE : View.VISIBLE);
        // A phone already verified goes back to its new-password step.
        phonePanel.setVisibility(byPhone && verifiedPhone == null ? View.VISIBLE : View.GONE);
        passwordPanel.setVisibility(byPhone && verifiedPhone != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_password_get_code: {
                String phone = LoginActivity.readPhone(this, phoneEdit);
                if (phone != null) {
                    requestCode(phone);
                }
                break;
            }
            case R.id.btn_find_password_verify: {
                String phone = LoginActivity.readPhone(this, phoneEdit);
                // The code is read only when the phone was accepted, so a bad phone and a bad code
                // are never reported together.
                String code = phone != null ? LoginActivity.readCode(this, codeEdit) : null;
                if (code != null) {
                    verifyPhone(phone, code);
                }
                break;
            }
            case R.id.btn_find_password_reset: {
                String password = passwordEdit.getText().toString();
                String confirm = confirmEdit.getText().toString();
                // The checks run in order: empty, then format, then match. The first failure marks
                // its field, takes focus, and no request is made.
                if (TextUtils.isEmpty(password)) {
                    passwordEdit.setError(getString(R.string.account_password_empty));
                    passwordEdit.requestFocus();
                } else if (!LoginUtils.isPasswordValid(password)) {
                    passwordEdit.setError(getString(R.string.account_password_invalid));
                    passwordEdit.requestFocus();
                } else if (!password.equals(confirm)) {
                    confirmEdit.setError(getString(R.string.account_password_mismatch));
                    confirmEdit.requestFocus();
                } else {
                    resetPassword(password);
                }
                break;
            }
            case R.id.btn_find_password_email: {
                // Trimmed before both checks, so input of spaces alone counts as empty and
                // surrounding spaces do not fail the pattern.
                String email = emailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    emailEdit.setError(getString(R.string.find_password_email_empty));
                    emailEdit.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailEdit.setError(getString(R.string.find_password_email_invalid));
                    emailEdit.requestFocus();
                } else {
                    sendEmail(email);
                }
                break;
            }
        }
    }

    private void requestCode(String phone) {
        // The countdown starts before the request, not on success. Success leaves it running, and
        // both error paths call stopCountdown so a new code can be asked for.
        sendCodeButton.startCountdown();
        interactor.getVerifyCode(phone, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                showToast(getString(R.string.account_code_sent), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(int code, String message) {
                stopCountdown();
                showToast(message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onUnknownError() {
                stopCountdown();
                showToast(getString(2131100393), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Used on request failure and after verification. After halting the countdown it puts the
     * get-code label back on the button.
     */
    private void stopCountdown() {
        sendCodeButton.stopCountdown();
        sendCodeButton.setText(R.string.account_get_code);
    }

    private void verifyPhone(final String phone, String code) {
        showProgress("", false);
        interactor.verifyPhone(phone, code, new ProgressCallback() {
            @Override
            public void onSuccess(EmptyResult result) {
                dismissProgress();
                // Stored before the panels switch. resetPassword sends this phone, not the edit
                // text, so later edits to phoneEdit do not change which phone is reset.
                verifiedPhone = phone;
                stopCountdown();
                phonePanel.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.VISIBLE);
                passwordEdit.requestFocus();
            }
        });
    }

    /**
     * Relies on verifiedPhone being set by a successful verifyPhone.
     */
    private void resetPassword(String password) {
        showProgress("", false);
        // Sent as its MD5, as the password change sends it.
        interactor.setPassword(verifiedPhone, MD5.md5(password), new ProgressCallback() {
            @Override
            public void onSuccess(EmptyResult result) {
                dismissProgress();
                showToast(getString(R.string.find_password_reset_done), Toast.LENGTH_SHORT);
                // The screen closes only on success. On failure ProgressCallback leaves the form
                // open for another try.
                finish();
            }
        });
    }

    private void sendEmail(final String email) {
        showProgress("", false);
        interactor.sendVerifyEmail(email, new ProgressCallback() {
            @Override
            public void onSuccess(EmptyResult result) {
                dismissProgress();
                // The address is formatted into the message, and the screen stays open.
                showAlertDialog(null, getString(R.string.find_password_email_sent, email));
            }
        });
    }

    /**
     * A request made under the progress dialog: a failure closes the progress and is reported.
     */
    private abstract class ProgressCallback implements RequestCallback<EmptyResult> {
        /**
         * The server's message is shown in a dialog, while onUnknownError instead toasts the same
         * fixed string that requestCode's failure uses.
         */
        @Override
        public void onError(int code, String message) {
            dismissProgress();
            showAlertDialog(null, message);
        }

        @Override
        public void onUnknownError() {
            dismissProgress();
            showToast(getString(2131100393), Toast.LENGTH_SHORT);
        }
    }
}

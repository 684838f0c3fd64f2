package com.tordelix.app.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

/**
 * The part VerifyPhoneFragment and VerifyWalletFragment share: a dialog where a code is sent to a
 * phone and the code entered is checked for it. The subclass says where the phone comes from,
 * which requests are made and what follows a check.
 */
abstract class VerifyCodeDialogFragment extends BaseDialogFragment {

    private EditText codeEdit;
    private Button sendCodeButton;
    Button confirmButton;
    private TextView errorText;

    boolean verifying = false;

    /**
     * Sends a code to the phone.
     */
    abstract void requestCode(String phone, RequestCallback<EmptyResult> callback);

    /**
     * Checks the code for the phone.
     */
    abstract void requestVerify(String phone, String code, RequestCallback<EmptyResult> callback);

    /**
     * The code matched; verifying is already over.
     */
    abstract void verified(String phone);

    abstract void failed(String message);

    /**
     * The taps on the send, confirm and cancel buttons.
     */
    abstract void sendCode();

    abstract void verify();

    abstract void cancel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Finds the code field, the buttons and the error text in the dialog's view, and wires the send,
     * confirm and cancel buttons.
     */
    final void bindViews(View view, int codeEditId, int sendCodeButtonId, int confirmButtonId, int errorTextId,
            int cancelButtonId) {
        codeEdit = (EditText) view.findViewById(codeEditId);
        sendCodeButton = (Button) view.findViewById(sendCodeButtonId);
        confirmButton = (Button) view.findViewById(confirmButtonId);
        errorText = (TextView) view.findViewById(errorTextId);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        view.findViewById(cancelButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    final void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * The send button is usable again once the request is answered.
     */
    final void sendCodeTo(String phone) {
        showError("");
        sendCodeButton.setEnabled(false);
        requestCode(phone, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                if (isAdded()) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.verify_phone_resend);
                    showToast(getString(R.string.verify_phone_code_sent), 0);
                    codeEdit.requestFocus();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isAdded()) {
                    sendCodeButton.setEnabled(true);
                    showError(message);
                }
            }

            @Override
            public void onUnknownError() {
                if (isAdded()) {
                    sendCodeButton.setEnabled(true);
                    showError(getString(R.string.net_unknown_error));
                }
            }
        });
    }

    /**
     * Checks the code entered for the phone; an empty code is marked and not sent.
     */
    final void verifyCodeFor(final String phone) {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(getString(R.string.verify_phone_code_empty));
            codeEdit.requestFocus();
            return;
        }
        showError("");
        verifying = true;
        confirmButton.setEnabled(false);
        requestVerify(phone, code, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                verifying = false;
                verified(phone);
            }

            @Override
            public void onError(int code, String message) {
                failed(message);
            }

            @Override
            public void onUnknownError() {
                failed(isAdded() ? getString(R.string.net_unknown_error) : null);
            }
        });
    }
}

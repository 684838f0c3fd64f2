package com.tordelix.app.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.models.WalletInteractor;
import com.tordelix.app.models.WalletInteractorImpl;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

import de.greenrobot.event.EventBus;

/**
 * Dialog that verifies the account's phone before the wallet pays: a code is sent to the phone and
 * the phone is verified with it. The outcome is posted as a VerifyWalletEvent.
 */
public class VerifyWalletFragment extends BaseDialogFragment {

    /**
     * Posted once per dialog: verified, failed, or closed without verifying.
     */
    public static class VerifyWalletEvent {
        public enum Status {
            SUCCESSED, FAILED, CANCELD
        }

        public final Status status;

        public VerifyWalletEvent(Status status) {
            this.status = status;
        }
    }

    private WalletInteractor interactor;
    private String phone;

    private EditText codeEdit;
    private Button sendCodeButton;
    private Button confirmButton;
    private TextView errorText;

    private boolean verifying = false;
    private boolean finished = false;

    public static VerifyWalletFragment newInstance(String phone) {
        VerifyWalletFragment fragment = new VerifyWalletFragment();
        Bundle args = new Bundle();
        args.putString("extra.phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        phone = getArguments() != null ? getArguments().getString("extra.phone") : "";
        interactor = new WalletInteractorImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_verify_wallet, container, false);
        TextView phoneText = (TextView) view.findViewById(R.id.tv_wallet_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_wallet_code);
        sendCodeButton = (Button) view.findViewById(R.id.btn_wallet_send_code);
        confirmButton = (Button) view.findViewById(R.id.btn_wallet_confirm);
        errorText = (TextView) view.findViewById(R.id.tv_wallet_error);

        phoneText.setText(getString(R.string.verify_wallet_phone, phone));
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
        view.findViewById(R.id.btn_wallet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                finish(VerifyWalletEvent.Status.CANCELD);
            }
        });
        return view;
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the first outcome is posted.
     */
    final void finish(VerifyWalletEvent.Status status) {
        if (!finished) {
            finished = true;
            EventBus.getDefault().post(new VerifyWalletEvent(status));
        }
    }

    final void sendCode() {
        showError("");
        sendCodeButton.setEnabled(false);
        interactor.sendWalletCode(phone, new RequestCallback<EmptyResult>() {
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

    final void verify() {
        if (verifying) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(getString(R.string.verify_phone_code_empty));
            codeEdit.requestFocus();
            return;
        }
        showError("");
        verifying = true;
        confirmButton.setEnabled(false);
        interactor.setPayPassword(phone, code, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                verifying = false;
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                finish(VerifyWalletEvent.Status.SUCCESSED);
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

    /**
     * A failed check ends the dialog: the wallet stays unused.
     */
    final void failed(String message) {
        verifying = false;
        if (isAdded()) {
            if (!TextUtils.isEmpty(message)) {
                showToast(message, 0);
            }
            dismissAllowingStateLoss();
        }
        finish(VerifyWalletEvent.Status.FAILED);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        finish(VerifyWalletEvent.Status.CANCELD);
    }

    @Override
    public void onDestroy() {
        interactor.cancelRequests();
        super.onDestroy();
    }
}

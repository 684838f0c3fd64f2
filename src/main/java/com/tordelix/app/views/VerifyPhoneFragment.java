package com.tordelix.app.views;

import android.app.Activity;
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
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.models.OrderResultInteractor;
import com.tordelix.app.models.OrderResultInteractorImpl;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LoginUtils;

import de.greenrobot.event.EventBus;

/**
 * Dialog that verifies a phone before paying: a code is sent to the entered phone, and the phone is
 * confirmed (and signed in) with that code. The outcome goes to the listener set with
 * setVerifyPhoneListener, or else to the host activity when it is a VerifyPhoneListener.
 */
public class VerifyPhoneFragment extends BaseDialogFragment {

    /**
     * Outcome of the check. Each method does nothing unless overridden.
     */
    public interface VerifyPhoneListener {
        default void onVerifySuccess() {
        }

        default void onVerifyFailed() {
        }

        default void onVerifyCanceled() {
        }
    }

    private VerifyPhoneListener verifyPhoneListener;
    private OrderResultInteractor interactor;

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button confirmButton;
    private TextView errorText;

    private boolean verifying = false;

    public static VerifyPhoneFragment newInstance() {
        return newInstance("");
    }

    /**
     * The phone is filled in beforehand and can still be changed.
     */
    public static VerifyPhoneFragment newInstance(String phone) {
        VerifyPhoneFragment fragment = new VerifyPhoneFragment();
        Bundle args = new Bundle();
        args.putString("extra.phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    public void setVerifyPhoneListener(VerifyPhoneListener listener) {
        this.verifyPhoneListener = listener;
    }

    private VerifyPhoneListener getListener() {
        if (verifyPhoneListener != null) {
            return verifyPhoneListener;
        }
        Activity activity = getActivity();
        return activity instanceof VerifyPhoneListener ? (VerifyPhoneListener) activity : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        interactor = new OrderResultInteractorImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_verify_phone, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.et_verify_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_verify_code);
        sendCodeButton = (Button) view.findViewById(R.id.btn_verify_send_code);
        confirmButton = (Button) view.findViewById(R.id.btn_verify_confirm);
        errorText = (TextView) view.findViewById(R.id.tv_verify_error);

        String phone = getArguments() != null ? getArguments().getString("extra.phone") : null;
        if (savedInstanceState == null && !TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }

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
        view.findViewById(R.id.btn_verify_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        return view;
    }

    private String getPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (!LoginUtils.isPhoneValid(phone)) {
            showError(getString(R.string.verify_phone_invalid));
            phoneEdit.requestFocus();
            return null;
        }
        return phone;
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    final void sendCode() {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        showError("");
        sendCodeButton.setEnabled(false);
        interactor.getVerifyCode(phone, new RequestCallback<EmptyResult>() {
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
        final String phone = getPhone();
        if (phone == null) {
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
        interactor.verifyPhone(phone, code, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                verifying = false;
                // The code signs in with this phone, so the account data is synced again.
                EventBus.getDefault().post(new AccountChangedEvent(phone));
                VerifyPhoneListener listener = getListener();
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                if (listener != null) {
                    listener.onVerifySuccess();
                }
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
     * The dialog stays open so that the code can be entered again.
     */
    final void failed(String message) {
        verifying = false;
        if (isAdded()) {
            confirmButton.setEnabled(true);
            showError(message);
        }
        VerifyPhoneListener listener = getListener();
        if (listener != null) {
            listener.onVerifyFailed();
        }
    }

    final void cancel() {
        VerifyPhoneListener listener = getListener();
        dismiss();
        if (listener != null) {
            listener.onVerifyCanceled();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        VerifyPhoneListener listener = getListener();
        if (listener != null) {
            listener.onVerifyCanceled();
        }
    }

    @Override
    public void onDestroy() {
        interactor.cancelRequests();
        super.onDestroy();
    }
}

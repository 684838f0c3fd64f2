/*
 * Sends a verification code to one phone and checks the code the user types, reporting back to the
 * host activity. newInstance packs the phone and the mode into the arguments, and onCreateView
 * reads them back and wires both buttons to onClick. onClick either requests a code or, when the
 * code field is not empty, verifies it. A reply that arrives after the fragment is no longer added
 * is dropped. Every verification reply handled while it is added calls onVerifyFinished on the
 * listener set in onAttach, and a success then also calls showResultDialog.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.WalletApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.BaseFragment;
import com.tordelix.app.widget.VerifyCodeButton;

/**
 * Second step of BindPhoneActivity: a verification code is sent to the phone and checked. In
 * modify mode the phone is the one bound so far; otherwise it is the one just entered.
 */
public class BindPhoneVerifyFragment extends BaseFragment implements View.OnClickListener {

    private BindPhoneVerifyFragment$VerifyPhoneListener listener;
    /**
     * The phone the code goes to, read from the arguments in onCreateView; requestCode and verify
     * both send it.
     */
    private String phone;
    private EditText codeEdit;
    private VerifyCodeButton sendCodeButton;

    /**
     * Arguments are used instead of constructor parameters so the system can recreate the fragment
     * with the same phone and mode; the keys must match the ones onCreateView reads.
     */
    public static BindPhoneVerifyFragment newInstance(String phone, boolean modifyMode) {
        BindPhoneVerifyFragment fragment = new BindPhoneVerifyFragment();
        Bundle args = new Bundle();
        args.putString("extra.phone", phone);
        args.putBoolean("extra.modify_mode", modifyMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the listener, or attaching throws ClassCastException.
        listener = (BindPhoneVerifyFragment$VerifyPhoneListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone_verify, container, false);
        phone = getArguments().getString("extra.phone");
        // Defaults to false when the argument is missing, which picks the hint for a phone just
        // entered.
        boolean modifyMode = getArguments().getBoolean("extra.modify_mode", false);
        ((TextView) view.findViewById(R.id.tv_bind_phone_hint)).setText(getString(
                modifyMode ? R.string.bind_phone_verify_old_hint : R.string.bind_phone_verify_hint, phone));
        codeEdit = (EditText) view.findViewById(R.id.edt_bind_phone_code);
        sendCodeButton = (VerifyCodeButton) view.findViewById(R.id.btn_bind_phone_send_code);
        sendCodeButton.setOnClickListener(this);
        view.findViewById(R.id.btn_bind_phone_verify).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the code button's countdown before its view is released.
        sendCodeButton.stopCountdown();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_phone_send_code:
                requestCode();
                break;
            case R.id.btn_bind_phone_verify:
                // The code is trimmed, so a field holding only spaces counts as empty and no
                // request is sent.
                String code = codeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    codeEdit.setError(getString(R.string.account_code_empty));
                    codeEdit.requestFocus();
                } else {
                    verify(code);
                }
                break;
        }
    }

    private void requestCode() {
        // The countdown starts at once so the button cannot be tapped twice; a failure stops it.
        sendCodeButton.startCountdown();
        Request request = WalletApi.requestWalletCode(phone, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                // Replies can arrive after the fragment is detached, so getString and the views
                // are only touched while it is added.
                if (isAdded()) {
                    showToast(getString(R.string.account_code_sent), 0);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isAdded()) {
                    // Stopping the countdown and restoring the label lets the user ask for a new
                    // code at once.
                    sendCodeButton.stopCountdown();
                    sendCodeButton.setText(R.string.account_get_code);
                    showToast(message, 0);
                }
            }

            @Override
            public void onUnknownError() {
                if (isAdded()) {
                    sendCodeButton.stopCountdown();
                    sendCodeButton.setText(R.string.account_get_code);
                    showToast(getString(2131100393), 0);
                }
            }
        });
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void verify(String code) {
        // The progress is not cancelable, so the user waits for the reply; each of the three
        // callbacks dismisses it.
        showProgress("", false);
        Request request = WalletApi.verifyWalletPhone(phone, code, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                if (isAdded()) {
                    dismissProgress();
                    listener.onVerifyFinished();
                    listener.showResultDialog();
                }
            }

            @Override
            public void onError(int code, String message) {
                // A server refusal shows its message in an alert dialog rather than a toast, and
                // the user stays on this step to try another code.
                if (isAdded()) {
                    dismissProgress();
                    listener.onVerifyFinished();
                    showAlertDialog(null, message);
                }
            }

            @Override
            public void onUnknownError() {
                if (isAdded()) {
                    dismissProgress();
                    listener.onVerifyFinished();
                    showToast(getString(2131100393), 0);
                }
            }
        });
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}

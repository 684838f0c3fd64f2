/*
 * Runs the wallet check on VerifyCodeDialogFragment with a phone fixed by the arguments, so there
 * is no phone field and no phone validation. Codes are sent with sendWalletCode, and the entered
 * code is checked through setPayPassword of a WalletInteractor. Every ending path goes through
 * finish, which posts at most one VerifyWalletEvent for the dialog's life: verified, failed, the
 * cancel button or a dialog cancel.
 */
package com.tordelix.app.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class VerifyWalletFragment extends VerifyCodeDialogFragment {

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

    /**
     * Set on the first call to finish and never cleared, so a second ending path in the same
     * dialog posts nothing.
     */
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
        // With no arguments the phone falls back to an empty string, which is then used as is for
        // both requests.
        phone = getArguments() != null ? getArguments().getString("extra.phone") : "";
        interactor = new WalletInteractorImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_verify_wallet, container, false);
        TextView phoneText = (TextView) view.findViewById(R.id.tv_wallet_phone);
        bindViews(view, R.id.et_wallet_code, R.id.btn_wallet_send_code, R.id.btn_wallet_confirm,
                R.id.tv_wallet_error, R.id.btn_wallet_cancel);

        // The phone cannot be edited here, so it is only shown through a format string.
        phoneText.setText(getString(R.string.verify_wallet_phone, phone));
        return view;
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

    @Override
    final void sendCode() {
        sendCodeTo(phone);
    }

    @Override
    final void verify() {
        // Guards against a second check while one is in flight. verifyCodeFor still rejects an
        // empty code before sending.
        if (verifying) {
            return;
        }
        verifyCodeFor(phone);
    }

    @Override
    final void requestCode(String phone, RequestCallback<EmptyResult> callback) {
        interactor.sendWalletCode(phone, callback);
    }

    @Override
    final void requestVerify(String phone, String code, RequestCallback<EmptyResult> callback) {
        interactor.setPayPassword(phone, code, callback);
    }

    @Override
    final void verified(String phone) {
        // The answer may come after the fragment is detached. The event is posted whether or not
        // the dialog could be dismissed.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        finish(VerifyWalletEvent.Status.SUCCESSED);
    }

    /**
     * A failed check ends the dialog: the wallet stays unused.
     */
    @Override
    final void failed(String message) {
        // The flag is cleared first, even when the fragment is no longer added. A null or empty
        // message shows no toast, for example an unknown error after detaching.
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
    final void cancel() {
        // dismiss does not call onCancel, so CANCELD is posted here. onCancel covers back presses
        // and outside touches.
        dismiss();
        finish(VerifyWalletEvent.Status.CANCELD);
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

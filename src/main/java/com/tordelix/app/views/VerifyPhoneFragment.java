/*
 * Runs the payment-flow phone check on top of VerifyCodeDialogFragment. The entered phone is
 * validated here before the shared code sending and checking runs, the requests go through an
 * OrderResultInteractor, and each outcome goes to whichever listener getListener finds at that
 * moment. A success also posts an AccountChangedEvent before the dialog closes. The interactor is
 * created in onCreate and its requests are cancelled in onDestroy.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
public class VerifyPhoneFragment extends VerifyCodeDialogFragment {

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

    /**
     * The listener lives only in this field, not in the arguments, so a recreated fragment falls
     * back to the host activity unless it is set again.
     */
    public void setVerifyPhoneListener(VerifyPhoneListener listener) {
        this.verifyPhoneListener = listener;
    }

    private VerifyPhoneListener getListener() {
        if (verifyPhoneListener != null) {
            return verifyPhoneListener;
        }
        // The activity is looked up on each call rather than cached, so a recreated host is found.
        // A host that does not implement the interface gives null, and the outcome is dropped.
        Activity activity = getActivity();
        return activity instanceof VerifyPhoneListener ? (VerifyPhoneListener) activity : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactor = new OrderResultInteractorImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_verify_phone, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.et_verify_phone);
        bindViews(view, R.id.et_verify_code, R.id.btn_verify_send_code, R.id.btn_verify_confirm,
                R.id.tv_verify_error, R.id.btn_verify_cancel);

        String phone = getArguments() != null ? getArguments().getString("extra.phone") : null;
        // The phone is prefilled only on first creation, so after a restore the field keeps what
        // the user typed instead of being reset to the argument.
        if (savedInstanceState == null && !TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        return view;
    }

    private String getPhone() {
        String phone = phoneEdit.getText().toString().trim();
        // An invalid phone shows the error, focuses the field and returns null. Both sendCode and
        // verify stop on null, so no request is made.
        if (!LoginUtils.isPhoneValid(phone)) {
            showError(getString(R.string.verify_phone_invalid));
            phoneEdit.requestFocus();
            return null;
        }
        return phone;
    }

    @Override
    final void sendCode() {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        sendCodeTo(phone);
    }

    @Override
    final void verify() {
        // Taps are ignored while a check is in flight. verifyCodeFor sets the flag, and verified
        // or failed clear it.
        if (verifying) {
            return;
        }
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        verifyCodeFor(phone);
    }

    @Override
    final void requestCode(String phone, RequestCallback<EmptyResult> callback) {
        interactor.getVerifyCode(phone, callback);
    }

    @Override
    final void requestVerify(String phone, String code, RequestCallback<EmptyResult> callback) {
        interactor.verifyPhone(phone, code, callback);
    }

    @Override
    final void verified(String phone) {
        // The code signs in with this phone, so the account data is synced again.
        EventBus.getDefault().post(new AccountChangedEvent(phone));
        // The listener is fetched before the dialog is dismissed. isAdded guards the dismissal
        // because the answer can arrive after the fragment has left its host.
        VerifyPhoneListener listener = getListener();
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (listener != null) {
            listener.onVerifySuccess();
        }
    }

    /**
     * The dialog stays open so that the code can be entered again.
     */
    @Override
    final void failed(String message) {
        // The flag is cleared first, even when the fragment is detached, so a later verify is not
        // blocked.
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

    @Override
    final void cancel() {
        // The listener is looked up before dismissing, as in verified. dismiss does not run
        // onCancel, so a tap on the cancel button reports onVerifyCanceled once.
        VerifyPhoneListener listener = getListener();
        dismiss();
        if (listener != null) {
            listener.onVerifyCanceled();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled by back or a touch outside, which do not pass through
        // the cancel button.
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

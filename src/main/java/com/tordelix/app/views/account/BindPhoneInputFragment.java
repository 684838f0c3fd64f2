/*
 * Collects the phone number for binding. The hint text depends on the modify-mode argument, and a
 * tap on next validates the trimmed input before handing it to the host through
 * BindPhoneInputFragment$InputPhoneListener. The host is captured in onAttach, so it is set before
 * any click can arrive.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.BaseFragment;

/**
 * First step of BindPhoneActivity: the phone to bind. A valid number goes to the host, which moves
 * on to verifying it. In modify mode the number entered is the new one.
 */
public class BindPhoneInputFragment extends BaseFragment implements View.OnClickListener {

    private BindPhoneInputFragment$InputPhoneListener listener;
    private EditText phoneEdit;

    public static BindPhoneInputFragment newInstance(boolean modifyMode) {
        BindPhoneInputFragment fragment = new BindPhoneInputFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra.modify_mode", modifyMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the listener, or attaching throws ClassCastException.
        listener = (BindPhoneInputFragment$InputPhoneListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone_input, container, false);
        // The flag is read from the arguments set by newInstance and is false when the key is
        // absent.
        boolean modifyMode = getArguments().getBoolean("extra.modify_mode", false);
        ((TextView) view.findViewById(R.id.tv_bind_phone_hint)).setText(
                modifyMode ? R.string.bind_phone_input_new_hint : R.string.bind_phone_input_hint);
        phoneEdit = (EditText) view.findViewById(R.id.edt_bind_phone);
        view.findViewById(R.id.btn_bind_phone_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // The checks run in order and stop at the first failure. An empty field shows the empty
        // message and a non-empty but invalid one shows the invalid message, each as an error on
        // the field itself, with focus moved back to it.
        if (phone.length() == 0) {
            phoneEdit.setError(getString(R.string.account_phone_empty));
            phoneEdit.requestFocus();
        } else if (!LoginUtils.isValidPhone(phone)) {
            phoneEdit.setError(getString(R.string.account_phone_invalid));
            phoneEdit.requestFocus();
        } else {
            // Only a valid number reaches the host. This fragment does not move on by itself.
            listener.onPhoneEntered(phone);
        }
    }
}

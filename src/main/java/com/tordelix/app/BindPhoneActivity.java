/*
 * Hosts the phone binding flow in a single container, swapping between an input-phone fragment and
 * a verify-phone fragment. The launching intent's action picks the first step: the bind action
 * starts at input, and the modify action goes straight to verifying the phone passed in the
 * intent. Any other action, or a modify intent whose phone fails PhoneUtils.isValidPhone, throws
 * IllegalArgumentException from onCreate. Fragments report back through PhoneVerifyListener and
 * PhoneBindResultListener. Submitting a phone sets bindSucceeded and moves to verification, and
 * showResultDialog uses that flag to choose its dialog.
 */
package com.tordelix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tordelix.app.util.PhoneUtils;

public class BindPhoneActivity extends BaseActionBarActivity implements PhoneVerifyListener, PhoneBindResultListener {

    /**
     * Only onPhoneSubmitted sets this true; while false, the verify step came from the modify
     * action, so the result dialog offers a next step instead of the bind-success message.
     */
    private boolean bindSucceeded = false;

    /**
     * Intent for binding a new phone; onCreate starts it at the input step.
     */
    public static Intent createBindPhoneIntent(Context context) {
        final Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.setAction("action.bind_phone");
        return intent;
    }

    /**
     * Intent for changing the bound phone; the current number travels in the action.phone extra
     * and must pass PhoneUtils.isValidPhone or onCreate throws.
     */
    public static Intent createModifyPhoneIntent(Context context, String phone) {
        final Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.setAction("action.modify_phone");
        intent.putExtra("action.phone", phone);
        return intent;
    }

    /**
     * Uses replace rather than add, so only one step fragment occupies R.id.content at a time, and
     * sets the title to match the step.
     */
    private void showInputPhoneFragment(boolean changeSafePhone) {
        setTitle(R.string.wallet_input_phone_label);
        final Fragment fragment = InputPhoneFragment.newInstance(changeSafePhone);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    private void showVerifyPhoneFragment(boolean changeSafePhone, String phone) {
        setTitle(R.string.wallet_verify_phone_label);
        final Fragment fragment = VerifyPhoneFragment.newInstance(phone, changeSafePhone);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    @Override
    public void onPhoneSubmitted(String phone) {
        bindSucceeded = true;
        // changeSafePhone is false here, marking this verification as part of a fresh bind rather
        // than a modify.
        showVerifyPhoneFragment(false, phone);
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    public void showResultDialog() {
        if (bindSucceeded) {
            // Both dialogs are non-cancelable, so the only way out is the positive button and its
            // listener.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.wallet_bind_phone_successed)
                    .setPositiveButton(R.string.sure, new BindDoneClickListener(this))
                    .setCancelable(false)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.wallet_verify_phone_successed)
                    .setPositiveButton(R.string.wallet_bind_phone_next, new VerifyNextClickListener(this))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onStepDone() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        final Intent intent = getIntent();
        final String action = intent.getAction();
        if ("action.bind_phone".equals(action)) {
            showInputPhoneFragment(false);
        } else if ("action.modify_phone".equals(action)) {
            final String phone = intent.getStringExtra("action.phone");
            if (PhoneUtils.isValidPhone(phone)) {
                showVerifyPhoneFragment(true, phone);
            } else {
                throw new IllegalArgumentException("invalid phone");
            }
        } else {
            throw new IllegalArgumentException("invalid action, must be: action.bind_phone or action.modify_phone");
        }
    }
}

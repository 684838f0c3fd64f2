/*
 * Screen where the user enters a sum to move from the rebate balance into the wallet. ButterKnife
 * binds the field and button in onViewCreated. onDoneClicked checks the entry against the balance
 * and, if it is valid, asks the presenter to submit. The presenter then calls back through the
 * view interface to read the sum, show progress and report the result.
 */
package com.tordelix.app.views.rebate;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.widget.CustomDialog;

public class ExtractRebateToWalletFragment extends MvpFragment
        implements ExtractRebateToWalletPresenter$ExtractRebateToWalletView {

    /**
     * Upper bound for a valid entry; it stays zero until setBalance is called.
     */
    private double balance;

    public void setBalance(double balance) {
        this.balance = balance;
        // edtSum is null until onViewCreated injects the views, and onViewCreated sets the hint
        // itself then.
        if (edtSum != null) {
            edtSum.setHint(getString(R.string.hint_input_extract_sum, PriceUtils.formatPrice(balance)));
        }
    }

    EditText edtSum;

    @Override
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected, so a subclass can supply a different presenter for createPresenter.
     */
    protected ExtractRebateToWalletPresenter newPresenter() {
        return new ExtractRebateToWalletPresenter();
    }

    void onDoneClicked() {
        if(TextUtils.isEmpty(edtSum.getText())){
            edtSum.setError(getString(R.string.hint_input_empty_money));
            edtSum.requestFocus();
            return;
        }
        double inputSum = getInputSum();
        // With a balance of 50: "60" fails, "0" fails, "abc" parses to -1 and fails, and "50"
        // passes.
        if (inputSum > balance || inputSum <= 0) {
            edtSum.setError(getString(R.string.hint_input_extract_sum, balance));
            edtSum.requestFocus();
            return;
        }
        ((ExtractRebateToWalletPresenter) presenter).submitRebate();
    }

    @Override
    public double getInputSum() {
        String inputSumStr = edtSum.getText().toString();
        // -1 marks unparseable input, which onDoneClicked rejects through its non-positive check.
        double inputSum = -1;
        try {
            inputSum = Double.parseDouble(inputSumStr);
        } catch (NumberFormatException e) {

        }
        return inputSum;
    }

    @Override
    public void showSuccessDialog() {
        // Sets the host activity's result to OK so the caller can tell that a transfer succeeded.
        getActivity().setResult(Activity.RESULT_OK);
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.text_extract_rebate_success)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_extract_rebate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        edtSum.setHint(getString(R.string.hint_input_extract_sum, balance));
        super.onViewCreated(view, savedInstanceState);
    }
}

/*
 * Collects a real name and an ID card number, checks that both are non-empty, and asks the
 * presenter to verify them. The presenter reads the values back through getRealName and getIdCard.
 * A loaded Identity fills both fields, with nulls shown as empty text. On success, a dialog's
 * button sets RESULT_OK and closes the screen, which returns to UserInfoActivity under request
 * code 100.
 */
package com.tordelix.app.views.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.Identity;
import com.tordelix.app.widget.CustomDialog;

public class VerifyIdentityActivity extends MvpLceActivity<Identity, VerifyIdentityPresenter.VerifyIdentityView, VerifyIdentityPresenter>
        implements VerifyIdentityPresenter.VerifyIdentityView {

    EditText nameEdit;
    EditText cardEdit;

    void onDoneClicked() {
        // The name is checked first. When both fields are empty, only the name field gets an error
        // and focus.
        if (TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.setError(getString(2131100520));
            nameEdit.requestFocus();
        } else if (TextUtils.isEmpty(cardEdit.getText())) {
            cardEdit.setError(getString(2131100516));
            cardEdit.requestFocus();
        } else {
            ((VerifyIdentityPresenter) presenter).verifyIdentity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903120);
        ButterKnife.inject(this);
        setTitle(2131100519);
        setTitleBadge(2130837777, 2130837566);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected VerifyIdentityPresenter createPresenter() {
        return new VerifyIdentityPresenter();
    }

    @Override
    public void showData(Identity identity) {
        // Null values become empty strings, so loading an unverified identity shows blank fields.
        nameEdit.setText(identity.getRealName() != null ? identity.getRealName() : "");
        cardEdit.setText(identity.getIdCard() != null ? identity.getIdCard() : "");
    }

    @Override
    public void onVerifySuccess() {
        // Cancelling and outside touches are turned off. setResult runs in the button handler, so
        // RESULT_OK is set only after the user confirms.
        new CustomDialog.Builder(this).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(2131100522)
                .setPositiveButton(2131100468, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                }).show();
    }

    @Override
    public String getIdCard() {
        return cardEdit.getText().toString();
    }

    @Override
    public String getRealName() {
        return nameEdit.getText().toString();
    }
}

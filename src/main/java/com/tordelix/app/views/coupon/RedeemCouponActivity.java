/*
 * Redeems a typed gift code. A blank code is refused on the screen without any request. Otherwise
 * the button is locked and a progress indicator shown while one tagged request runs. Each of its
 * three callbacks hides the progress and unlocks the button, and only success ends the screen. The
 * request's tag lets onDestroy cancel it.
 */
package com.tordelix.app.views.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CouponApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.BaseFragmentActivity;

/**
 * Turns a gift code into a coupon. A code the server refuses shows the server's message; a
 * redeemed code ends the screen with RESULT_OK.
 */
public class RedeemCouponActivity extends BaseFragmentActivity {

    private EditText codeEdit;
    private TextView errorText;
    private Button redeemButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coupon);
        setTitle(R.string.redeem_coupon_title);

        codeEdit = (EditText) findViewById(R.id.et_coupon_code);
        errorText = (TextView) findViewById(R.id.tv_redeem_error);
        redeemButton = (Button) findViewById(R.id.btn_coupon_redeem);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeem();
            }
        });
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * An empty message also hides the error line, so showError("") is how an earlier error is
     * cleared.
     */
    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    final void redeem() {
        // The code is trimmed first, so input made only of spaces counts as empty.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(getString(R.string.redeem_coupon_empty));
            codeEdit.requestFocus();
            return;
        }
        showError("");
        // The button stays disabled until one of the callbacks runs, so repeated taps cannot queue
        // a second redeem while one is in flight.
        redeemButton.setEnabled(false);
        showProgress("", false);
        Request request = CouponApi.redeemCoupon(code, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                dismissProgress();
                redeemButton.setEnabled(true);
                showToastResource(R.string.redeem_coupon_success, Toast.LENGTH_SHORT);
                // UseCouponActivity opens this screen with request code 100 and reloads its coupon
                // list on RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgress();
                redeemButton.setEnabled(true);
                showError(message);
            }

            @Override
            public void onUnknownError() {
                dismissProgress();
                redeemButton.setEnabled(true);
                showError(getString(R.string.net_unknown_error));
            }
        });
        // The request uses the application-wide retry policy rather than the request's own
        // default.
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        // The tag "coupon.redeem" must stay equal to the one in onDestroy, or a pending request
        // outlives the screen.
        TordeLixApplication.getInstance().addToRequestQueue(request, "coupon.redeem");
    }

    @Override
    protected void onDestroy() {
        // Volley drops the responses of cancelled requests, so no callback touches the views of a
        // destroyed activity.
        TordeLixApplication.getInstance().cancelAll("coupon.redeem");
        super.onDestroy();
    }
}

/*
 * Gives dialog fragments the same helpers as the base activity: a centred custom toast, a reusable
 * plain toast and a progress dialog built on first use. The progress dialog is tied to the
 * activity it was built with. So onDestroyView dismisses it and drops the reference, and the next
 * showProgress builds a new one.
 */
package com.tordelix.app.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.ui.ProgressView;

public class BaseDialogFragment extends DialogFragment implements OnCancelListener {

    private Dialog progressDialog;

    private Toast toast;

    public void showCustomToast(String toastString) {
        // Inflates and shows the toast through the application context, but getActivity() is still
        // dereferenced. The fragment must therefore be attached when this is called.
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.view_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(toastString);

        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public void showToast(CharSequence toastString, int duration) {
        if (toast != null) {
            toast.setText(toastString);
            toast.setDuration(duration);
            toast.show();
        } else {
            // Created once from the Application and reused afterwards, so a new message replaces
            // the visible text instead of queueing.
            toast = Toast.makeText(getActivity().getApplication(), toastString, duration);
            toast.show();
        }
    }

    public void showProgress(String message, boolean cancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (progressDialog == null) {
            // Built with the current activity as its context. It is reused until onDestroyView
            // clears it, and the message and cancelable flag are reapplied on every call.
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this);
        }

        progressDialog.setCancelable(cancelable);
        TextView textView = (TextView) progressDialog.findViewById(R.id.tv_progress_message);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        progressDialog.show();
        ProgressView progressView = (ProgressView) progressDialog.findViewById(R.id.progress);
        progressView.start();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            ProgressView progressView = (ProgressView) progressDialog.findViewById(R.id.progress);
            progressView.stop();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        // Clearing the reference makes the next showProgress build a dialog for the current
        // activity instead of reusing one tied to the old view.
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}

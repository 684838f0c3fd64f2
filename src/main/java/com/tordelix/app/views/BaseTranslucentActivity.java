package com.tordelix.app.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.ui.ProgressView;
import com.tordelix.app.views.supportchat.SupportChatWindow;
import com.tordelix.app.widget.CustomDialog;

/**
 * FragmentActivity base with a reused toast, a single alert dialog and a reusable progress dialog.
 */
public class BaseTranslucentActivity extends FragmentActivity implements DialogInterface.OnCancelListener {

	private Dialog progressDialog;

	private AlertDialog alertDialog;

	private Toast toast;

	/**
	 * The single toast is updated in place, so a new message replaces the visible one.
	 */
	public void showToast(int msg, int duration) {
		if (toast != null) {
			toast.setText(msg);
			toast.setDuration(duration);
			toast.show();
		} else {
			toast = Toast.makeText(this, msg, duration);
			toast.show();
		}
	}

	public void showToast(CharSequence msg, int duration) {
		if (toast != null) {
			toast.setText(msg);
			toast.setDuration(duration);
			toast.show();
		} else {
			toast = Toast.makeText(this, msg, duration);
			toast.show();
		}
	}

	public void showAlertDialog(String title, String message) {
		// Only one alert shows at a time; a visible alert is dismissed before the new one is
		// built.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		Context context = new ContextThemeWrapper(this, R.style.date_picker_time_style);
		alertDialog = new CustomDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	// 加载框
	public void showProgressDialog(String message, boolean cancelable) {
		// The progress dialog is built once and reused. Only the cancelable flag and the message
		// change on each call.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			Context context = new ContextThemeWrapper(this, R.style.date_picker_time_style);
			progressDialog = new Dialog(context, R.style.date_picker_time_style);
			progressDialog.setContentView(getLayoutInflater().inflate(R.layout.progressdialog, null));
			progressDialog.setCanceledOnTouchOutside(false);
			// A back-press cancel reaches onCancel, which does nothing here unless a subclass
			// overrides it.
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.setCancelable(cancelable);

		TextView messageTv = (TextView) progressDialog.findViewById(R.id.progress_textview);
		// A null or empty message hides the text line.
		if (!TextUtils.isEmpty(message)) {
			messageTv.setText(message);
			messageTv.setVisibility(View.VISIBLE);
		} else {
			messageTv.setVisibility(View.GONE);
		}
		progressDialog.show();

		ProgressView progressView = (ProgressView) progressDialog.findViewById(R.id.progress_view);
		progressView.start();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// The ProgressView is stopped before the dialog closes. Calling this while nothing is
			// showing does nothing.
			ProgressView progressView = (ProgressView) progressDialog.findViewById(R.id.progress_view);
			progressView.stop();
			progressDialog.dismiss();
		}
	}

	/**
	 * This matches BasePreferencesActivity: while sync is enabled, all touches are consumed to
	 * hide SupportChatWindow.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (TordeLixApplication.getInstance().isSyncEnabled()) {
			Intent intent = new Intent(this, SupportChatWindow.class);
			intent.setAction("intent.action.hide");
			startService(intent);
			result = true;
		} else {
			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}

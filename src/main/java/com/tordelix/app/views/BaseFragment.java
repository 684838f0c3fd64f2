/*
 * Base fragment with shared helpers for toasts, a single alert dialog and a reusable progress
 * dialog. Each helper keeps at most one instance of its kind, dismissing or reusing the previous
 * one before showing again, and onDestroy closes the progress dialog so it does not outlive the
 * fragment.
 */
package com.tordelix.app.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.ui.ProgressView;
import com.tordelix.app.widget.CustomDialog;

public class BaseFragment extends Fragment implements DialogInterface.OnCancelListener {
	private Toast toast;
	private Dialog progressDialog;
	private AlertDialog alertDialog;

	/**
	 * The first call creates the toast with the application context; later calls reuse it and only
	 * change the text and duration.
	 */
	public void showToast(CharSequence seq,int duration) {
		if (toast != null) {
			toast.setText(seq);
			toast.setDuration(duration);
			toast.show();
		} else {
			toast = Toast.makeText(getActivity().getApplication(), seq,
					duration);
			toast.show();
		}
	}
	
	public void showAlertDialog(String title,String content){
		// Any alert that is still showing is dismissed so only the newest one is on screen.
		if(alertDialog != null){
			if(alertDialog.isShowing()){
				alertDialog.dismiss();
				
			}
		}
		alertDialog = new CustomDialog.Builder(getActivity())
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		})
		.show();
	}
	
	/**
	 * 显示加载进度
	 * @param hint 加载进度显示的文字信息
	 */
	public void showProgress(String hint,boolean canCancel) {
		// Dismissing first makes a repeat call show the dialog again with the new hint and cancel
		// setting.
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		
		// The dialog is built only once and reused. Its cancel events go to this fragment's
		// onCancel, and touches outside it never close it.
		if(progressDialog == null) {
			progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.progress_dialog, null);
			progressDialog.setContentView(view);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.setCancelable(canCancel);
		TextView hintView = (TextView) progressDialog.findViewById(R.id.hint_text);
        // An empty or null hint hides the text view, so the dialog shows only the spinner.
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
		progressDialog.show();
		ProgressView progress = (ProgressView) progressDialog.findViewById(R.id.progress);
		// The progress animation starts after show; dismissProgress stops it before closing the
		// dialog.
		progress.start();
	}

	public void showToastView(String title) {
		View view = LayoutInflater.from(getActivity().getApplicationContext())
				.inflate(R.layout.layout_coin_toast, null);
		((TextView) view.findViewById(R.id.text)).setText(title);
		// This local toast is separate from the cached one, so each call shows its own custom
		// view.
		Toast toast = new Toast(getActivity().getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public boolean isProgressShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}
	
	public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            ((ProgressView) progressDialog.findViewById(R.id.progress)).stop();
            progressDialog.dismiss();
        }
	}

	@Override
	public void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {		
	}
}

/*
 * Clears the image loader's memory and disk caches off the UI thread while a non-cancelable dialog
 * covers the screen, then dismisses it and shows a toast. The raw AsyncTask overrides only forward
 * to typed helpers. onPreExecute builds and shows the dialog, doInBackground runs clearCaches, and
 * onPostExecute runs onCachesCleared. That last step relies on the dialog field set in
 * onPreExecute.
 */
package com.tordelix.app.views.about;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

class AboutActivity$ClearCacheTask extends AsyncTask {
	final AboutActivity activity;
	
	/**
	 * Created in onPreExecute on the UI thread and dismissed in onCachesCleared, so it is null
	 * before the task starts.
	 */
	private Dialog progressDialog;
	
	protected java.lang.Void clearCaches(final Void... paramsVarArgs) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		return null;
	}
	
	protected void onCachesCleared(final java.lang.Void result) {
		progressDialog.dismiss();
		Toast.makeText(activity, 2131099749, Toast.LENGTH_SHORT).show();
		super.onPostExecute(result);
	}
	
	AboutActivity$ClearCacheTask(final AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return clearCaches((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onCachesCleared((Void) result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new Dialog(activity, 2131230888);
		final View view = this.activity.getLayoutInflater().inflate(2130903197, null);
		((TextView) view.findViewById(2131558944)).setText(2131099750);
		progressDialog.setContentView(view);
		// Neither back nor an outside touch can close the dialog, so it stays up until the caches
		// are cleared.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}

package com.tordelix.app.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.widget.FlowLoadingView;
import com.tordelix.app.widget.LoadingView;
import com.tordelix.app.widget.NetErrorView;

/**
 * Tab that shares one layout for content, loading, load-more and network-error views. The view
 * fields stay null until onViewCreated, so the show/hide methods must not run before it.
 */
public abstract class BaseNetTab extends TabMainActivity$Tab implements BaseView {
	protected Context context;
	protected NetErrorView netErrorView;
	protected LoadingView loadingView;
	protected FlowLoadingView flowLoadingView;
	protected ViewGroup contentContainer;

	public abstract void inflateContent(LayoutInflater inflater, ViewGroup container);

	private Toast toast3;

	/**
	 * One Toast is reused, so a new message replaces the current one instead of queuing behind it.
	 * It needs the context set in onAttach.
	 */
	@Override
	public void showToast(CharSequence msg, int duration) {
		if (toast3 != null) {
			toast3.setText(msg);
			toast3.setDuration(duration);
			toast3.show();
		} else {
			toast3 = Toast.makeText(context, msg, duration);
			toast3.show();
		}
	}

	@Override
	public void showMessage(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void showLoading() {
		loadingView.show();
	}

	@Override
	public void hideLoading() {
		loadingView.hide();
	}

	@Override
	public void hideFlowLoading() {
		flowLoadingView.hide();
	}

	@Override
	public void showNoNetworkView() {
		netErrorView.showSettingsOnly();
		netErrorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideErrorView() {
		netErrorView.setVisibility(View.GONE);
	}

	@Override
	public void showErrorView() {
		netErrorView.showAllButtons();
		netErrorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showInvalidNetwork() {
		showMessage(getString(R.string.prompt_no_network));
	}

	@Override
	public void showContent() {
		// Fades in only on a change from hidden, so repeated calls do not replay the animation.
		if (contentContainer.getVisibility() != View.VISIBLE) {
			contentContainer.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		}
		contentContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideContent() {
		contentContainer.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is kept instead of the activity, and the toast uses it.
		context = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_follow, container, false);
		// Subclasses fill the content container here; onViewCreated then hides it until
		// showContent is called.
		inflateContent(inflater, (ViewGroup) view.findViewById(R.id.follow_tab_content_container));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contentContainer = (ViewGroup) view.findViewById(R.id.follow_tab_content_container);
		loadingView = (LoadingView) view.findViewById(R.id.follow_tab_loading_view);
		flowLoadingView = (FlowLoadingView) view.findViewById(R.id.follow_tab_load_more_view);
		netErrorView = (NetErrorView) view.findViewById(R.id.follow_tab_error_view);

		// Every state view starts hidden; callers reveal content, loading or error themselves.
		netErrorView.setVisibility(View.GONE);
		contentContainer.setVisibility(View.GONE);
		loadingView.hide();
		flowLoadingView.hide();
	}
}

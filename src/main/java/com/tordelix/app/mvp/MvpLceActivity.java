/*
 * Activity base for a loading, content and error screen. It installs a frame holding a content
 * container, a loading indicator and a network error view, and it sends subclasses' setContentView
 * calls into the container. The presenter moves the screen between these states through the
 * MvpLceView methods. Loading and error are shown only while the presenter holds no data, so a
 * failed refresh leaves earlier content visible. Login uses request code 10001: success refreshes,
 * and a cancel closes the screen if nothing has loaded yet.
 */
package com.tordelix.app.mvp;

import com.tordelix.app.widget.NetErrorView$OnNetErrorListener;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.tordelix.app.R;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.widget.LoadingView;
import com.tordelix.app.widget.NetErrorView;

public abstract class MvpLceActivity<M, V extends MvpLceView<M>, P extends MvpLcePresenter<V, M>> extends MvpActivity<V, P> implements MvpLceView<M> {

    protected LoadingView loadingView;
    protected NetErrorView netErrorView;
    protected ViewGroup contentContainer;

    @Override
    public void showMessage(String message) {
        super.showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showError(Throwable e) {
        hideLoading();
        // When data is already shown, an error only stops the spinner and the content stays.
        if (!presenter.isDataLoaded()) {
            hideContent();
            netErrorView.setVisibility(View.VISIBLE);
            // Network failures show the error view's buttons, which the listener below maps to
            // settings and retry. Other errors show their message text.
            if (e instanceof NetworkError) {
                netErrorView.showAllButtons();
            } else {
                netErrorView.showError(e.getMessage());
            }
        }
    }

    @Override
    public void showContent() {
        hideLoading();
        netErrorView.setVisibility(View.GONE);
        // Fades in only on the change from hidden to visible, so repeated showContent calls do not
        // restart the animation.
        if (contentContainer.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            contentContainer.startAnimation(anim);
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 10001);
    }

    public void hideLoading() {
        loadingView.hide();
    }

    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // With data on screen, a reload runs without covering the content with the spinner.
        if (!presenter.isDataLoaded()) {
            netErrorView.setVisibility(View.GONE);
            loadingView.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the code used by showLogin.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.refresh();
            } else {
                if (!presenter.isDataLoaded()) {
                    // Without data there is nothing to show, so the screen closes.
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass method directly. This class's own override inflates into
        // contentContainer, which is not looked up until the next lines.
        super.setContentView(2130903284);

        contentContainer = (ViewGroup) findViewById(R.id.lce_content_view);
        loadingView = (LoadingView) findViewById(R.id.lce_loading_view);
        netErrorView = (NetErrorView) findViewById(R.id.lce_error_view);

        // All three states start hidden until the presenter calls showLoading, showContent or
        // showError.
        netErrorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        loadingView.hide();

        netErrorView.setOnNetErrorListener(new NetErrorView$OnNetErrorListener() {
            @Override
            public void onSettings() {
                Utils.openNetworkSettings(getContext());
            }

            @Override
            public void onRetry() {
                // Retry goes through the presenter's refresh, the same path a successful login
                // takes.
                presenter.refresh();
            }
        });

    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces any earlier content. This needs onCreate to have already set contentContainer,
        // so subclasses call it after super.onCreate.
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }
}

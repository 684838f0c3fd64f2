/*
 * Tab base for a loading, content and error screen. onCreateView inflates the shared frame with
 * the subclass's content inside its container. onViewCreated finds the container, the loading
 * indicator and the error view, hides all three, wires retry and settings, and then calls the
 * superclass. The presenter shows loading and error only while it holds no data, so content
 * already shown survives a failed reload. A login started here uses request code 10001, and a
 * successful result makes the presenter refresh.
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

public abstract class MvpLceTab<M, V extends MvpLceView<M>, P extends MvpLcePresenter<V, M>> extends MvpTab<V, P> implements MvpLceView<M> {

    protected LoadingView loadingView;
    protected NetErrorView netErrorView;
    protected ViewGroup contentContainer;

    public abstract void inflateContent(LayoutInflater inflater, ViewGroup container);

    @Override
    public void showMessage(String message) {
        super.showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showError(Throwable e) {
        hideLoading();
        // An error replaces the content only when nothing has loaded. Otherwise it just stops the
        // spinner.
        if (!presenter.isDataLoaded()) {
            hideContent();
            netErrorView.setVisibility(View.VISIBLE);
            // Network errors get the settings and retry buttons, and others show their message.
            if (e instanceof NetworkError) {
                netErrorView.showAllButtons();
            } else {
                netErrorView.showError(e.getMessage());
            }
        }
    }

    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void showContent() {
        hideLoading();
        netErrorView.setVisibility(View.GONE);
        // Fade only on the change from hidden to shown, so repeated calls while paging do not
        // restart it.
        if (contentContainer.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            contentContainer.startAnimation(anim);
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // The result comes back to onActivityResult under code 10001.
        startActivityForResult(intent, 10001);
    }

    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // With data present, loading runs without the spinner covering the content.
        if (!presenter.isDataLoaded()) {
            netErrorView.setVisibility(View.GONE);
            loadingView.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // A completed login reloads through the presenter.
                presenter.refresh();
            } else {
                if (!presenter.isDataLoaded()) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mvp_lce_view, container, false);
        // The subclass content is placed inside the frame's container before the frame is
        // returned.
        inflateContent(inflater, (ViewGroup) view.findViewById(R.id.lce_content_view));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before the superclass call, so anything that call triggers finds these fields
        // set.
        contentContainer = (ViewGroup) view.findViewById(R.id.lce_content_view);
        loadingView = (LoadingView) view.findViewById(R.id.lce_loading_view);
        netErrorView = (NetErrorView) view.findViewById(R.id.lce_error_view);

        // Each of the three views starts hidden until the presenter chooses a state.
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
                // Retry runs the same refresh as a successful login.
                presenter.refresh();
            }
        });

        super.onViewCreated(view, savedInstanceState);

    }
}

/*
 * Gives activities a standard screen with a content area, a loading indicator, a flow loading
 * indicator and a network error view, and implements the BaseView calls that switch between them.
 * onCreate places the activity_base layout through the parent's setContentView and starts with
 * everything hidden. Later setContentView calls only fill the content area, so subclasses must
 * call showContent to make their layout visible.
 */
package com.tordelix.app.views;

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

public abstract class BaseNetActivity extends BaseActivity implements BaseView {

    protected ViewGroup contentContainer2;
    protected LoadingView loadingView;
    protected FlowLoadingView flowLoadingView;
    protected NetErrorView errorView;

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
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

    /**
     * The no-network state offers only the settings option, while showErrorView shows all the
     * buttons on the same view.
     */
    @Override
    public void showNoNetworkView() {
        errorView.showSettingsOnly();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        errorView.showAllButtons();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInvalidNetwork() {
        showMessage(getString(R.string.miscInfo_invalidNetwork));
    }

    /**
     * Fades in only when the area was hidden, so repeated calls don't replay the animation.
     */
    @Override
    public void showContent() {
        if (contentContainer2.getVisibility() != View.VISIBLE) {
            contentContainer2.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
        contentContainer2.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        contentContainer2.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to the parent's setContentView, because the overrides below write into
        // contentContainer2, which has not been looked up yet.
        super.setContentView(R.layout.activity_base);

        contentContainer2 = (ViewGroup) findViewById(R.id.base);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        flowLoadingView = (FlowLoadingView) findViewById(R.id.flowLoadingView);
        errorView = (NetErrorView) findViewById(R.id.errorView);

        errorView.setVisibility(View.GONE);
        contentContainer2.setVisibility(View.GONE);

        loadingView.hide();
        flowLoadingView.hide();
    }

    /**
     * Replaces only the children of the content area; the loading and error views stay in place.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentContainer2.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, this.contentContainer2, true);
    }

    @Override
    public void setContentView(View view) {
        contentContainer2.removeAllViews();
        contentContainer2.addView(view);
    }
}

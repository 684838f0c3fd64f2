/*
 * Adds the network screen states to the base fragment activity. The activity_base layout is placed
 * inside the parent's content frame under the title bar, and the BaseView methods switch its
 * content, loading and error views. Later setContentView calls fill only the inner content area,
 * so subclasses call showContent to reveal it after loading.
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

public abstract class BaseNetFragmentActivity extends BaseFragmentActivity implements BaseView
{
    protected ViewGroup contentContainer;
    protected LoadingView loadingView;
    protected FlowLoadingView flowLoadingView;
    protected NetErrorView errorView;

    @Override
    public void showMessage(String message)
    {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoading()
    {
        loadingView.show();
    }

    @Override
    public void hideLoading()
    {
        loadingView.hide();
    }

    @Override
    public void hideFlowLoading()
    {
        flowLoadingView.hide();
    }

    @Override
    public void showNoNetworkView()
    {
        errorView.showSettingsOnly();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView()
    {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView()
    {
        errorView.showAllButtons();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Besides the toast, this shows the error view with whichever button set it was last given,
     * since neither showAllButtons nor showSettingsOnly is called here.
     */
    @Override
    public void showInvalidNetwork()
    {
        showMessage(getString(R.string.miscInfo_invalidNetwork));
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent()
    {
        // Fades in only when the area was hidden, so repeated calls don't replay the animation.
        if (contentContainer.getVisibility() != View.VISIBLE)
        {
            contentContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent()
    {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // super.setContentView is the parent override, which places activity_base inside its
        // content frame and reapplies the title. This class's own overrides can't be used yet,
        // because contentContainer is still null.
        super.setContentView(R.layout.activity_base);

        contentContainer = (ViewGroup) findViewById(R.id.base);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        flowLoadingView = (FlowLoadingView) findViewById(R.id.flowLoadingView);
        errorView = (NetErrorView) findViewById(R.id.errorView);

        errorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);

        loadingView.hide();
        flowLoadingView.hide();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Unlike the parent's overrides, these don't call initTitleBar again; they only swap the
        // children of the inner content area.
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, this.contentContainer, true);
    }

    @Override
    public void setContentView(View view)
    {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }
}

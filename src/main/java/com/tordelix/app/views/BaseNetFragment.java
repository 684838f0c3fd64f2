/*
 * Network screen for fragments: onCreateView inflates fragment_base and passes its content area to
 * the subclass through inflateContent. onViewCreated then finds the loading, flow loading and
 * error views and hides them all along with the content. The BaseView methods switch between these
 * views, so subclasses call showContent once their data is ready. Toasts and animations use the
 * application context taken in onAttach.
 */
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

public abstract class BaseNetFragment extends BaseFragment implements BaseView
{
    protected ViewGroup contentContainer;
    protected LoadingView loadingView;
    protected FlowLoadingView flowLoadingView;
    protected NetErrorView errorView;
    /**
     * Set in onAttach to the application context, so it outlives the hosting activity; it is null
     * before attach.
     */
    protected Context context;

    /**
     * Reused by showToast, so repeated messages replace one toast rather than stacking several.
     */
    private Toast toast2;

    /**
     * Adds the subclass views under root, the R.id.base container; it runs before onViewCreated
     * hides that container.
     */
    public abstract void inflateContent(LayoutInflater inflater, ViewGroup root);

    @Override
    public void showToast(CharSequence text, int duration)
    {
        if (toast2 != null)
        {
            toast2.setText(text);
            toast2.setDuration(duration);
            toast2.show();
        }
        else
        {
            toast2 = Toast.makeText(context, text, duration);
            toast2.show();
        }
    }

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

    @Override
    public void showInvalidNetwork()
    {
        // getString requires the fragment to be attached to an activity.
        showMessage(getString(R.string.miscInfo_invalidNetwork));
    }

    @Override
    public void showContent()
    {
        // Fades in only on the change from hidden to visible, so repeated calls don't replay the
        // animation.
        if (contentContainer.getVisibility() != View.VISIBLE)
        {
            contentContainer.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent()
    {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_base, container, false);

        // The same R.id.base container is looked up again in onViewCreated as contentContainer.
        ViewGroup root = (ViewGroup) view.findViewById(R.id.base);
        inflateContent(inflater, root);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        contentContainer = (ViewGroup) view.findViewById(R.id.base);

        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        flowLoadingView = (FlowLoadingView) view.findViewById(R.id.flowLoadingView);
        errorView = (NetErrorView) view.findViewById(R.id.errorView);

        // Everything starts hidden, including the content just inflated by inflateContent.
        errorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);

        loadingView.hide();
        flowLoadingView.hide();
    }
}

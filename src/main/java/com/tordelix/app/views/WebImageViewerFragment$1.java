package com.tordelix.app.views;

import android.view.View;

class WebImageViewerFragment$1
    implements android.view.View.OnClickListener
{

    final WebImageViewerFragment fragment;

    WebImageViewerFragment$1(WebImageViewerFragment webimageviewerfragment)
    {
        fragment = webimageviewerfragment;
    }

    /**
     * Tapping the photo closes the viewer through the activity's back handling.
     */
    public void onClick(View view)
    {
        fragment.activity.onBackPressed();
    }
}

package com.tordelix.app.views;

import android.view.View;

class WebImageViewerFragment$2
    implements android.view.View.OnClickListener
{

    final WebImageViewerFragment fragment;

    WebImageViewerFragment$2(WebImageViewerFragment webimageviewerfragment)
    {
        fragment = webimageviewerfragment;
    }

    /**
     * Tapping the root view outside the photo also closes the viewer.
     */
    public void onClick(View view)
    {
        fragment.activity.onBackPressed();
    }
}

/*
 * Shows one web image full screen inside WebImageViewerActivity. newInstance stores the URL in the
 * arguments, and onCreate reads it back. onCreateView inflates an ImageView and a PhotoView, and
 * onViewCreated starts the load unless a photo is already bound. The ImageView shows the
 * placeholder until the thumbnail listener binds the bitmap to the PhotoView. While resumed, the
 * fragment is registered as a screen listener so the activity can ask whether the photo should
 * take a pan or fling gesture; a tap on the photo or the background acts as back.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.ex.photo.views.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;

public class WebImageViewerFragment extends Fragment implements WebImageViewerActivity$OnScreenListener {

    /**
     * Same caching and decoding settings as displayOptions, but without placeholder drawables.
     */
    private static final DisplayImageOptions displayOptionsNoPlaceholder = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * Shows ic_cant_load_img both while loading and for an empty URI; RGB_565 and IN_SAMPLE_INT
     * lower the memory the decoded bitmap takes.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_cant_load_img).showImageOnLoading(R.drawable.ic_cant_load_img)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    private Context context;
    private String imageUrl;
    /**
     * Set in onAttach; the cast there requires the host to be a WebImageViewerActivity.
     */
    WebImageViewerActivity activity;

    ImageView imageView;
    PhotoView photoView;

    public static WebImageViewerFragment newInstance(String imageUrl) {
        WebImageViewerFragment fragment = new WebImageViewerFragment();

        Bundle arguments = new Bundle();
        arguments.putString("image", imageUrl);

        fragment.setArguments(arguments);

        return fragment;
    }

    private void loadImage() {
        // Records under tag_cache_url which URL this view is showing.
        imageView.setTag(R.id.tag_cache_url, imageUrl);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions,
                new WebImageViewerFragment$ThumbnailImageLoadingListener(this));
    }

    /**
     * True once the PhotoView has a bitmap bound; false after onDestroyView clears it.
     */
    public boolean isPhotoZoomed() {
        return photoView != null && photoView.isPhotoBound();
    }

    @Override
    public boolean canPanPhoto(float xOffset, float yOffset) {
        // Only the fragment the activity reports as active may claim the gesture, and only while
        // its view exists; the PhotoView then decides from the offsets.
        return activity.isFragmentActive(this) && photoView != null && photoView.interceptMoveLeft(xOffset, yOffset);
    }

    @Override
    public boolean canFlingPhoto(float xFactor, float yFactor) {
        return activity.isFragmentActive(this) && photoView != null && photoView.interceptMoveRight(xFactor, yFactor);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (WebImageViewerActivity) activity;
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // getArguments is null unless the fragment was built through newInstance.
        imageUrl = arguments.getString("image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_viewer, container, false);

        imageView = (ImageView) v.findViewById(R.id.large_image);
        photoView = (PhotoView) v.findViewById(R.id.photo);

        // Transforms are enabled so the photo can be zoomed and panned, and cropping is turned
        // off.
        photoView.enableImageTransforms(true);
        photoView.enableAllowCrop(false);

        photoView.setOnClickListener(new PhotoClickListener(this));

        v.setOnClickListener(new RootClickListener(this));

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing and dropping the PhotoView makes late loader callbacks see null and skip
        // binding.
        if (photoView != null) {
            photoView.clear();
            photoView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Unregistered on pause and registered again on resume, so only resumed fragments receive
        // the activity's gesture queries.
        activity.removeScreenListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.addScreenListener((WebImageViewerActivity$OnScreenListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the load only when no photo is bound yet.
        if (!isPhotoZoomed()) {
            loadImage();
        }
    }

    private static class PhotoClickListener
        implements android.view.View.OnClickListener
    {

        final WebImageViewerFragment fragment;

        PhotoClickListener(WebImageViewerFragment webimageviewerfragment)
        {
            fragment = webimageviewerfragment;
        }

        /**
         * Closes the viewer through the activity's onBackPressed, as RootClickListener does for
         * the background.
         */
        public void onClick(View view)
        {
            fragment.activity.onBackPressed();
        }
    }

    private static class RootClickListener
        implements android.view.View.OnClickListener
    {

        final WebImageViewerFragment fragment;

        RootClickListener(WebImageViewerFragment webimageviewerfragment)
        {
            fragment = webimageviewerfragment;
        }

        public void onClick(View view)
        {
            fragment.activity.onBackPressed();
        }
    }
}

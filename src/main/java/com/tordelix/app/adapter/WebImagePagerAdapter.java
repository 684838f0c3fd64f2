/*
 * Shows one image-viewer fragment per URL. It keeps a map from each live fragment to the position
 * it was created at, and getItemPosition reports that recorded position when the pager asks.
 */
package com.tordelix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tordelix.app.views.WebImageViewerFragment;

import java.util.HashMap;

public class WebImagePagerAdapter extends BaseFragmentPagerAdapter {

    private String[] imageUrls;
    private FragmentManager fragmentManager;
    /**
     * Entries are added in instantiateItem and removed in destroyItem, so the map holds only
     * fragments the pager currently has.
     */
    private HashMap<Object,Integer> positions;

    public WebImagePagerAdapter(FragmentManager fragmentManager, String[] imageUrls) {
        super(fragmentManager);
        this.imageUrls = imageUrls;
        this.fragmentManager = fragmentManager;
        this.positions = new HashMap<Object, Integer>();
    }

    @Override
    public Fragment getItem(int position) {
        return WebImageViewerFragment.newInstance(imageUrls[position]);
    }

    @Override
    public void destroyItem(View container, int position, Object objects) {
        positions.remove(objects);
        super.destroyItem(container, position, objects);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object != null && positions.containsKey(object)) {
            // Known fragments report their recorded index. For example, a fragment created at 3
            // returns 3.
            return positions.get(object);
        }
        // Pages that are not in the map are reported as unchanged.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Object objects = super.instantiateItem(container, position);
        if (objects != null) {
            positions.put(objects, position);
        }
        return objects;
    }
}

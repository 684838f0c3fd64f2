package com.tordelix.app.adapter;

import android.view.View;

/**
 * Forwards a tap on a pager image to the adapter's item listener.
 */
class ImagesPagerAdapter$2 implements View.OnClickListener {
	final ImagesPagerAdapter adapter;

	ImagesPagerAdapter$2(ImagesPagerAdapter imagesPagerAdapter) {
		adapter = imagesPagerAdapter;
	}

	@Override
	public void onClick(View v) {
		// Position comes from the untagged slot set in instantiateItem. The tap is ignored when no
		// listener is set.
		int position = (Integer) v.getTag();
		if (adapter.onItemClickListener != null) {
			adapter.onItemClickListener.onItemClick(position);
		}
	}
}

/*
 * A full-screen popup drops below an anchor view and shows a grid of size names, with at most one
 * selected position held by the adapter. Tapping a cell toggles that position, dismisses the popup
 * and passes a list of zero or one names to the listener. Showing slides the panel in and fades
 * the root background. AnimPopupWindow reverses both and delays the real dismissal until the
 * slide-out animation ends. setSizes and selectSizes work on the same sizes list the adapter was
 * given. A listener must be set before the grid can be tapped, since it is called unchecked.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tordelix.app.R;
import com.tordelix.app.adapter.SizeFilterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Size Filter Window
 */
public class SizeFilterWindow {
    private View anchor;
    private AnimPopupWindow popup;
    /**
     * Package-private, like panel, rootView and animDuration, so AnimPopupWindow can read them
     * during its closing animation.
     */
    Context context;

    View rootView;
    View panel;
    private GridView sizeGrid;
    /**
     * Shared by the opening and closing background fades.
     */
    int animDuration;

    /**
     * Given to the adapter at construction. setSizes changes this list in place and never replaces
     * it.
     */
    private List<String> sizes;
    SizeFilterAdapter adapter;

    OnSizesChangedListener sizesListener;

    public SizeFilterWindow(View anchor) {
        this.context = anchor.getContext();
        this.anchor = anchor;

        popup = new AnimPopupWindow(this, anchor);
        animDuration = context.getResources().getInteger(R.integer.animation_duration_short);

        // init views
        rootView = LayoutInflater.from(context).inflate(R.layout.size_filter_window, null);
        popup.setContentView(rootView);
        panel = rootView.findViewById(R.id.size_filter_window_panel);
        sizeGrid = (GridView) rootView.findViewById(R.id.size_filter_grid);

        sizes = new ArrayList<String>();
        adapter = new SizeFilterAdapter(context, sizes);

        sizeGrid.setAdapter(adapter);
        sizeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Example: with position 2 selected, tapping 2 clears it and reports an empty
            	// list. Tapping 4 selects 4 and reports a list holding only its name.
            	List<String> result = new ArrayList<String>();
            	if (position == adapter.getSelectedPosition()) {
            		adapter.setSelectedPosition(-1);
            	} else {
            		result.add(adapter.getSizeName(position));
            		adapter.setSelectedPosition(position);
            	}
            	
                adapter.notifyDataSetChanged();
                // The popup starts closing before the listener runs. sizesListener must be
                // non-null here.
                dismiss();
                sizesListener.onSizesChanged(result);
            }
        });

        // Taps on the root area, outside the grid cells, close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
    }

    public void show() {
        // Calling show while already showing does nothing, so the animations do not restart.
        if (!popup.isShowing()) {
            // A background is set so PopupWindow can handle outside touches.
            if (popup.getBackground() == null) {
                popup.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }

            // set width and height
            popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

            // show window
            popup.showAsDropDown(anchor);
            // The animation style is set after showAsDropDown and applied through update().
            popup.setAnimationStyle(R.style.AnimationFade);
            popup.update();
            
            Animation openAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
            panel.startAnimation(openAnim);
            
            // The root background cross-fades from the first colour to the second over
            // animDuration. Dismissal runs the reverse pair.
            TransitionDrawable bg = new TransitionDrawable(new Drawable[] {
            		new ColorDrawable(Color.parseColor("#00000000")),
	        		new ColorDrawable(Color.parseColor("#b2000000")) });
            bg.setCrossFadeEnabled(true);
            // View.setBackground exists only from API level 16, so older versions use the
            // deprecated setter.
            if(Build.VERSION.SDK_INT < 16){
            	rootView.setBackgroundDrawable(bg);
            }else{
            	rootView.setBackground(bg);
            }
            bg.startTransition(animDuration);
        }
    }

    public void setSizesListener(OnSizesChangedListener listener) {
        sizesListener = listener;
    }

    /**
     * Replaces the whole list and clears the selection, because old positions may point at
     * different names.
     */
    public void setSizes(String[] sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
        this.adapter.setSelectedPosition(-1);
        this.adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        popup.dismiss();
    }
    
    /**
     * Picks the first position, in grid order, whose name is in the given array, since only one
     * selection is kept. Example: sizes [S, M, L] and input {L, M} select position 1 (M). An empty
     * array or no match selects -1.
     */
    public void selectSizes(String[] sizes) {
    	Set<String> sizeSet = new HashSet<String>();
    	sizeSet.addAll(Arrays.asList(sizes));
    	
    	for (int i = 0; i < this.sizes.size(); i++) {
    		if (sizeSet.contains(this.sizes.get(i))) {
    			adapter.setSelectedPosition(i);
    			return;
    		}
    	}
    	
    	adapter.setSelectedPosition(-1);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
    
	public List<String> getSelectedSizes() {
		List<String> selectedNames = new ArrayList<String>();
		int position = adapter.getSelectedPosition();
		// The range check keeps -1, or a position left past the end, from reaching getSizeName, so
		// the result holds zero or one name.
		if (position >= 0 && position < adapter.getCount()) {
			selectedNames.add(adapter.getSizeName(position));
		}
		return selectedNames;
	}

	public interface OnSizesChangedListener {
	    void onSizesChanged(List<String> sizes);
	}

	/**
	 * Replaces PopupWindow.dismiss so that every close runs the slide-out and fade first. It holds
	 * the owning window to reach its panel, root view, context and duration.
	 */
	static class AnimPopupWindow extends PopupWindow {
		final SizeFilterWindow window;
		
		public AnimPopupWindow(SizeFilterWindow window, View anchorView) {
			super(anchorView);
			this.window = window;
		}

		@Override
		public void dismiss() {
			
			// close animation
	        Animation closeAnim = AnimationUtils.loadAnimation(window.context, R.anim.slide_out_up);
	        closeAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The real dismissal happens only when the slide-out ends, so isShowing stays
					// true during the closing animation.
					AnimPopupWindow.super.dismiss();
				}
			});
	        window.panel.startAnimation(closeAnim);
	        
	        TransitionDrawable bg = new TransitionDrawable(new Drawable[] {
	        		new ColorDrawable(Color.parseColor("#b2000000")),
	        		new ColorDrawable(Color.parseColor("#00000000")) });
	        bg.setCrossFadeEnabled(true);
	        if(Build.VERSION.SDK_INT < 16){
	        	window.rootView.setBackgroundDrawable(bg);
	        }else{
	        	window.rootView.setBackground(bg);
	        }
	        bg.startTransition(window.animDuration);
		}
	}
}

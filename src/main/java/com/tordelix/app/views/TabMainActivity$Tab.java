/*
 * Base type for fragments shown as tabs in TabMainActivity. The activity reads the abstract icon,
 * background and title methods to draw each TabButton and calls the empty hooks (back press,
 * arguments, tab start, scroll to top) on the current tab. Subclasses override only the hooks they
 * need. The defaults mean no badge, no custom title view and -1 for the four margin and bar
 * resources.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordelix.app.R;

public abstract class TabMainActivity$Tab extends BaseFragment
{
    public void scrollToTop(boolean callOnTop)
    {
    }
    
    public void onTabBackPressed()
    {
    }
    
    public void onTabVisible()
    {
    }
    
    public void handleArguments(Bundle newArguments)
    {
    }
    
    public void onTabStart()
    {
    }
    
    public void onTabHidden()
    {
    }
    
    public View createTitleView(Context context)
    {
        // Returning null makes updateTabView fall back to the getActivityTitle text.
        return null;
    }
    
    public int getBadgeCount()
    {
        return 0;
    }
    
    public boolean shouldShowBadge()
    {
        return false;
    }
    
    public int getMarginTopRes()
    {
        return -1;
    }
    
    public int getMarginBottomRes()
    {
        return -1;
    }
    
    public int getBarTextRes()
    {
        return -1;
    }
    
    public int getBarColorRes()
    {
        return -1;
    }
    
    public int getBackgroundRes()
    {
        // Default title-bar background, which updateTabView applies to the activity's title view
        // whenever this tab is current.
        return R.drawable.bg_title_home;
    }
    
    public int getHeaderBadgeCount()
    {
        return 0;
    }
    
    public abstract int getSelectedIconRes();
    
    public abstract void setSelected(boolean selected);
    
    public abstract int getNormalIconRes();
    
    public abstract String getTabTitle(Context context);
    
    public abstract String getActivityTitle(Context context);
    
    public abstract int getNormalBackgroundRes();
    
    public abstract int getSelectedBackgroundRes();
}

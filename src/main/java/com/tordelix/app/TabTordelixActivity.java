/*
 * The main screen has four tabs from createTabFragments plus a side drawer that holds
 * DrawerMenuFragment; the drawer can open only on tab index 0. Back closes an open drawer first.
 * Otherwise the first press shows a toast and starts a 2-second ExitCountDownTimer that sets
 * backExitPending, and a second press while it is pending finishes the activity. A rating alert
 * passed in the intent is shown on the next resume and then cleared.
 */
package com.tordelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.supportchat.SupportChatWindow;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.utils.EventTracker;
import com.tordelix.app.views.CartTabFragment;
import com.tordelix.app.views.DrawerMenuFragment;
import com.tordelix.app.views.HomeTabFragment;
import com.tordelix.app.views.MineTabFragment;
import com.tordelix.app.views.ShoppingTabFragment;
import com.tordelix.app.widget.SearchView;

import wei.mark.standout.StandOutWindow;

public class TabTordelixActivity extends BaseMainActivity {
	private DrawerLayout drawerLayout;
	private View menuView;
	
	/**
	 * Inflated on the first refreshTitle call and reused after that, so the search listeners are
	 * attached only once.
	 */
	View titleView;
	
	private CountDownTimer exitTimer;
	
	private CustomResult.RatingAlert ratingAlert;
	
	boolean backExitPending = false;
	
	/**
	 * Sets the back button on the left and passes -1 for both right button resources. The title
	 * area is then replaced with the search bar view.
	 */
	final void refreshTitle() {
		TitleView title = getTitleView();
		title.setLeftButton(R.drawable.title_button_back
				, R.drawable.bg_actionbar_item);
		title.setRightButton(-1, -1);
		
		if (titleView == null) {
			titleView = LayoutInflater.from(new ContextThemeWrapper(getApplicationContext(), R.style.AppBaseTheme))
					.inflate(R.layout.layout_category_title, null);
			
			SearchView searchView = (SearchView) titleView.findViewById(R.id.edt_search);
			TextView searchButton = (TextView) titleView.findViewById(R.id.tv_search);
			
			searchView.setOnSearchListener(new SearchListener(this));
			searchButton.setOnClickListener(new SearchClickListener(this, searchView));
		}
		
		title.setTitleContent(titleView);
	}
	
	private void startExitTimer() {
		// A 2000 ms countdown with a 2000 ms tick interval.
		exitTimer = new ExitCountDownTimer(this, 2000, 2000);
		backExitPending = true;
		//启动计时器
		exitTimer.start();
	}
	
	/**
	 * Returns true only when a timer was running; it is cancelled and cleared.
	 */
	private boolean cancelExitTimer() {
		if (exitTimer != null) {
			//取消计时器
			exitTimer.cancel();
			exitTimer = null;
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		
		// The drawer button toggles the drawer, and only the opening logs the "home_search" event.
		if (drawerLayout.isDrawerOpen(menuView)) {
			drawerLayout.closeDrawer(menuView);
		} else {
			drawerLayout.openDrawer(menuView);
			EventTracker.onEvent(this, "home_search");
		}
	}
	
	@Override
	protected TabFragment[] createTabFragments() {
		// Array order sets the tab indexes, so the Home fragment at index 0 is the only tab whose
		// drawer stays unlocked.
		return new TabFragment[] {
				new HomeTabFragment(),
				new ShoppingTabFragment(),
				new CartTabFragment(),
				new MineTabFragment()
				};
	}
	
	@Override
	public void onTabChanged() {
		super.onTabChanged();
		
		// drawerLayout is assigned only after super.onCreate returns, so the null checks cover
		// calls that arrive before that.
		if (drawerLayout != null) {
			// the drawer can only be opened on the first tab
			if (getCurrentTabIndex() == 0) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}
		
		if (drawerLayout != null && drawerLayout.isDrawerOpen(menuView)) {
			refreshTitle();
		}
	}


	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(menuView)) {
			drawerLayout.closeDrawer(menuView);
		} else {
			// The second press finishes the activity only while the pending flag from
			// startExitTimer is still set.
			if (backExitPending) {
				cancelExitTimer();
				finish();
			} else {
				Toast.makeText(this, R.string.str_press_back_exit, 2000).show();
				startExitTimer();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		if (intent.hasExtra("extra.rating_alert")) {
			ratingAlert = (CustomResult.RatingAlert) intent.getParcelableExtra("extra.rating_alert");
		}
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		menuView = findViewById(R.id.drawer_menu);

		DrawerMenuFragment menuFragment = DrawerMenuFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.drawer_menu, menuFragment).commit();
		
		drawerLayout.setDrawerListener(new DrawerStateListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// Closes every floating SupportChatWindow when the main screen is destroyed.
		StandOutWindow.closeAll(this, SupportChatWindow.class);
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The application is told about the main screen's pause and resume before the super calls
		// run.
		TordeLixApplication.getInstance().onMainPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onResume() {
		TordeLixApplication.getInstance().onMainResume();
		
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		// The alert is cleared after it is shown, so later resumes do not show it again.
		if (ratingAlert != null) {
			showRatingAlert(ratingAlert);
			ratingAlert = null;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
}

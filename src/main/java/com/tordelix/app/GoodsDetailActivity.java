/*
 * Shows one goods detail in a fragment and keeps its own back history of earlier details. Intents
 * carry either an id and name or a full detail with recommended goods. loadIntentExtras turns them
 * into a new GoodsDetailFragment, which onCreate adds and onNewIntent swaps in. pushDetailState
 * appends a snapshot to savedDetails, and onBackPressed pops the newest one and starts this
 * activity again with it under the back action. The snapshot list survives recreation through
 * onSaveInstanceState and restoreState.
 */
package com.tordelix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.views.GoodsDetailFragment;
import com.tordelix.app.views.GoodsDetailFragment$SavedUiState;
import com.tordelix.app.GoodsDetailView;
import com.tordelix.app.views.ShareGoodsActivity;

import java.util.ArrayList;

public class GoodsDetailActivity extends BaseActionBarActivity implements GoodsDetailView {

	/**
	 * Bundle key for the saved history list; the other keys are intent extras.
	 */
	private static final String EXTRA_SAVED_GOODS_DETAIL = "saved.saved_goods_detail";

	private static final String EXTRA_GOODS_ID = "extra.goods_id";
	private static final String EXTRA_GOODS_NAME = "extra.goods_name";
	private static final String EXTRA_GOODS_DETAIL = "extra.goods_detail";
	private static final String EXTRA_RECOMMEND_GOODSES = "extra.recommend_goodses";
	/**
	 * Key for the fragment UI state, which only the intents built in onBackPressed carry.
	 */
	private static final String EXTRA_GOODS_UI_STATE = "extra.scroll_y";

	private TextView primaryTitleView;
	private TextView secondaryTitleView;

	private GoodsDetailFragment detailFragment;
	private ArrayList recommendedGoods = new ArrayList();
	/**
	 * Stack of earlier details, newest last, filled by pushDetailState and emptied from the end by
	 * onBackPressed.
	 */
	private ArrayList savedDetails = new ArrayList();

	/**
	 * Intent that makes the fragment load the goods by id, with the name shown as the secondary
	 * title.
	 */
	public static Intent createIntentById(Context context, int goodsId, String goodsName) {
		Intent i = new Intent(context, GoodsDetailActivity.class);
		i.putExtra(EXTRA_GOODS_ID, goodsId);
		i.putExtra(EXTRA_GOODS_NAME, goodsName);
		return i;
	}

	/**
	 * Intent with an already loaded detail, so the fragment is built from it rather than from an
	 * id.
	 */
	public static Intent createIntentWithDetail(Context context, GoodsDetail goodsDetail,
			Goods[] recommendedGoodses) {
		Intent i = new Intent(context, GoodsDetailActivity.class);
		i.putExtra(EXTRA_GOODS_DETAIL, goodsDetail);
		i.putExtra(EXTRA_RECOMMEND_GOODSES, recommendedGoodses);
		return i;
	}

	/**
	 * Builds detailFragment from the intent and sets the titles, so it must run before the
	 * fragment is added or replaced. A name extra sets the titles first, then a detail extra
	 * overwrites them with its own title and name. Without a detail, the fragment gets goodsId (0
	 * when the extra is absent) and the activity's title text.
	 */
	private void loadIntentExtras(Intent intent) {
		int goodsId = 0;
		if (intent.hasExtra(EXTRA_GOODS_ID)) {
			goodsId = intent.getIntExtra(EXTRA_GOODS_ID, 0);
		}
		if (intent.hasExtra(EXTRA_GOODS_NAME)) {
			setTitles("", intent.getStringExtra(EXTRA_GOODS_NAME));
		}

		GoodsDetail goodsDetail = null;
		if (intent.hasExtra(EXTRA_GOODS_DETAIL)) {
			goodsDetail = intent.getParcelableExtra(EXTRA_GOODS_DETAIL);
			setTitles(goodsDetail.getTitle(), goodsDetail.getName());
		}

		// Cleared so that recommendations from an earlier intent handled in onNewIntent do not
		// carry over.
		recommendedGoods.clear();
		if (intent.hasExtra(EXTRA_RECOMMEND_GOODSES)) {
			Parcelable[] recg = intent.getParcelableArrayExtra(EXTRA_RECOMMEND_GOODSES);
			if (recg != null) {
				for (Parcelable p : recg) {
					recommendedGoods.add((Goods) p);
				}
			}
		}

		GoodsDetailFragment$SavedUiState uiState = null;
		if (intent.hasExtra(EXTRA_GOODS_UI_STATE)) {
			uiState = (GoodsDetailFragment$SavedUiState) intent.getParcelableExtra(EXTRA_GOODS_UI_STATE);
		}

		if (goodsDetail != null) {
			detailFragment = GoodsDetailFragment.newInstance(goodsDetail, recommendedGoods, uiState);
		}
		else {
			detailFragment = GoodsDetailFragment.newInstance(goodsId, getTitle().toString());
		}
	}

	/**
	 * Replaces the history only when the key is present; otherwise the empty list from the field
	 * initializer stays.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey(EXTRA_SAVED_GOODS_DETAIL)) {
			savedDetails = savedInstanceState.getParcelableArrayList(EXTRA_SAVED_GOODS_DETAIL);
		}
	}

	@Override
	public void pushDetailState(GoodsDetail goodsDetail, Goods[] recommendedGoodses,
			GoodsDetailFragment$SavedUiState uiState) {
		GoodsDetailActivity$SavedGoodsDetail savedDetail = new GoodsDetailActivity$SavedGoodsDetail(goodsDetail,
				recommendedGoodses, uiState);
		savedDetails.add(savedDetail);
	}

	/**
	 * Relies on onCreate having bound both TextViews first.
	 */
	@Override
	public void setTitles(String primaryTitle, String secondaryTitle) {
		primaryTitleView.setText(primaryTitle);
		secondaryTitleView.setText(secondaryTitle);
	}

	@Override
	protected void onTitleBackClicked() {
		onBackPressed();
	}

	@Override
	protected void onShareClicked() {
		// Sharing does nothing until the fragment has share content. The zero animations open the
		// share screen without a transition.
		if (detailFragment.getShareContent() != null) {
			startActivity(ShareGoodsActivity.newIntent(this, detailFragment.getShareSubject(),
					detailFragment.getShareContent()));
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// The back-to-splash action takes precedence over any saved history: it opens the splash
		// screen and finishes this one.
		if ("intent.action.back_splash".equals(getIntent().getAction())) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			overridePendingTransition(0, 0);
			return;
		}

		// Example: with two saved details, the newer one is removed and reopened with its UI state
		// under the back action, leaving one. With none, normal back handling runs.
		if (savedDetails.size() > 0) {
			GoodsDetailActivity$SavedGoodsDetail savedDetail = (GoodsDetailActivity$SavedGoodsDetail) savedDetails
					.remove(savedDetails.size() - 1);
			Intent intent = createIntentWithDetail(this, savedDetail.getDetail(), savedDetail.getRecommendGoods());
			intent.putExtra(EXTRA_GOODS_UI_STATE, savedDetail.getUiState());
			intent.setAction("intent.action.back");
			startActivity(intent);
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
		setRightButton(R.drawable.ic_actionbar_share, R.drawable.bg_actionbar_item);

		View titleView = getLayoutInflater().inflate(R.layout.layout_goods_detail_title, null);
		setTitleContent(titleView);

		// Bound before loadIntentExtras runs, because it writes the titles through setTitles.
		secondaryTitleView = ((TextView) titleView.findViewById(R.id.tv_title2));
		primaryTitleView = ((TextView) titleView.findViewById(R.id.tv_title1));

		// On first creation the fragment comes from the intent. After recreation the
		// FragmentManager has already restored it, so it is only looked up in the container.
		if (savedInstanceState == null) {
			loadIntentExtras(getIntent());

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.base_container, detailFragment);
			ft.commit();
		}
		else {
			restoreState(savedInstanceState);

			detailFragment = (GoodsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.base_container);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Runs first because it creates the detailFragment used by the replace below.
		loadIntentExtras(intent);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		String action = intent.getAction();
		// The next action slides the new detail in from the right and the back action from the
		// left; any other action keeps the default animations.
		if ("intent.action.next".equals(action)) {
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		else if ("intent.action.back".equals(action)) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
		}

		// Pops the top back stack entry, if there is one, before the container's fragment is
		// replaced.
		fm.popBackStack();

		ft.replace(R.id.base_container, detailFragment);
		ft.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the history so restoreState can rebuild it after recreation; each entry is a
		// Parcelable snapshot.
		if (savedDetails != null) {
			outState.putParcelableArrayList(EXTRA_SAVED_GOODS_DETAIL, savedDetails);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

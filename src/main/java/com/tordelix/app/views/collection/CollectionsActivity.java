/*
 * Hosts two favourites tabs, goods and activities, switched by a radio group, and routes the title
 * bar and the back key to the tab that is checked. Both fragments stay added and are shown or
 * hidden, and each change tells them which one is active and turns off edit mode on the tab being
 * left. The title's right button toggles edit mode on the checked tab, and while that tab is
 * editing, back first leaves edit mode instead of closing the screen. Fragments are created and
 * tagged on first launch and found again by tag after recreation.
 */
package com.tordelix.app.views.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.views.BaseFragmentActivity;

public class CollectionsActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private CollectionGoodsFragment goodsFragment;
    private CollectionActivityFragment activityFragment;
    private RadioButton goodsRadio;
    private RadioButton activityRadio;

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If neither button is checked, fragment stays null and back behaves normally.
        EditingFragment fragment = null;
        if (goodsRadio.isChecked()) {
            fragment = goodsFragment;
        } else if (activityRadio.isChecked()) {
            fragment = activityFragment;
        }
        if (fragment != null && fragment.isEditMode()) {
            fragment.toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_goods:
                // The tab being left is switched off and leaves edit mode, so returning to it
                // never shows it still editing.
                getSupportFragmentManager().beginTransaction().show(goodsFragment).hide(activityFragment).commit();
                goodsFragment.setActive(true);
                activityFragment.setActive(false);
                if (activityFragment.isEditMode()) {
                    activityFragment.toggleEditMode();
                }
                break;
            case R.id.rb_activity:
                getSupportFragmentManager().beginTransaction().show(activityFragment).hide(goodsFragment).commit();
                goodsFragment.setActive(false);
                activityFragment.setActive(true);
                if (goodsFragment.isEditMode()) {
                    goodsFragment.toggleEditMode();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity_collections, null);
        setTitleContent(view);
        setTitleBadge(R.drawable.nav_btn_back_selector, R.drawable.text_bg_selector);
        getTitleView().setRightTitleTextSize(15);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.collection_tab);
        // The listener is set before goodsRadio.setChecked(true) below, so that call can run
        // onCheckedChanged and activate the goods tab.
        radioGroup.setOnCheckedChangeListener(this);

        // The tags "goods" and "activity" are how the fragments are found again after the activity
        // is recreated, so these strings must stay in sync with the lookups below.
        if (savedInstanceState == null) {
            goodsFragment = new CollectionGoodsFragment();
            activityFragment = new CollectionActivityFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_root, goodsFragment, "goods")
                    .add(R.id.frag_root, activityFragment, "activity")
                    .commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            goodsFragment = (CollectionGoodsFragment) fm.findFragmentByTag("goods");
            activityFragment = (CollectionActivityFragment) fm.findFragmentByTag("activity");
        }

        // The fragment fields must be assigned before setChecked, because onCheckedChanged calls
        // methods on both fragments.
        goodsRadio = (RadioButton) view.findViewById(R.id.rb_goods);
        activityRadio = (RadioButton) view.findViewById(R.id.rb_activity);

        goodsRadio.setChecked(true);
    }

    @Override
    protected void onTitleRightClick() {
        EditingFragment fragment = null;
        // Edit mode is toggled only on the tab that is checked.
        if (goodsRadio.isChecked()) {
            fragment = goodsFragment;
        } else if (activityRadio.isChecked()) {
            fragment = activityFragment;
        }
        if (fragment != null) {
            fragment.toggleEditMode();
        }
    }

    @Override
    protected void onPause() {
        // Analytics pages end before super.onPause and start after super.onResume.
        MobclickAgent.onPause(this);
        StatisticsAgent.endPage("favorite");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("favorite");
    }
}

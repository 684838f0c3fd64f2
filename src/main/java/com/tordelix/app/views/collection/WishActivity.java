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

/**
 * The wish list: wished goods and wished activities as two pages switched by a radio group in the
 * title bar. The back key and the title's right button act on the shown page's edit mode.
 */
public class WishActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Which wishes a page lists; paramValue is sent as the wish list's "flag" parameter.
     */
    public enum WishType {
        ALL("all");

        public final String paramValue;

        WishType(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    private WishGoodsFragment goodsFragment;
    private WishActivityFragment activityFragment;
    private RadioButton goodsRadio;
    private RadioButton activityRadio;

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A page in edit mode leaves it first; only then does back close the screen.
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
        // Shows one page and hides the other, tells both which is active, and takes the hidden one
        // out of edit mode.
        switch (i) {
            case R.id.rb_goods:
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
        setContentView(R.layout.activity_wish);

        View tabs = getLayoutInflater().inflate(R.layout.layout_wish_tabs, null);
        setTitleContent(tabs);
        setTitleBadge(R.drawable.nav_btn_back_selector, R.drawable.text_bg_selector);
        getTitleView().setRightTitleTextSize(15);

        RadioGroup radioGroup = (RadioGroup) tabs.findViewById(R.id.wish_tab);
        radioGroup.setOnCheckedChangeListener(this);

        // After a restore the fragment manager has re-created the pages; they are found by the
        // tags they were added with.
        if (savedInstanceState == null) {
            goodsFragment = WishGoodsFragment.newInstance(WishType.ALL);
            activityFragment = WishActivityFragment.newInstance(WishType.ALL);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_root, goodsFragment, "goods")
                    .add(R.id.frag_root, activityFragment, "activity")
                    .commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            goodsFragment = (WishGoodsFragment) fm.findFragmentByTag("goods");
            activityFragment = (WishActivityFragment) fm.findFragmentByTag("activity");
        }

        goodsRadio = (RadioButton) tabs.findViewById(R.id.rb_goods);
        activityRadio = (RadioButton) tabs.findViewById(R.id.rb_activity);

        // The listener is already set, so this shows the goods page through onCheckedChanged.
        goodsRadio.setChecked(true);
    }

    @Override
    protected void onTitleRightClick() {
        EditingFragment fragment = null;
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
        MobclickAgent.onPause(this);
        StatisticsAgent.endPage("wish");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("wish");
    }
}

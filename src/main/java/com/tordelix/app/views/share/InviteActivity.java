/*
 * Presents an invite page as two ViewPager tabs: one with the invite rule message, a collapsible
 * detail banner and share buttons, the other with invite statistics. The activity is the view of
 * an InvitePresenter; showData fills the rule tab when the rule arrives, and showInviteData fills
 * the statistics tab when those follow. Share buttons read title, text and URL from the presenter,
 * then either use WeixinHelper, open an email or SMS app, or start InviteWebViewActivity with the
 * URL. Both tab views are inner classes, so they reach the activity's presenter, strings and
 * startActivity directly.
 */
package com.tordelix.app.views.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.ViewPagerAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.InviteRule;
import com.tordelix.app.net.model.InviteStatistics;
import com.tordelix.app.views.InviteWebViewActivity;
import com.tordelix.app.wxapi.WeixinHelper;

public class InviteActivity extends MvpLceActivity<InviteRule, InvitePresenter.InviteView, InvitePresenter> implements InvitePresenter.InviteView {
    /**
     * Both pages are created in onCreate, so showData and showInviteData rely on onCreate having
     * run first.
     */
    private InviteActivity.InviteRuleView ruleView;
    private InviteActivity.InviteStatisticsView statisticsView;

    /**
     * Only the rule tab changes here; the statistics tab keeps its placeholder zeros until
     * showInviteData.
     */
    @Override public void showData(InviteRule rule) {
        ruleView.showRule(rule);
    }

    @Override public void showInviteData(InviteRule rule, InviteStatistics data) {
        statisticsView.showInviteData(rule, data);
    }

    /**
     * Delegates to newPresenter, so a subclass can supply a different presenter by overriding that
     * method alone.
     */
    @Override protected InvitePresenter createPresenter() {
        return newPresenter();
    }

    protected InvitePresenter newPresenter() {
        return new InvitePresenter();
    }

    @Override protected void onTitleBackClick() {
        super.onTitleBackClick();
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_activity_invite);
        setTitle(R.string.invition_title);
        setTitleBadge(R.drawable.search, R.drawable.home_bck);

        ruleView = new InviteActivity.InviteRuleView(this);
        statisticsView = new InviteActivity.InviteStatisticsView(this);

        // Titles and pages pair by index: the rule title with ruleView, the schedule title with
        // statisticsView.
        ViewPagerAdapter adapter = new ViewPagerAdapter(
                new String[] {getString(R.string.invation_rule), getString(R.string.invation_schedule)},
                new View[] {ruleView, statisticsView});

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Must follow setAdapter, because the strip takes its tab titles from the pager's adapter.
        tabStrip.setViewPager(viewPager);

    }

    @Override protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below so the analytics session covers only the time
        // this screen is in front.
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public class InviteRuleView extends ScrollView implements View.OnClickListener {
        private ImageView banner;
        private TextView toggleText;
        private View bannerContainer;
        private TextView messageText;

        /**
         * Banner bitmaps are cached in memory and on disk, decoded as RGB_565 and downsampled by
         * an integer factor to keep them small.
         */
        private final DisplayImageOptions displayOptions =
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        public InviteRuleView(Context context) {
            this(context, null);
        }

        public InviteRuleView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public InviteRuleView(Context context, AttributeSet attrs, int style) {
            super(context, attrs, style);
            // Attaches the layout to this ScrollView, so the findViewById calls below search that
            // inflated content.
            LayoutInflater.from(context).inflate(R.layout.v_invite_rule, this, true);
            banner = (ImageView) findViewById(R.id.detail_banner);
            toggleText = (TextView) findViewById(R.id.invation_details_text);
            bannerContainer = findViewById(R.id.invite_details);
            messageText = (TextView) findViewById(R.id.invation_rule_message);

            // One listener serves the banner toggle and all seven share buttons; onClick tells
            // them apart by view id.
            bannerContainer.setOnClickListener(this);
            findViewById(R.id.invation_wechat_friends).setOnClickListener(this);
            findViewById(R.id.invation_wechat_moments).setOnClickListener(this);
            findViewById(R.id.invation_email).setOnClickListener(this);
            findViewById(R.id.invation_sms).setOnClickListener(this);
            findViewById(R.id.invation_weibo).setOnClickListener(this);
            findViewById(R.id.invation_qq).setOnClickListener(this);
            findViewById(R.id.invation_qqzone).setOnClickListener(this);
        }

        /**
         * Sets the banner height so the bitmap keeps its aspect ratio at a width of
         * filter_icon_width capped at the screen width. For a 1200x400 bitmap and a 600 px bound
         * the height is 600*400/1200 = 200 px; on a 540 px screen the cap makes it 180 px.
         */
        private void showBanner(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int boundWidth = getResources().getDimensionPixelSize(R.dimen.filter_icon_width);
            int maxWidth = getResources().getDisplayMetrics().widthPixels;
            if (boundWidth > maxWidth) {
                boundWidth = maxWidth;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
            params.height = boundWidth * height / width;
            banner.setLayoutParams(params);
            banner.setImageBitmap(bitmap);
        }

        /**
         * The message is set every time; the banner container shows only when a detail banner URL
         * exists, otherwise banner and container are both hidden so the toggle never appears.
         */
        public void showRule(InviteRule rule) {
            messageText.setText(rule.getMsg());
            if (!TextUtils.isEmpty(rule.getDetailBannerUrl())) {
                bannerContainer.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(rule.getDetailBannerUrl(), banner,
                        displayOptions, new ImageLoadingListener() {
                            @Override public void onLoadingStarted(String s, View view) {

                            }

                            @Override public void onLoadingFailed(String s, View view,
                                                                  FailReason failReason) {

                            }

                            // Resizing waits for the decoded bitmap because its width and height
                            // decide the banner's height.
                            @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (view != null) {
                                    showBanner(bitmap);
                                }
                            }

                            @Override public void onLoadingCancelled(String s, View view) {

                            }
                        });
            } else {
                banner.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Share cases read their strings from the presenter at click time, so they reflect
         * whatever rule has loaded by then, or the presenter's fallbacks.
         */
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.invation_wechat_friends: {
                    String title = ((InvitePresenter) presenter).getShareTitle();
                    String text = ((InvitePresenter) presenter).getShareText();
                    String url = ((InvitePresenter) presenter).getShareUrl();
                    WeixinHelper.shareWebpageToSession(getContext(), url, title, text,
                            R.drawable.share);
                    break;
                }

                case R.id.invation_wechat_moments: {
                    String title = ((InvitePresenter) presenter).getShareTitle();
                    String text = ((InvitePresenter) presenter).getShareText();
                    String url = ((InvitePresenter) presenter).getShareUrl();

                    WeixinHelper.shareWebpageToTimeline(getContext(), url, title, text, R.drawable.share);
                    break;
                }
                case R.id.invation_email: {
                    String subject = ((InvitePresenter) presenter).getShareTitle();
                    String text = ((InvitePresenter) presenter).getShareText();
                    String url = ((InvitePresenter) presenter).getShareUrl();

                    // ACTION_VIEW on a bare mailto: URI opens a mail app with no recipient; the
                    // body is the share text with the URL appended directly.
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + url);
                    try {
                        InviteActivity.this.startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), R.string.no_email_client, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                case R.id.invation_sms: {
                    String text = ((InvitePresenter) presenter).getShareText();
                    String url = ((InvitePresenter) presenter).getShareUrl();
                    // ACTION_SENDTO with smsto: and no number leaves recipients to the user; the
                    // sms_body extra prefills the text plus URL.
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    smsIntent.putExtra("sms_body", text + url);
                    try {
                        InviteActivity.this.startActivity(smsIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), R.string.sms_cannot_send, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                // Remaining channels share through the invite web page
                case R.id.invation_weibo:
                case R.id.invation_qq:
                case R.id.invation_qqzone:
                default:
                    // way tells InviteWebViewActivity which button was used: 5, 6 and 7 for the
                    // three buttons here, 0 for any other id that reaches default.
                    int way = 0;
                    switch (v.getId()) {
                        case R.id.invation_weibo:
                            way = 5;
                            break;
                        case R.id.invation_qq:
                            way = 6;
                            break;
                        case R.id.invation_qqzone:
                            way = 7;
                    }
                    String url = ((InvitePresenter) presenter).getShareUrl();
                    Intent intent = new Intent(getContext(), InviteWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("way", way);
                    InviteActivity.this.startActivity(intent);
                    break;
                // Toggles the banner: hiding it also scrolls back to the top and switches the
                // label and arrow to the open state; showing it switches them to the close state.
                // The container itself stays visible.
                case R.id.invite_details:
                    if (banner.getVisibility() == View.VISIBLE) {
                        banner.setVisibility(View.GONE);
                        scrollTo(0, 0);
                        toggleText.setText(R.string.open_details);
                        toggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_down, 0);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                        toggleText.setText(R.string.close_details);
                        toggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_up, 0);
                    }
            }
        }
    }

    /**
     * Statistics tab: shows zero counts from construction until showInviteData supplies real
     * values.
     */
    public class InviteStatisticsView extends ScrollView {
        private TextView countText;
        private TextView couponText;
        private TextView shareCouponText;
        private TextView couponRuleText;

        public InviteStatisticsView(Context context) {
            this(context, null);
        }

        public InviteStatisticsView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public InviteStatisticsView(Context context, AttributeSet attrs, int style) {
            super(context, attrs, style);
            LayoutInflater.from(context).inflate(R.layout.v_invite_statistics, this, true);
            countText = (TextView) findViewById(R.id.invate_count);
            couponText = (TextView) findViewById(R.id.invate_coupon);
            shareCouponText = (TextView) findViewById(R.id.share_coupon);
            couponRuleText = (TextView) findViewById(R.id.coupon_rule);

            // Placeholder zeros go through the same format strings, so the page reads correctly
            // before statistics load.
            countText.setText(InviteActivity.this.getString(R.string.invate_count, 0));
            couponText.setText(InviteActivity.this.getString(R.string.invate_coupon, 0));
            shareCouponText.setText(InviteActivity.this.getString(R.string.share_coupon, 0));
            couponRuleText.setText(InviteActivity.this.getString(R.string.coupon_rule, 0, 0));
        }

        public void showInviteData(InviteRule rule, InviteStatistics data) {
            // couponText and shareCouponText format the same getCoupon value with different
            // strings; the rule line combines the statistics' coupon20 with the rule's inviter
            // coupon.
            countText.setText(InviteActivity.this.getString(R.string.invate_count, data.getCount()));
            couponText.setText(InviteActivity.this.getString(R.string.invate_coupon, data.getCoupon()));
            shareCouponText.setText(InviteActivity.this.getString(R.string.share_coupon, data.getCoupon()));
            couponRuleText.setText(
                    InviteActivity.this.getString(R.string.coupon_rule, data.getCoupon20(), rule.getInviterCoupon()));
        }
    }
}

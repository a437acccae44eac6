/*
 * Shows a wallet screen with two swipeable pages. Each page has a tab title from CHANNELS in a
 * MagicIndicator strip above the ViewPager. initViews attaches MineWalletFragmentPageAdapter to
 * the pager and then builds the tab navigator, whose tab count comes from mTitleDataList. Swiping
 * moves the tab highlight through ViewPagerHelper.bind, and tapping a tab moves the pager through
 * that tab's own click listener. The right-hand title text opens a detail screen and passes the
 * index of the page currently shown.
 */
package com.garleno.moudle.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.BaseTitleActivity;
import com.garleno.R;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

@Route(path = "/app/module/user/mineWalletActivity")
public class MineWalletActivity extends BaseTitleActivity {
    @BindView(R.id.mi_home)
    MagicIndicator mi_home;
    @BindView(R.id.vp_content)
    ViewPager vp_content;
    private MineWalletFragmentPageAdapter mineWalletFragmentPageAdapter;
    /**
     * A title's position in this array is the tab index that its tap sends to setCurrentItem, so
     * reordering the titles reorders the tab-to-page mapping.
     */
    private final static String[] CHANNELS = new String[]{"火种币", "现金"};
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS, so getCount below always reports
     * 2.
     */
    private List<String> mTitleDataList = Arrays.asList(CHANNELS);
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_wallet;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("钱包");
        // Both the right-hand layout and its text are made visible; the click listener that uses
        // this text is attached in initViews.
        title_right_layout.setVisibility(View.VISIBLE);
        title_right_text.setText("明细");
        title_right_text.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

            // The adapter is attached here, before initMagicIndicator links the indicator to this
            // same pager.
            mineWalletFragmentPageAdapter = new MineWalletFragmentPageAdapter(getSupportFragmentManager());
            vp_content.setAdapter(mineWalletFragmentPageAdapter);
            initMagicIndicator();

        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentItem is read at tap time, so the value sent is 0 while the first tab's
                // page is showing and 1 while the second is.
                ARouter.getInstance().build("/app/module/user/mineWalleDetailActivity")
                        .withInt("type",vp_content.getCurrentItem())
                        .navigation(MineWalletActivity.this);
            }
        });

    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the available width instead of laying them out in
        // a scrolling row.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {


                // With mTitleDataList set at construction, this always returns 2; the null branch
                // only guards a cleared list.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);

                // index runs from 0 to getCount minus one, so it always falls inside
                // mTitleDataList.
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The captured index selects the pager page with the same position as this
                        // tab.
                        vp_content.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                BezierPagerIndicator bezierPagerIndicator = new BezierPagerIndicator(context);
                // All five color slots get the same value, so the indicator keeps one color as it
                // stretches between tabs.
                bezierPagerIndicator.setColors(Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"));
                return bezierPagerIndicator;
            }
        });
        mi_home.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlight follows swipes as well as taps.
        ViewPagerHelper.bind(mi_home, vp_content);
    }
}

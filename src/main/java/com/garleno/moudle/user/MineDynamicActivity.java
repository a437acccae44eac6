/*
 * Shows a two-tab screen: a ViewPager filled by MineDynamicFragmentPageAdapter and a
 * MagicIndicator tab strip whose titles come from CHANNELS. initViews sets the pager's adapter and
 * then builds the indicator, so both rely on mi_home and vp_content being bound already.
 * ViewPagerHelper.bind links the two, so pager scrolling moves the indicator, while a tap on a tab
 * title moves the pager through setCurrentItem.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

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

/**
 * ARouter registers this activity under the path string, so other screens open it by that path
 * rather than by class.
 */
@Route(path = "/app/module/user/mineDynamicActivity")
public class MineDynamicActivity extends BaseTitleActivity {
    @BindView(R.id.mi_home)
    MagicIndicator mi_home;

    @BindView(R.id.vp_content)
    ViewPager vp_content;
    /**
     * The tab count comes from this array, and tab i selects pager page i, so titles map to pages
     * by position.
     */
    private static final String[] CHANNELS = new String[]{"活动", "心情"};
    /**
     * Arrays.asList returns a fixed-size list backed by CHANNELS, so add or remove on it would
     * throw.
     */
    private List<String> mTitleDataList = Arrays.asList(CHANNELS);

    private MineDynamicFragmentPageAdapter mineDynamicFragmentPageAdapter;

    @Override
    protected void setTitleLayout() {
        // title_name is the title text view provided by BaseTitleActivity.
        title_name.setText("动态");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter's pages are fragments managed by this activity's support fragment manager.
        mineDynamicFragmentPageAdapter = new MineDynamicFragmentPageAdapter(getSupportFragmentManager());
        vp_content.setAdapter(mineDynamicFragmentPageAdapter);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width instead of letting them scroll, so
        // with two tabs each takes about half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With the current CHANNELS this returns 2.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);

                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                // index runs from 0 to getCount() - 1, so it is always a valid position in
                // mTitleDataList.
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Changing the pager page is enough, because the binding below makes the
                        // indicator follow the pager.
                        vp_content.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // All five entries are the same color, so the indicator looks the same whichever
                // tab it moves to.
                indicator.setColors(Color.parseColor("#FE7676"), Color.parseColor("#FE7676"), Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"), Color.parseColor("#FE7676"));
                return indicator;
            }
        });
        // The navigator is attached before ViewPagerHelper.bind, so pager scroll events are
        // forwarded to an indicator that already has its tabs.
        mi_home.setNavigator(commonNavigator);
        //添加联动
        ViewPagerHelper.bind(mi_home, vp_content);
    }

    @Override
    protected int getLayoutId() {
        // This layout has to contain the ids mi_home and vp_content that the @BindView fields
        // need.
        return R.layout.activity_mine_dynamic;
    }
}

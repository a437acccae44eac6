package com.garleno.moudle.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of MineDynamicActivity, in the order of its tabs {"活动", "心情"}: the signed-in
 * user's activities (post type 1) and moods (post type 0). No userId is passed, so
 * MineDynamicFragment lists the stored user's own posts.
 */
public class MineDynamicFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> listfragment;

    public MineDynamicFragmentPageAdapter(FragmentManager fm) {
        super(fm);
        listfragment = new ArrayList<>();
        listfragment.add(MineDynamicFragment.onNewInstance(1, null));
        listfragment.add(MineDynamicFragment.onNewInstance(0, null));
    }

    @Override
    public Fragment getItem(int position) {
        return listfragment.get(position);
    }

    @Override
    public int getCount() {
        return listfragment.size();
    }
}

package com.garleno.moudle.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of PersonalHomePageActivity, in the order of its tabs {"资料", "心情"}: the
 * user's profile details and the user's moods.
 */
public class PersonalHomePageFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> listfragment;

    public PersonalHomePageFragmentPageAdapter(FragmentManager fm, String userId) {
        super(fm);
        listfragment = new ArrayList<>();
        listfragment.add(HomePageInfoFragment.onNewInstance(userId));
        listfragment.add(OtherDynamicFragment.onNewInstance(userId));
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

package com.garleno.moudle.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of MineWalletActivity, in the order of its tabs {"火种币", "现金"}: page i is
 * MineWalleFragment of type i (type 1, cash, has no recharge button).
 */
public class MineWalletFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> listfragment;

    public MineWalletFragmentPageAdapter(FragmentManager fm) {
        super(fm);
        listfragment = new ArrayList<>();
        listfragment.add(MineWalleFragment.onNewInstance(0));
        listfragment.add(MineWalleFragment.onNewInstance(1));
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

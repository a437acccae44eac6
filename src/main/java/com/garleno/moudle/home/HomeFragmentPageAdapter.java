/*
 * Serves three HomeContentFragment tabs with types 0, 1 and 2 to a ViewPager, all built in the
 * constructor with the same filters. instantiateItem replaces the stored fragment with the one the
 * FragmentManager actually returns, so the kept references stay the live instances. setDate pushes
 * new filters to every attached tab by resetting its page to 1 and calling getData.
 */
package com.garleno.moudle.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPageAdapter   extends FragmentPagerAdapter {
    private List<Fragment> listfragment;
    private HomeContentFragment homeContentFragment1;
    private HomeContentFragment homeContentFragment2;
    private HomeContentFragment homeContentFragment3;
    private boolean isSelectorIsOnlie;
    private String sex;
    private String city;
    private String lat;
    private String lan;
    /**
     * The filter fields are copied here and updated in setDate, but the shown code never reads
     * them back.
     */
    public HomeFragmentPageAdapter(FragmentManager fm,boolean isSelectorIsOnlie,String sex,String city,String lat,String lan) {
        super(fm);
        this.isSelectorIsOnlie=isSelectorIsOnlie;
        this.sex=sex;
        this.city=city;
        this.lat=lat;
        this.lan=lan;
        listfragment=new ArrayList();
        homeContentFragment1=HomeContentFragment.onNewInstance(0,isSelectorIsOnlie,sex,city,lat,lan);
        homeContentFragment2=HomeContentFragment.onNewInstance(1,isSelectorIsOnlie,sex,city,lat,lan);
        homeContentFragment3=HomeContentFragment.onNewInstance(2,isSelectorIsOnlie,sex,city,lat,lan);
        listfragment.add(homeContentFragment1);
        listfragment.add(homeContentFragment2);
        listfragment.add(homeContentFragment3);
    }
    @Override
    public Fragment getItem(int position) {
        return listfragment.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When a fragment for this position already exists in the FragmentManager, super returns
        // that instance. After recreation it can differ from the one built in the constructor, so
        // the list and field are updated to it and setDate reaches the visible tab.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        listfragment.set(position, fragment);
        if (fragment instanceof HomeContentFragment) {
            if (position == 0) homeContentFragment1 = (HomeContentFragment) fragment;
            else if (position == 1) homeContentFragment2 = (HomeContentFragment) fragment;
            else if (position == 2) homeContentFragment3 = (HomeContentFragment) fragment;
        }
        return fragment;
    }

    public void setDate(boolean isSelectorIsOnlie,String sex,String city,String lat,String lan) {
        this.isSelectorIsOnlie=isSelectorIsOnlie;
        this.sex=sex;
        this.city=city;
        this.lat=lat;
        this.lan=lan;
        // Tabs that are not yet attached are skipped, since getData uses the fragment's activity
        // and views.
        if (homeContentFragment1!=null&&homeContentFragment1.isAdded()){
            homeContentFragment1.page=1;
            homeContentFragment1.getData(isSelectorIsOnlie,sex,city,lat,this.lan);
        }
        if (homeContentFragment2!=null&&homeContentFragment2.isAdded()){
            homeContentFragment2.page=1;
            homeContentFragment2.getData(isSelectorIsOnlie,sex,city,lat,this.lan);
        }
        if (homeContentFragment3!=null&&homeContentFragment3.isAdded()){
            homeContentFragment3.page=1;
            homeContentFragment3.getData(isSelectorIsOnlie,sex,city,lat,this.lan);
        }
    }

    @Override
    public int getCount() {
        // Always 3, because the constructor adds three fragments and instantiateItem only replaces
        // entries.
        return listfragment.size();
    }

}

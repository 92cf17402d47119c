/*
 * ViewPager adapter that serves pages from a fixed fragment list, with optional tab titles. The
 * page count is the list size, and titles come from the stored array when one was given, otherwise
 * from the superclass default, which is null. The List<String> constructor copies the titles into
 * an array.
 */
package com.dordavio.camera.newui.base.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference; the page count follows its current size.
     */
    private List<? extends Fragment> fragmentList;
    private String[] titles;

    public FragmentViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public FragmentViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    /**
     * 带titles的构造函数
     */
    public FragmentViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.fragmentList = fragmentList;
        // Passing a zero-length array lets toArray allocate a String[] of the right size.
        this.titles = titles.toArray(new String[0]);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position,
        // and the list entry itself is returned.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            // Indexed by page position, so titles needs at least as many entries as fragmentList:
            // 3 fragments with 2 titles throws at position 2.
            return titles[position];
        }
        return super.getPageTitle(position);
    }
}

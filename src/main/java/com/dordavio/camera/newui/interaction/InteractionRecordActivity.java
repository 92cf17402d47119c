/*
 * Shows two tabs over a ViewPager, one page from RepliedFragment and one from ReceivedFragment,
 * with a MagicIndicator tab strip kept in step with paging. initData fills the titles and the
 * matching fragments before initView builds the navigator and pager adapters that take those
 * lists.
 */
package com.dordavio.camera.newui.interaction;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.adapter.FragmentViewPagerAdapter;
import com.dordavio.camera.newui.widget.HongCommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class InteractionRecordActivity extends BaseActivity {

    private ViewPager mViewPager;
    private FragmentViewPagerAdapter mPagerAdapter;
    private MagicIndicator mTabLayout;

    private List<String> mTitles;
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBackgroundColor(R.color.white);
        setContentView(R.layout.interaction_record_activity_layout);
        initData();
        initView();
    }

    private void initData() {
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        fillTitles();
        fillFragments();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new HongCommonNavigatorAdapter(mTitles, mViewPager));
        mTabLayout.setNavigator(commonNavigator);
        // Binding makes the indicator follow swipes and page changes on the pager.
        ViewPagerHelper.bind(mTabLayout, mViewPager);
        mPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // ViewPager treats limits below 1 as 1, so the neighbouring page is still kept alive.
        mViewPager.setOffscreenPageLimit(0);
    }

    private void fillTitles() {
        mTitles.add("我回复的");
        mTitles.add("我收到的");
    }

    /**
     * Builds one fragment per title by index, so fragment i matches title i; a title beyond the
     * second would get no fragment.
     */
    private void fillFragments() {
        for (int i = 0; i < mTitles.size(); i++) {
            switch (i) {
                case 0:
                    mFragments.add(RepliedFragment.newInstance());
                    break;
                case 1:
                    mFragments.add(ReceivedFragment.newInstance());
                    break;
                default:
            }
        }
    }
}

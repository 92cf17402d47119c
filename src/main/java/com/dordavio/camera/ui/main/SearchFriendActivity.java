/*
 * Shows a friend-search list and an invite code page as pages 0 and 1 of a CustomViewPager, with
 * two title texts above them acting as tabs. Tapping a title restyles both titles through
 * resetTitleView and then selects the matching page. The page-change callbacks are empty, so a
 * page change that does not come from a title tap leaves the titles styled as before.
 */
package com.dordavio.camera.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.main.fragment.InviteCodeFragment;
import com.dordavio.camera.ui.main.fragment.SearchFriendsListFragment;
import com.dordavio.camera.ui.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 搜索好友与邀请码
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView invite_text;
    private TextView code_text;
    private CustomViewPager viewpage;
    private ArrayList<BaseFragment> fragmentList;
    private SearchFriendsListFragment searchFriendsFragment;
    private InviteCodeFragment inviteCodeFragment;
    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        invite_text = findViewById(R.id.invite_text);
        code_text = findViewById(R.id.code_text);
        invite_text.setOnClickListener(this);
        code_text.setOnClickListener(this);
        viewpage = findViewById(R.id.viewpage);
        fragmentList = new ArrayList<>();
        searchFriendsFragment = new SearchFriendsListFragment();
        inviteCodeFragment = new InviteCodeFragment();
        fragmentList.add(searchFriendsFragment);
        fragmentList.add(inviteCodeFragment);
        // FragmentPagerAdapter keeps the pages in this activity's support FragmentManager; getItem
        // hands it the two instances created above rather than new ones.
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new PagerAdapter(fragmentManager, fragmentList);
        viewpage.setAdapter(pagerAdapter);
        // Page and title style start in step at page 0; later they stay in step only through
        // onClick.
        viewpage.setCurrentItem(0);
        resetTitleView(0);
        viewpage.addOnPageChangeListener(this);
    }

    /**
     * The selected title gets size 24 and #333333, the other size 20 and #999999;
     * setTextSize(float) takes scaled pixels. Any position other than 0 or 1 leaves both titles
     * unchanged.
     */
    private void resetTitleView(int position) {
        switch (position) {
            case 0:
                invite_text.setTextColor(Color.parseColor("#333333"));
                invite_text.setTextSize(24);
                code_text.setTextColor(Color.parseColor("#999999"));
                code_text.setTextSize(20);
                break;
            case 1:
                code_text.setTextColor(Color.parseColor("#333333"));
                code_text.setTextSize(24);
                invite_text.setTextColor(Color.parseColor("#999999"));
                invite_text.setTextSize(20);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.invite_text) {
            resetTitleView(0);
            viewpage.setCurrentItem(0);
        } else if (id == R.id.code_text) {
            resetTitleView(1);
            viewpage.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseFragment> fragmentList;

        public PagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the same fragment instance for a position every time; the list order fixes
            // which page each one is.
            return this.fragmentList.get(i);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return this.fragmentList == null ? 0 : this.fragmentList.size();
        }
    }

    /**
     * Finishes with RESULT_OK and an Intent carrying no extras; it is public, so code outside this
     * class can end the screen this way.
     */
    public void setActivityResult() {
        Intent mIntent = new Intent();
        setResult(RESULT_OK, mIntent);
        finish();
    }

}

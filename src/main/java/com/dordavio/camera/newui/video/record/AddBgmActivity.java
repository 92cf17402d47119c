/*
 * Shows a tabbed picker of background-music lists for a video, with one BgmListFragment page per
 * category. The video's length arrives in the launching intent. onCreate builds the pager and tab
 * strip first, then fills the eight tab titles and requests the music lists. The pages are created
 * only when that response arrives, and then the pager adapter is told to refresh. Pause and resume
 * are posted as BgmEvent messages on RxBus, tagged with this class name, so each page's adapter
 * can react to them.
 */
package com.dordavio.camera.newui.video.record;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dordavio.camera.R;
import com.dordavio.camera.model.BgmDetModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newui.base.adapter.PagerAdapter;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.BgmEvent;
import com.dordavio.camera.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddBgmActivity extends BaseActivity {

    private BgmDetModel.Content mData;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private PagerAdapter mPagerAdapter;
    private List<String> mTitles;
    private List<Fragment> mFragments;
    private int displayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bgm_activity_layout);
        // The cast binds before the division, so the long millisecond extra becomes an int and is
        // then divided to whole seconds: 15500 gives 15. A missing extra gives 0, and the list
        // pages receive that as their display time.
        displayTime = (int) getIntent().getLongExtra("video_duration", 0)/1000;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RxBus.getInstance().post(new BgmEvent(BgmEvent.Events.LIFE_CYCLE_ON_RESUME,getClass().getName()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused here directly as well as through the bus event posted below.
        MediaHandler.pause();
        RxBus.getInstance().post(new BgmEvent(BgmEvent.Events.LIFE_CYCLE_ON_PAUSE,getClass().getName()));
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // The adapter is handed the live mFragments list, which stays empty until the response in
        // initData fills it.
        mPagerAdapter = new PagerAdapter(this,mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        // Passing true lets the mediator rebuild the tabs when the adapter reports a change, so
        // the notifyDataSetChanged call in initData is what creates them; each tab takes its label
        // from mTitles by position.
        new TabLayoutMediator(mTabLayout, mViewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(mTitles.get(position));
            }
        }).attach();

    }

    private void initData() {
        // Titles are added before the request, so they already exist when tabs are built for the
        // fragments.
        fillTitles();
        RxHttp.call(this, true, TopicReq.Api().getBGMList(), model -> {
            mData = model.content;
            fillFragments();
            mPagerAdapter.notifyDataSetChanged();
        }, null);
    }

    private void fillTitles() {
        mTitles.add("新歌");
        mTitles.add("历史");
        mTitles.add("得意");
        mTitles.add("幸福");
        mTitles.add("高兴");
        mTitles.add("希望");
        mTitles.add("悲伤");
        mTitles.add("平静");
    }

    /**
     * Index i selects both the title and the list field: case 0 pairs the first title with
     * newList, and so on through case 7 with calmnessList. A title with no matching case gets no
     * page, because the default branch adds nothing.
     */
    private void fillFragments() {
            for (int i = 0; i < mTitles.size(); i++) {
                switch (i) {
                    case 0:
                        mFragments.add(BgmListFragment.newInstance(mData.newList, i, displayTime));
                        break;
                    case 1:
                        mFragments.add(BgmListFragment.newInstance(mData.historyList, i, displayTime));
                        break;
                    case 2:
                        mFragments.add(BgmListFragment.newInstance(mData.complacentList, i, displayTime));
                        break;
                    case 3:
                        mFragments.add(BgmListFragment.newInstance(mData.happinessList, i, displayTime));
                        break;
                    case 4:
                        mFragments.add(BgmListFragment.newInstance(mData.happyList, i, displayTime));
                        break;
                    case 5:
                        mFragments.add(BgmListFragment.newInstance(mData.hopeList, i, displayTime));
                        break;
                    case 6:
                        mFragments.add(BgmListFragment.newInstance(mData.sadnessList, i, displayTime));
                        break;
                    case 7:
                        mFragments.add(BgmListFragment.newInstance(mData.calmnessList, i, displayTime));
                        break;
                    default:
                        break;
                }
            }


    }



}

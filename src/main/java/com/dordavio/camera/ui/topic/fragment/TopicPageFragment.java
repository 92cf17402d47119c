/*
 * Hosts a two-tab video feed and keeps playback on the visible tab. The header labels switch pages
 * and restyle themselves, the search button opens TopicSearchActivity only for a logged-in user,
 * and the outer screen drives both child feeds through pass-through calls for restart, refresh,
 * login, volume and replay. Tab clicks and replayVideo first stop the leaving child with
 * pausePlayingVideo, a direct onPause call and setPaused(true), then clear the arriving child's
 * paused flag and either reset its player, when getPlayingVideoCount is zero, or resume it.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.amap.api.location.AMapLocation;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.search.TopicSearchActivity;
import com.dordavio.camera.ui.view.CustomViewPager;
import com.dordavio.camera.utils.IntentUtil;

import java.util.ArrayList;

/**
 * Holds two FollowFragment pages in a pager: index 0 is RES_TYPE_HOT and index 1 is
 * RES_TYPE_FOLLOW. Only the page being shown should play video.
 */
public class TopicPageFragment extends BaseFragment implements View.OnClickListener {

    private View parentView;
    private ArrayList<BaseFragment> fragmentList;
    private FollowFragment hotTopicNewFragment;
    private FollowFragment followFragment;
    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private TextView follow_text;
    private TextView hot_text;

    /**
     * 是否暂停当前页面播放视频或重新开始播放视频
     */
    private boolean isPaused;

    public static TopicPageFragment getInstance() {
        TopicPageFragment fragment = new TopicPageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and returned again if the view is requested later, so the
        // children and adapter are built only on the first call.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_topic_page, container, false);
            initView();
        }
        return parentView;
    }

    /**
     * Each child gets this fragment as its parent and its feed type, and they go into the list in
     * that order, which fixes the tab indexes used by onClick, replayVideo and onResume.
     */
    private void initView() {
        viewPager = (CustomViewPager) parentView.findViewById(R.id.video_update_page);
        // The child FragmentManager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        fragmentManager = getChildFragmentManager();
        fragmentList = new ArrayList<>();
        hotTopicNewFragment = new FollowFragment();
        hotTopicNewFragment.setParentFragment(this);
        hotTopicNewFragment.setResType(FollowFragment.RES_TYPE_HOT);

        followFragment = new FollowFragment();
        followFragment.setParentFragment(this);
        followFragment.setResType(FollowFragment.RES_TYPE_FOLLOW);

        fragmentList.add(hotTopicNewFragment);
        fragmentList.add(followFragment);
        pagerAdapter = new PagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        follow_text = (TextView) parentView.findViewById(R.id.follow_text);
        hot_text = (TextView) parentView.findViewById(R.id.hot_text);
        follow_text.setOnClickListener(this);
        hot_text.setOnClickListener(this);

        parentView.findViewById(R.id.search_topic).setOnClickListener(this);
    }

    /**
     * Both tab cases apply the same style rule: the selected label gets size 26 and dark text, the
     * other gets size 20 and grey text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_text:
                follow_text.setTextSize(26);
                follow_text.setTextColor(Color.parseColor("#333333"));
                hot_text.setTextSize(20);
                hot_text.setTextColor(Color.parseColor("#999999"));
                viewPager.setCurrentItem(1);
                // The leaving page is stopped before the arriving one starts, so the two feeds do
                // not play at the same time.
                if (hotTopicNewFragment != null) {
                    hotTopicNewFragment.pausePlayingVideo();
                    hotTopicNewFragment.onPause();
                    hotTopicNewFragment.setPaused(true);
                }
                if (followFragment != null) {
                    followFragment.setPaused(false);
                    // A count of zero means there is nothing to resume, so the player view is
                    // reset instead.
                    if (followFragment.getPlayingVideoCount() == 0) {
                        followFragment.resetPlayerView();//重置播放器
                    } else {
                        followFragment.resumePlayingVedio();
                    }
                }
                break;
            case R.id.hot_text:
                follow_text.setTextSize(20);
                follow_text.setTextColor(Color.parseColor("#999999"));
                hot_text.setTextSize(26);
                hot_text.setTextColor(Color.parseColor("#333333"));
                viewPager.setCurrentItem(0);
                if (followFragment != null) {
                    followFragment.pausePlayingVideo();
                    followFragment.onPause();
                    followFragment.setPaused(true);
                }
                if (hotTopicNewFragment != null) {
                    hotTopicNewFragment.setPaused(false);
                    if (hotTopicNewFragment.getPlayingVideoCount() == 0) {
                        hotTopicNewFragment.resetPlayerView();//重置播放器
                    } else {
                        hotTopicNewFragment.resumePlayingVedio();
                    }
                }
                break;
            case R.id.search_topic:
                // Search requires the is_login shared-preference flag; without it only the login
                // screen opens.
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getBaseActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), TopicSearchActivity.class));
                break;
        }
    }

    /**
     * Forwards to both children, follow feed first; each null check covers calls that arrive
     * before initView has created them.
     */
    public void initDataByRestart() {
        if (followFragment != null) {
            followFragment.initDataByRestart();
        }
        if (hotTopicNewFragment != null) {
            hotTopicNewFragment.initDataByRestart();
        }
    }

    public void refreshTags(){
        if (followFragment != null) {
            followFragment.autoRefresh();
        }
        if (hotTopicNewFragment != null) {
            hotTopicNewFragment.autoRefresh();
        }
    }

    /**
     * Besides refreshing both feeds, this clears this fragment's own paused flag, as replayVideo
     * and onResume also do.
     */
    public void refreshUIByLogin() {
        isPaused = false;
        if (followFragment != null) {
            followFragment.refreshByLogin();
        }
        if (hotTopicNewFragment != null) {
            hotTopicNewFragment.refreshByLogin();
        }
    }

    /**
     * The volume goes to both children, so the hidden page already has the same level when it is
     * shown.
     */
    public void setPlayerVolumn(int volume) {
        if (followFragment != null) {
            followFragment.setPlayerVolumn(volume);
        }
        if (hotTopicNewFragment != null) {
            hotTopicNewFragment.setPlayerVolumn(volume);
        }
    }

    /**
     * Runs the same pause-then-start sequence as a tab click for whichever page is current,
     * without restyling the labels; it returns early if the view has not been built yet.
     */
    public void replayVideo() {
        isPaused = false;
        if (viewPager == null) {
            return;
        }
        if (viewPager.getCurrentItem() == 1) {
            if (hotTopicNewFragment != null) {
                hotTopicNewFragment.pausePlayingVideo();
                hotTopicNewFragment.onPause();
                hotTopicNewFragment.setPaused(true);
            }
            if (followFragment != null) {
                followFragment.setPaused(false);
                if (followFragment.getPlayingVideoCount() == 0) {
                    followFragment.resetPlayerView();//重置播放器
                } else {
                    followFragment.resumePlayingVedio();
                }
            }
        } else {
            if (followFragment != null) {
                followFragment.pausePlayingVideo();
                followFragment.onPause();
                followFragment.setPaused(true);
            }
            if (hotTopicNewFragment != null) {
                hotTopicNewFragment.setPaused(false);
                if (hotTopicNewFragment.getPlayingVideoCount() == 0) {
                    hotTopicNewFragment.resetPlayerView();//重置播放器
                } else {
                    hotTopicNewFragment.resumePlayingVedio();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Unlike a tab switch, this only resumes the current page's video and pauses the other
        // one, without calling setPaused or resetPlayerView on the children; viewPager is not
        // null-checked, so this relies on onCreateView having run first.
        if (viewPager.getCurrentItem() == 1) {
            if (followFragment != null) {
                followFragment.resumePlayingVedio();
            }
            if (hotTopicNewFragment != null) {
                hotTopicNewFragment.pausePlayingVideo();
            }
        } else {
            if (followFragment != null) {
                followFragment.pausePlayingVideo();
            }
            if (hotTopicNewFragment != null) {
                hotTopicNewFragment.resumePlayingVedio();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both children are paused whatever page is shown, so nothing plays while this fragment is
        // in the background.
        isPaused = true;
        if (followFragment != null) {
            followFragment.pausePlayingVideo();
        }
        if (hotTopicNewFragment != null) {
            hotTopicNewFragment.pausePlayingVideo();
        }
    }

    public void refreshShareLocation(AMapLocation location){
    }

    /**
     * Returns the prebuilt fragments by index; the adapter never creates pages of its own.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragmentList;

        public PagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // With no list the pager reports zero pages; otherwise it reports two, one per child.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * Nothing in this class branches on the flag; it is only exposed through the getter below.
     */
    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isPaused() {
        return isPaused;
    }
}

/*
 * Shows the message centre as a ViewPager of three fragments, with matching tab labels above it.
 * Tapping a tab switches to its page, and onPageSelected recolours the tabs. initMsgStatus fetches
 * the unread counts, gives each fragment its count and writes the count into the tab label. The
 * refresh*MsgCount methods update one label by tab index. Page, tab and TAB_NAMES positions must
 * line up: 0 for comments, 1 for likes, 2 for fans.
 */
package com.dordavio.camera.newui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.MsgReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.adapter.FragmentViewPagerAdapter;
import com.dordavio.camera.ui.msg.fragment.FansListFragment;
import com.dordavio.camera.ui.msg.fragment.TopicCommentedFragment;
import com.dordavio.camera.ui.msg.fragment.TopicLikedFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Message centre: comment, like and new-follower notifications on three tabs. Each tab shows its
 * unread count from /message/status.
 */
public class MsgCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * The index order matches mTabs and the fragment list, and setTabCount reads labels by that
     * index.
     */
    private static final String[] TAB_NAMES = {"评论", "点赞", "粉丝"};
    private TextView[] mTabs;
    private ViewPager mViewPager;
    private TopicCommentedFragment mCommentedFragment;
    private TopicLikedFragment mLikedFragment;
    private FansListFragment mFansListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBackgroundColor(R.color.white);
        setContentView(R.layout.activity_msg_center);
        initView();
        // Before the pages have views, onRefresh only marks them, and each page loads its list
        // once its view is built. Every onRefresh also reloads the unread counts.
        mCommentedFragment.onRefresh();
        mLikedFragment.onRefresh();
        mFansListFragment.onRefresh();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        mViewPager = findViewById(R.id.view_pager);
        // The tab views are listed in fragment order, so a tab's index is also its page index.
        mTabs = new TextView[]{findViewById(R.id.tab_comment), findViewById(R.id.tab_liked), findViewById(R.id.tab_fans)};
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            // A final copy of i is captured, so each tab opens its own page.
            mTabs[i].setOnClickListener(v -> mViewPager.setCurrentItem(index));
        }

        mCommentedFragment = TopicCommentedFragment.getInstance(this);
        mLikedFragment = TopicLikedFragment.getInstance(this);
        mFansListFragment = FansListFragment.getInstance(this);
        List<Fragment> fragments = Arrays.asList(mCommentedFragment, mLikedFragment, mFansListFragment);
        // All three pages stay alive, so each keeps its list and count while another is shown.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(this);
        // The listener does not fire for the initial page, so the first tab is coloured here.
        onPageSelected(0);
    }

    /**
     * Loads the unread counts and hands each to its page as the base for later deletes.
     */
    public void initMsgStatus() {
        RxHttp.call(this, MsgReq.Api().getMsgStatus(), model -> {
            // Without content, the tabs and fragments keep their previous counts.
            if (model.content == null) {
                return;
            }
            mCommentedFragment.setMsgCount(model.content.commentMsgNew);
            mLikedFragment.setMsgCount(model.content.likeMsgNew);
            mFansListFragment.setMsgCount(model.content.fansMsgNew);
            // The labels are written through the same setters that later update a single tab.
            refreshCommentMsgCount(model.content.commentMsgNew);
            refreshLikedMsgCount(model.content.likeMsgNew);
            refreshFansMsgCount(model.content.fansMsgNew);
        }, null);
    }

    public void refreshCommentMsgCount(int count) {
        setTabCount(0, count);
    }

    public void refreshLikedMsgCount(int count) {
        setTabCount(1, count);
    }

    public void refreshFansMsgCount(int count) {
        setTabCount(2, count);
    }

    private void setTabCount(int index, int count) {
        // A count of 3 on tab 0 gives "评论 3", and a zero or negative count shows the bare name.
        mTabs[index].setText(count > 0 ? TAB_NAMES[index] + " " + count : TAB_NAMES[index]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // The selected tab is red and every other tab is grey.
            mTabs[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.hong_wine_red : R.color.gray_b3));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

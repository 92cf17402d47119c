/*
 * Shows one PublishDiaryPageFragment per TopicInfo in a swipeable pager, and the fragment manager
 * asks getItem for a page only when it has no live or saved fragment for that position.
 * instantiateItem gives the tag click listener to page 0 alone. setPrimaryItem records the
 * selected fragment and reports each change through the change callback. Calling
 * setUpdateAdapterData(true) before notifyDataSetChanged makes getItemPosition report every page
 * as gone, so all pages are rebuilt from the current list.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dordavio.camera.ui.diary.fragment.PublishDiaryPageFragment;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.utils.LogUtil;

import java.util.ArrayList;

/**
 * @Description: 多个视频日记适配器
 */
public class PublishDiaryPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts at -1 so the first setPrimaryItem call never matches the early-return test, and the
     * callback fires for the first page.
     */
    private int lastPrimaryItem = -1;
    private ArrayList<TopicInfo> infos;
    private PublishDiaryPageFragment currentFragment;
    /**
     * While true, every notifyDataSetChanged rebuilds all pages; it stays true until the caller
     * sets it back to false.
     */
    private boolean isUpdateAdapterData;
    private Context mContext;
    //标签点击事件回调
    private IPublishItemClickListener publishItemClickListener;
    /**
     * The list is held by reference, so getCount follows any later change to it.
     */
    public PublishDiaryPageAdapter(FragmentManager fm, Context context, ArrayList<TopicInfo> infos) {
        super(fm);
        this.infos = infos;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return PublishDiaryPageFragment.getInstance(this.infos.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        if (isUpdateAdapterData) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.i("instantiateItem position: " + position);
        // Super may return a fragment that already exists or was restored. The cast requires every
        // page to be a PublishDiaryPageFragment.
        PublishDiaryPageFragment fragment = (PublishDiaryPageFragment) super.instantiateItem(container, position);
        //标签点击事件只设置给第一个页面
        if (position == 0) {
            // The listener is read when the page is built, so set it before page 0 is created;
            // setting it later does not reach a page 0 that already exists.
            fragment.setPublishItemClickListener(publishItemClickListener);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.infos.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // setPrimaryItem runs on every layout pass. Returning early means the callback fires only
        // when the selected page or its fragment changes. Because super is skipped as well, it
        // also only runs on a change.
        if (lastPrimaryItem == position && currentFragment == object) {
            return;
        }
        lastPrimaryItem = position;
        currentFragment = (PublishDiaryPageFragment) object;
        if (currentFragmentChanged != null) {
            currentFragmentChanged.onCurrentFragmentChanged(currentFragment);
        }
        super.setPrimaryItem(container, position, object);
    }

    public void setUpdateAdapterData(boolean updateAdapterData) {
        isUpdateAdapterData = updateAdapterData;
    }

    /**
     * Null until setPrimaryItem has run once.
     */
    public PublishDiaryPageFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setPublishItemClickListener(IPublishItemClickListener publishItemClickListener) {
        this.publishItemClickListener = publishItemClickListener;
    }

    public interface IOnCurrentFragmentChangCallback {
        void onCurrentFragmentChanged(PublishDiaryPageFragment fragment);
    }

    private IOnCurrentFragmentChangCallback currentFragmentChanged;

    public void setCurrentFragmentChanged(IOnCurrentFragmentChangCallback currentFragmentChanged) {
        this.currentFragmentChanged = currentFragmentChanged;
    }

    public interface IPublishItemClickListener{
        void onPublishItemClicked(View view);
        void onVideoTitleChange(String title);
    }
}

/*
 * A pager adapter that creates one TopicVDetailFragment per TopicInfo in the caller's list and
 * gives each one the player-status callback held at that moment. It records the fragment the pager
 * makes primary and reports it to the change listener. Because every page reports POSITION_NONE,
 * calling notifyDataSetChanged makes the pager drop all existing fragments and request new ones
 * through getItem. The player-status callback should be set before pages are built, since it is
 * read only when a fragment is created.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.fragment.TopicVDetailFragment;
import com.dordavio.camera.ui.topic.model.TopicInfo;

import java.util.ArrayList;

public class TopicVDetailPageAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private OnCurrentFragmentChangerListener changerListener;
    private ArrayList<TopicInfo> topicInfos;
    private TopicVDetailFragment currentFragment;
    private TopicVDetailActivity.IPlayerStatusChangeCallback playerStatusChangeCallback;

    public TopicVDetailPageAdapter(FragmentManager fm, Context context, ArrayList<TopicInfo> topicInfos) {
        super(fm);
        this.mContext = context;
        this.topicInfos = topicInfos;
    }

    @Override
    public Fragment getItem(int position) {
        // The callback is copied into the fragment here, so setting a new callback later only
        // reaches fragments created after that call.
        TopicVDetailFragment fragment = TopicVDetailFragment.getInstance(topicInfos.get(position));
        fragment.setPlayerStatusChangeCallback(playerStatusChangeCallback);
        return fragment;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so additions or removals made by the caller appear here
        // once notifyDataSetChanged is called.
        return topicInfos.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public TopicVDetailFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every object tells the pager that no existing page is still
        // valid. On notifyDataSetChanged, all fragments are therefore recreated through getItem.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager calls setPrimaryItem repeatedly, not only when the page changes, so the
        // listener may be told about the same fragment many times. The cast holds because getItem
        // only ever returns TopicVDetailFragment.
        currentFragment = ((TopicVDetailFragment) object);
        super.setPrimaryItem(container, position, object);
        if (changerListener != null) {
            changerListener.onCurrentFragmentChanged(currentFragment);
        }
    }

    public void setPlayerStatusChangeCallback(TopicVDetailActivity.IPlayerStatusChangeCallback playerStatusChangeCallback) {
        this.playerStatusChangeCallback = playerStatusChangeCallback;
    }

    public interface OnCurrentFragmentChangerListener {
        void onCurrentFragmentChanged(TopicVDetailFragment currentFragment);
    }

    public void setChangerListener(OnCurrentFragmentChangerListener changerListener) {
        this.changerListener = changerListener;
    }
}

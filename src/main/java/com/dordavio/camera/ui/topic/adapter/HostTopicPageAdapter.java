/*
 * Pages through hot topics, with one HotTopicPageFragment built for each TopicInfo in the list
 * passed in. The adapter remembers the fragment the pager marks as primary and the fragment
 * getItem built most recently. When setUpdateAdapterData(true) is set before a
 * notifyDataSetChanged call, every existing page is reported as gone and rebuilt. With the flag
 * false, existing pages are kept.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dordavio.camera.ui.topic.fragment.HotTopicFragment;
import com.dordavio.camera.ui.topic.fragment.HotTopicPageFragment;
import com.dordavio.camera.ui.topic.model.TopicInfo;

import java.util.ArrayList;

public class HostTopicPageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<TopicInfo> infos;
    private HotTopicFragment hotTopicFragment;
    private HotTopicPageFragment currentFragment;
    /**
     * Last fragment built by getItem, for whichever position the pager asked for. The state pager
     * calls getItem only when no live fragment exists for a position.
     */
    private HotTopicPageFragment nextTopicFragment;
    private boolean isUpdateAdapterData;
    private Context mContext;

    public HostTopicPageAdapter(Context context,FragmentManager fm,ArrayList<TopicInfo> infos, HotTopicFragment hotTopicFragment) {
        super(fm);
        this.hotTopicFragment = hotTopicFragment;
        this.infos = infos;
        this.mContext = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "fragment[" + position + "]";
    }

    @Override
    public int getItemPosition(Object object) {
        // While the flag is true, every page is reported gone, so a notifyDataSetChanged destroys
        // and recreates all pages. The flag is not reset here, so it stays in effect until the
        // caller sets it to false.
        if (isUpdateAdapterData){
            return POSITION_NONE;
        }

        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The cast only narrows the type of the fragment that super restores or builds through
        // getItem.
        return (HotTopicPageFragment) super.instantiateItem(container,position);
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within infos. The fragment gets the TopicInfo and the parent
        // HotTopicFragment.
        nextTopicFragment = HotTopicPageFragment.getInstance(mContext,infos.get(position),hotTopicFragment);
        return nextTopicFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the page it treats as current, so currentFragment follows that
        // page. The cast holds because getItem only builds HotTopicPageFragment.
        currentFragment = (HotTopicPageFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Counted from the live list, so pages added to it appear after the caller notifies.
        return infos.size();
    }

    public HotTopicPageFragment getCurrentFragment() {
        return currentFragment;
    }

    public HotTopicPageFragment getNextTopicFragment() {
        return nextTopicFragment;
    }

    public void setUpdateAdapterData(boolean updateAdapterData) {
        isUpdateAdapterData = updateAdapterData;
    }
}

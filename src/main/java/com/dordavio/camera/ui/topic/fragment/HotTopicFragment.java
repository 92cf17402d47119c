/*
 * Pages hot topics from the server into infos, which the adapter shares, and asks for more from
 * onPageSelected. isLoading lets only one request run at a time. hasMore stops requests after a
 * short page, and pageIndex advances only on a parsed success. The request carries coordinates
 * read from shared preferences. followedUser marks owners in place and turns on the adapter's
 * update flag for one notify, so pages already built are rebuilt.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.HotTopicRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.adapter.HostTopicPageAdapter;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.VerticalViewpage;

import java.util.ArrayList;

/**
 * Hot topics as a vertical pager, one HotTopicPageFragment per topic. The next page of 20 is
 * fetched when the user nears the end.
 */
public class HotTopicFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final int PAGE_SIZE = 20;
    private HostTopicPageAdapter adapter;
    private ArrayList<TopicInfo> infos;
    /**
     * The next page to request, counted from 1.
     */
    private int pageIndex = 1;
    /**
     * True from dispatch until either callback runs.
     */
    private boolean isLoading;
    /**
     * Turns false once a page returns fewer than PAGE_SIZE topics.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_hot_topic, container, false);
        VerticalViewpage viewPager = parentView.findViewById(R.id.viewpager);
        infos = new ArrayList<>();
        // The fields outlive the view, so a re-created view starts again from page 1 with an empty
        // list.
        pageIndex = 1;
        hasMore = true;
        adapter = new HostTopicPageAdapter(getActivity(), getChildFragmentManager(), infos, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        loadTopics();
        return parentView;
    }

    private void loadTopics() {
        if (isLoading || !hasMore || getActivity() == null) {
            return;
        }
        isLoading = true;
        // Logged-out users get the "/out" variant.
        String url = getBooleanFromSp("is_login") ? "/topic/hot" : "/topic/hot/out";
        ((BaseActivity) getActivity()).dispatchNetWork(new HotTopicRequest(url, getStringFromSp("lat"), getStringFromSp("lng"), "[]",
                String.valueOf(pageIndex), String.valueOf(PAGE_SIZE)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                isLoading = false;
                // isLoading is reset first, so a detached fragment drops the page but does not
                // block later loads.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<TopicInfo> list = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getString("content"), TopicInfo.class);
                // An unparsable reply leaves pageIndex and hasMore unchanged, so the next
                // qualifying page selection asks for the same page again.
                if (list == null) {
                    return;
                }
                infos.addAll(list);
                // A full page of 20 keeps hasMore true; 13 topics mark the end.
                hasMore = list.size() >= PAGE_SIZE;
                pageIndex++;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure only the lock is released; the same page is retried on a later page
                // selection.
                isLoading = false;
            }
        });
    }

    /**
     * Marks every topic of the followed user, and rebuilds the pages so those already made show
     * it too.
     */
    public void followedUser(String userId) {
        for (TopicInfo info : infos) {
            if (info.getOwner() != null && userId.equals(info.getOwner().getGuid())) {
                info.setOwnerConcernStatus(TopicInfo.COMCERN_STATUS_CONCERNED);
            }
        }
        // The flag is on only for this one notify, so ordinary appends do not rebuild existing
        // pages.
        adapter.setUpdateAdapterData(true);
        adapter.notifyDataSetChanged();
        adapter.setUpdateAdapterData(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Loads when one of the last two pages is selected: with 20 topics, selecting position 18
        // or 19 requests page 2.
        if (position >= infos.size() - 2) {
            loadTopics();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

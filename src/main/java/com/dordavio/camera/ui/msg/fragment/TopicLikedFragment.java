/*
 * Shows the like messages on topics as a paged list, first from a JSON copy cached in shared
 * preferences and then from the server. onCreateView builds the list and adapter and fills them
 * from the cache. It loads from the server only if onRefresh already ran before the view existed.
 * onRefresh and onLoadMore set pageIndex and isLoadMore before initData, whose callback replaces
 * or appends rows, rewrites the cache for page 1 and turns load-more on only after a full page of
 * 20. Clicks open the topic or the liker's page, and a confirmed long click deletes one message
 * through cancelLike.
 */
package com.dordavio.camera.ui.msg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.MsgReq;
import com.dordavio.camera.newui.MsgCenterActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.adapter.TopicLikedAdapter;
import com.dordavio.camera.ui.msg.model.TopicLikedInfo;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * 专题消息的点赞消息
 */
public class TopicLikedFragment extends BaseFragment implements ListViewClickHelp, ListViewLongClickHelp, XListView.IXListViewListener {
    private View parentView;
    private MsgCenterActivity msgCenterActivity;
    private LinearLayout no_date_layout;
    private XListView listView;
    private TopicLikedAdapter adapter;
    private ArrayList<TopicLikedInfo> infos;
    /**
     * 1-based page sent with a page size of 20; onLoadMore raises it, onRefresh resets it to 1,
     * and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Chooses in the success callback whether the new page is appended (true) or replaces the list
     * (false).
     */
    private boolean isLoadMore;
    /**
     * Set by onRefresh when the view does not exist yet, so that onCreateView runs the first load
     * instead.
     */
    private boolean isNeedInitData;
    /**
     * False until the first successful load, so that load does not call updateMsgStatusRequest;
     * every later success does.
     */
    private boolean isNeedUpdateRequest;

    /**
     * Unread like count given by setMsgCount, lowered by one per deleted message and passed back
     * to the host activity.
     */
    private int likeMsgNum;

    /**
     * The host activity is kept in this field; after recreation onRefresh takes it from
     * getActivity(). Create instances through this method.
     */
    public static TopicLikedFragment getInstance(MsgCenterActivity msgCenterActivity) {
        TopicLikedFragment topicLikedFragment = new TopicLikedFragment();
        topicLikedFragment.msgCenterActivity = msgCenterActivity;
        return topicLikedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_msgcenter_list, container, false);
        initView();

        getDataFromSp();

        if (isNeedInitData) {
            initData();
        }
        return parentView;
    }

    /**
     * Must run after initView, because it fills the infos list and adapter that initView creates.
     */
    private void getDataFromSp () {
        String listStr = SharedPreferenceUtil.getCahcedFromSp("liked_list");
        // An empty string means no list was cached yet, so the view keeps its empty state.
        if (listStr.isEmpty()) return;
        ArrayList tempList = (ArrayList) JSON.parseArray(listStr, TopicLikedInfo.class);
        infos.addAll(tempList);
        adapter.notifyDataSetChanged();

        // Hidden first and shown again only if the cached array parsed to no rows, for example a
        // cached "[]".
        no_date_layout.setVisibility(View.GONE);
        if (infos.isEmpty()) {
            no_date_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        if (getActivity() == null) return;
        listView = (XListView)parentView.findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response brings a full page of 20.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // The adapter shares this same list, so changing infos and calling notifyDataSetChanged is
        // enough to redraw.
        infos = new ArrayList<>();
        adapter = new TopicLikedAdapter(getActivity(), infos, this, this);
        listView.setAdapter(adapter);

        no_date_layout = (LinearLayout)parentView.findViewById(R.id.no_date_layout);
        no_date_layout.setVisibility(View.GONE);
    }

    /**
     * 全部标为已读，并刷新列表
     */
    public void rePullList() {
        // infos is still null before onCreateView, so there is nothing to mark.
        if (infos == null) return;
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            infos.get(i).setMesstatus(1);
        }
        adapter.notifyDataSetChanged();

        updateMsgStatusRequest();
        // Makes the next successful load also call updateMsgStatusRequest.
        isNeedUpdateRequest = true;

        // Turned off until the refreshed first page decides again whether more pages exist.
        listView.setPullLoadEnable(false);

        onRefresh();
    }

    private void initData () {
        if (getActivity() == null) return;

        // The page size 20 here matches the full-page test further down.
        RxHttp.call(getActivity(), MsgReq.Api().getLikeList(pageIndex, 20), data -> {

            // The indicators stop before the null check, so a response with no content still ends
            // the spinners.
            listView.setRefreshTime(DateUtils.getDate());
            listView.stopLoadMore();
            listView.stopRefresh();
            ArrayList<TopicLikedInfo> tempList = data.content;
            if (tempList == null) return;

            // Only the first page is cached, so the cache holds at most the 20 newest rows that
            // getDataFromSp restores.
            if (pageIndex == 1) {
                SharedPreferenceUtil.saveToCahcedSp("liked_list", JSON.toJSONString(tempList));
            }

            if (!isLoadMore) {
                infos.clear();
            }
            infos.addAll(tempList);
            adapter.notifyDataSetChanged();

            if (isNeedUpdateRequest) {
                updateMsgStatusRequest();
            }
            isNeedUpdateRequest = true;

            // Example: 20 rows back means another page may exist and load-more turns on; 13 rows
            // means the last page and it turns off.
            if (tempList.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }


            if (infos.isEmpty()) {
                no_date_layout.setVisibility(View.VISIBLE);
            } else {
                no_date_layout.setVisibility(View.GONE);
            }
        }, (throwable, code) -> {
            // On failure the indicators stop and a failed load-more page number is stepped back;
            // the list is left as it was.
            if (isLoadMore) {
                pageIndex -= 1;
            }
            listView.stopLoadMore();
            listView.stopRefresh();
        });

    }

    /**
     * 收集未读消息的guid
     */
    private void updateMsgStatusRequest() {
        // An entry counts as unread unless its messtatus is 1, the value set by rePullList and by
        // a click on the row.
        ArrayList<String> guidlist = new ArrayList<>();
        for (TopicLikedInfo info : infos) {
            if (info.getMesstatus() == 1) continue;
            guidlist.add(info.getGuid());
        }
        if (guidlist.isEmpty()) return;
    }

    /**
     * 点击事件
     * @param v 点击的View
     * @param position 点击的位置
     */
    @Override
    public void onItemChildViewClick(View v, int position) {
        // position indexes infos, the same list the adapter shows, so it maps straight to a row.
        switch (v.getId()) {
            case R.id.parent_layout:
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), TopicVDetailActivity.class);
                intent.putExtra("topic_id", infos.get(position).getTopicid());
                intent.putExtra("show_position", 0);
                // The row is marked as read locally and redrawn before the topic opens.
                infos.get(position).setMesstatus(1);
                adapter.notifyDataSetChanged();

                startActivity(intent);
                break;

            case R.id.user_photo_bg:
                if (getActivity() == null) return;
                Intent userCenterIntent = new Intent(getActivity(), UserCenterActivity.class);
                // Passes the UserInfo object itself as an extra, so UserInfo must be Serializable
                // or Parcelable for this overload to compile.
                userCenterIntent.putExtra("user_info", infos.get(position).getLiker());
                startActivity(userCenterIntent);
                break;
        }
    }

    /**
     * 长按事件
     * @param v 点击的View
     * @param position 点击的位置
     */
    @Override
    public void onItemChildViewLongClick(View v, int position) {
        switch (v.getId()) {
            case R.id.parent_layout:
                if (getActivity() == null) return;
                // The left button only closes the dialog; only the right button sends the delete.
                new TipsDialog(getActivity(), "", "您确定要删除该消息吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        deleteMsgRequest(position);
                    }
                }).show();
                break;
        }
    }

    private void deleteMsgRequest (int position) {
        if (getActivity() == null) return;

        // The row is captured before the request, so the later removal does not depend on the
        // position.
        final TopicLikedInfo deletedItem = infos.get(position);
        RxHttp.call(getActivity(), true, MsgReq.Api().cancelLike(deletedItem.getGuid()), data -> {
            // The fragment may have detached while the request was running.
            if (getActivity() == null) return;
            // Removes the captured row, since a refresh may have changed the list meanwhile.
            infos.remove(deletedItem);
            adapter.notifyDataSetChanged();

            // The count changes only when a host activity is known, so there is somewhere to show
            // it.
            if (msgCenterActivity != null) {
                likeMsgNum -= 1;
                msgCenterActivity.refreshLikedMsgCount(likeMsgNum);
            }
        }, null);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 1;

        // After the fragment is recreated the field set by getInstance is null, so the host is
        // recovered from getActivity.
        if (msgCenterActivity == null && getActivity() instanceof MsgCenterActivity) {
            msgCenterActivity = (MsgCenterActivity) getActivity();
        }
        if (msgCenterActivity != null) {
            // Called on every refresh, including refreshes started by rePullList.
            msgCenterActivity.initMsgStatus();
        }
        // Before onCreateView there is no list to update, so loading is deferred until the view is
        // created.
        if (listView == null) {
            isNeedInitData = true;
        } else {
            initData();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Example: from page 1 this asks for page 2; if that fails the error callback returns
        // pageIndex to 1.
        pageIndex += 1;
        initData();
    }

    /**
     * Sets the starting value that each deletion lowers by one.
     */
    public void setMsgCount (int msgCount) {
        likeMsgNum = msgCount;
    }
}

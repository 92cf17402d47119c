/*
 * Shows comment messages in a pull-to-refresh list, loaded 20 rows per page from the comment-list
 * API and seeded at startup from the cached first page. onRefresh and onLoadMore set the page
 * state that initData reads, and its callback replaces or appends rows and decides whether
 * load-more is offered. Tapping a row opens the commented topic and marks the row read, and
 * tapping the avatar opens the commenter's user centre. A long press deletes the message after
 * confirmation and lowers the comment count shown by the hosting MsgCenterActivity.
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
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.MsgCenterActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.adapter.TopicCommentAdapter;
import com.dordavio.camera.ui.msg.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class TopicCommentedFragment extends BaseFragment implements ListViewLongClickHelp, ListViewClickHelp, XListView.IXListViewListener{
    private View parentView;
    private int pageIndex = 1;
    private XListView listView;
    private TopicCommentAdapter adapter;
    private ArrayList<TopicCommentInfo> infos;
    private LinearLayout no_date_layout;
    /**
     * Set when onRefresh arrives before the list view exists; onCreateView then starts the
     * deferred load.
     */
    private boolean isNeeadInitData;
    private MsgCenterActivity msgCenterActivity;

    /**
     * Makes the success callback append a further page instead of replacing the rows.
     */
    private boolean isLoadMore;
    /**
     * Stays false until the first successful load, so that page skips updateMsgStatusRequest.
     */
    private boolean isNeedUpdateRequest;


    private int commentMsgNum; //评论消息数量

    /**
     * The activity is held only in this field, not in arguments, so a fragment the system
     * recreates on its own has it null; onRefresh then takes it from the hosting activity.
     */
    public static TopicCommentedFragment getInstance(MsgCenterActivity msgCenterActivity) {
        TopicCommentedFragment topicCommentedFragment = new TopicCommentedFragment();

        topicCommentedFragment.msgCenterActivity = msgCenterActivity;

        return topicCommentedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_msgcenter_list,container,false);
        // initView has to come first, since the cache load below writes into the list, adapter and
        // empty view it creates.
        initView();
        // 从SP获取
        getDataFromSp();
        if (isNeeadInitData) {
            initData();
        }
        return parentView;
    }

    private void getDataFromSp() {
        // Restores the first page that initData caches under this key; an empty string leaves the
        // list empty.
        String newestMsgStr = SharedPreferenceUtil.getCahcedFromSp("comment_list");
        if (newestMsgStr.isEmpty()) {
            return;
        }
        ArrayList<TopicCommentInfo> newestMsgList = (ArrayList<TopicCommentInfo>) JSON.parseArray(newestMsgStr,TopicCommentInfo.class);
        infos.addAll(newestMsgList);
        adapter.notifyDataSetChanged();
        // The empty view shows only if the cached array held no rows.
        no_date_layout.setVisibility(View.GONE);
        if (infos.isEmpty()) {
            no_date_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        if(getActivity() == null) {
            return;
        }
        listView = parentView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        infos = new ArrayList<>();
        // The fragment serves as long-click and click listener, which routes row taps back here.
        adapter = new TopicCommentAdapter(getActivity(), infos,this,this);
        listView.setAdapter(adapter);
        no_date_layout = parentView.findViewById(R.id.no_date_layout);
        no_date_layout.setVisibility(View.GONE);
    }

    public void rePullList() {
        if (infos == null) {
            return;
        }
        int size = infos.size();
        for (int i=0;i<size;i++) {
            infos.get(i).setMesstatus(TopicCommentInfo.MSG_STATUS_READ);
        }
        adapter.notifyDataSetChanged();
        // Every loaded row is first marked read locally; the reload that follows also runs the
        // status step, and load-more stays off until the new page arrives.
        updateMsgStatusRequest();
        isNeedUpdateRequest = true;
        listView.setPullLoadEnable(false);
        onRefresh();
    }

    private void initData() {
        if(getActivity() == null) {
            return;
        }
        // The page size of 20 has to match the threshold below that enables load-more.
        RxHttp.call(getActivity(), MsgReq.Api().getCommentList(pageIndex, 20),
                model -> {
                    // Spinners stop before the null check, so a response without content still
                    // ends loading.
                    listView.setRefreshTime(DateUtils.getDate());
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    ArrayList<TopicCommentInfo> commentlis = model.content;
                    if (commentlis == null) {
                        return;
                    }
                    if (pageIndex == 1) { // 第一页
                        SharedPreferenceUtil.saveToCahcedSp("comment_list", JSON.toJSONString(commentlis));
                    }
                    // A refresh replaces the rows; a load-more appends.
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(commentlis);
                    adapter.notifyDataSetChanged();
                    if (isNeedUpdateRequest) {
                        updateMsgStatusRequest();
                    }
                    isNeedUpdateRequest = true;
                    // 20 rows means another page may follow and enables load-more; 7 rows turns it
                    // off.
                    if (commentlis.size() >= 20) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    if (infos.isEmpty()) {
                        no_date_layout.setVisibility(View.VISIBLE);
                    } else {
                        no_date_layout.setVisibility(View.GONE);
                    }

                }, (Throwable e, int code) -> {
                    // Takes back onLoadMore's increment so the next attempt asks for the same
                    // page; a failed page 2 returns pageIndex to 1.
                    if (isLoadMore && pageIndex > 1) {
                        pageIndex--;
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                });
    }

    /**
     * Collects the guids of rows whose messtatus is not MSG_STATUS_READ; with none it returns
     * early.
     */
    private void updateMsgStatusRequest() {
        if (infos == null) {
            return;
        }
        ArrayList<String> guids = new ArrayList<>();
        for (TopicCommentInfo item : infos) {
            if (item.getMesstatus() != TopicCommentInfo.MSG_STATUS_READ) {
                guids.add(item.getGuid());
            }
        }

        if (guids.isEmpty()) {
            return;
        }
    }

    @Override
    public void onItemChildViewClick(View itemView, final int position) {
        switch (itemView.getId()) {
            case R.id.parent_layout:
                Intent intent = new Intent(getActivity(), TopicVDetailActivity.class);
                // The topic detail opens at position 0, and the row turns read locally at once.
                intent.putExtra("topic_id",infos.get(position).getTopicid());
                intent.putExtra("show_position", 0);
                infos.get(position).setMesstatus(TopicCommentInfo.MSG_STATUS_READ);
                adapter.notifyDataSetChanged();
                startActivity(intent);
                break;
            case R.id.user_photo_bg:
                // The avatar opens the commenter's user centre without waiting for a result and
                // without marking the row read.
                Intent userCenterIntent = new Intent(getActivity(), UserCenterActivity.class);
                userCenterIntent.putExtra("user_info", infos.get(position).getCommenter());
                startActivity(userCenterIntent);
            default:
                break;
        }
    }

    @Override
    public void onItemChildViewLongClick(View itemView, int position) {
        switch (itemView.getId()) {
            case R.id.parent_layout:
                deleteMsg(position);
                break;
            default:
                break;
        }
    }

    /**
     * 删除通报
     */
    private void deleteMsg(int position) {
        // Only the right button starts the delete; the left one closes the dialog.
        TipsDialog tipsDialog = new TipsDialog(getActivity(), "", "您确定要删除该消息吗？", "取消", "删除", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                deleteMsgRequest(position);
            }
        });
        tipsDialog.show();
    }

    /**
     * 删除通报请求
     * @param position
     */
    private void deleteMsgRequest(int position) {
        if (getActivity() == null) {
            return;
        }
        // The captured row is removed only after the server confirms; on error nothing changes.
        final TopicCommentInfo deletedItem = infos.get(position);
        RxHttp.call(getActivity(), true, MsgReq.Api().deleteComment(deletedItem.getGuid()),
                (BaseModel model) -> {
                    infos.remove(deletedItem);
                    adapter.notifyDataSetChanged();
                    if (msgCenterActivity != null) {
                        // One less per confirmed delete from the count seeded by setMsgCount, for
                        // example 3 to 2.
                        commentMsgNum--;
                        msgCenterActivity.refreshCommentMsgCount(commentMsgNum);
                    }
                }, null);
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 1;
        if (msgCenterActivity == null && getActivity() instanceof MsgCenterActivity) {
            msgCenterActivity = (MsgCenterActivity) getActivity();
        }
        if (msgCenterActivity != null) {
            msgCenterActivity.initMsgStatus();
        }
        // Before onCreateView the list view is null, so the load waits for isNeeadInitData.
        if (listView == null) {
            isNeeadInitData = true;
        } else {
            initData();
        }
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // initData reads this page and flag; its error path undoes the increment.
        pageIndex++;
        initData();
    }

    /**
     * Seeds the counter that deleteMsgRequest lowers and reports to the activity.
     */
    public void setMsgCount(int msgCount) {
        this.commentMsgNum = msgCount;
    }
}

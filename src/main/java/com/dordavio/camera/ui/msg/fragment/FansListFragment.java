/*
 * Shows the user's new-follower messages in a pull-to-refresh list, loaded 20 rows per page from
 * the follow-list API. onCreateView builds the list and fills it from the cached first page. It
 * then starts a server load if a refresh was asked for before the view existed. onRefresh and
 * onLoadMore set the page state that initData reads, and its callback replaces or appends rows and
 * decides whether load-more is offered. Row taps open the follower's user centre, whose result
 * writes the follow state back; the follow button sends a follow request; a long press deletes
 * after confirmation and lowers the count shown by MsgCenterActivity.
 */
package com.dordavio.camera.ui.msg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.MsgReq;
import com.dordavio.camera.newnet.request.UserReq;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.MsgCenterActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.adapter.FansListAdapter;
import com.dordavio.camera.ui.msg.model.TopicFansInfo;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class FansListFragment extends BaseFragment implements ListViewClickHelp, ListViewLongClickHelp, XListView.IXListViewListener{
    /**
     * Intent extra key for the clicked row index, sent to UserCenterActivity and read back from
     * its result, so the result maps to a row only if that activity returns the key.
     */
    private static final String CHECKED_POSITION = "checked_position";
    /**
     * Request code for the user-centre screen; onActivityResult acts on this code alone.
     */
    public static final int REQUEST_USER_INFO = 1;
    private View parentView;
    /**
     * 1-based page number: onRefresh resets it to 1, onLoadMore raises it, and a failed load-more
     * lowers it again.
     */
    private int pageIndex = 1;
    private XListView listView;
    private FansListAdapter adapter;
    /**
     * Shared by reference with the adapter, so each change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<TopicFansInfo> infos;
    private LinearLayout no_date_layout;
    /**
     * Set by onRefresh when it runs before the list view exists, so onCreateView can start the
     * deferred load.
     */
    private boolean isNeedInitData;
    private MsgCenterActivity msgCenterActivity;

    /**
     * Tells the success callback to append a further page instead of replacing the rows.
     */
    private boolean isLoadMore;
    /**
     * False until the first successful load, so that first page skips updateMsgStatusRequest;
     * later loads and rePullList run it.
     */
    private boolean isNeedUpdateRequest;

    private int fansMsgNum; //粉丝消息数量


    /**
     * The activity is held only in this field, not in arguments, so a fragment the system
     * recreates on its own has it null; onActivityResult uses it unchecked.
     */
    public static FansListFragment getInstance(MsgCenterActivity msgCenterActivity) {
        FansListFragment fansListFragment = new FansListFragment();

        fansListFragment.msgCenterActivity = msgCenterActivity;

        return fansListFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_msgcenter_list,container,false);
        // initView has to run before getDataFromSp, because the cache load writes into infos,
        // adapter and no_date_layout, which initView creates.
        initView();
        getDataFromSp();
        if (isNeedInitData) {
            initData();
        }
        return parentView;
    }

    private void getDataFromSp() {
        // Reads the page-1 JSON that initData stores under the same key, so the last known rows
        // show before the network answers; an empty string leaves the list untouched.
        String newestMsgStr = SharedPreferenceUtil.getCahcedFromSp("fans_list");
        if (newestMsgStr.isEmpty()) {
            return;
        }
        ArrayList<TopicFansInfo> newestMsgList = (ArrayList<TopicFansInfo>) JSON.parseArray(newestMsgStr,TopicFansInfo.class);
        infos.addAll(newestMsgList);
        adapter.notifyDataSetChanged();
        // The empty view is hidden first and shown again only if the cached array held no rows.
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
        // Pull-to-refresh is on from the start; load-more stays off until a response brings a full
        // page.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        infos = new ArrayList<>();
        // Passing the fragment as click and long-click listener routes row taps to
        // onItemChildViewClick and onItemChildViewLongClick.
        adapter = new FansListAdapter(getActivity(), infos,this,this);
        listView.setAdapter(adapter);
        no_date_layout = parentView.findViewById(R.id.no_date_layout);
        no_date_layout.setVisibility(View.GONE);
    }

    public void rePullList() {
        if (infos == null) {
            return;
        }
        int size = infos.size();
        // Rows are marked read locally before the reload, so the list changes at once.
        for (int i=0;i<size;i++) {
            infos.get(i).setMesstatus(TopicFansInfo.MSG_STATUS_READ);
        }
        adapter.notifyDataSetChanged();
        updateMsgStatusRequest();
        // Makes the refreshed response run updateMsgStatusRequest as well.
        isNeedUpdateRequest = true;
        // Load-more stays off until the new first page shows whether another page exists.
        listView.setPullLoadEnable(false);
        onRefresh();
    }

    private void initData() {
        if(getActivity() == null) {
            return;
        }
        // The page size of 20 here has to match the threshold below that enables load-more.
        RxHttp.call(getActivity(), MsgReq.Api().getFollowList(pageIndex, 20),
                model -> {
                    // Both spinners stop before the null check, so a response without content
                    // still ends the loading state.
                    listView.setRefreshTime(DateUtils.getDate());
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    ArrayList<TopicFansInfo> followlis = model.content;
                    if (followlis == null) {
                        return;
                    }
                    // Only page 1 is cached; getDataFromSp restores it on the next start.
                    if (pageIndex == 1) { // 第一页
                        SharedPreferenceUtil.saveToCahcedSp("fans_list", JSON.toJSONString(followlis));
                    }
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(followlis);
                    adapter.notifyDataSetChanged();
                    if (isNeedUpdateRequest) {
                        updateMsgStatusRequest();
                    }
                    isNeedUpdateRequest = true;
                    // A full page means more may follow: 20 rows enables pull-to-load, 13 rows
                    // disables it.
                    if (followlis.size() >= 20) {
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
                    // page; a failed page 3 returns pageIndex to 2, and the next onLoadMore
                    // requests 3 again. A failed refresh keeps pageIndex at 1.
                    if (isLoadMore && pageIndex > 1) {
                        pageIndex--;
                    }
                    listView.stopLoadMore();
                    listView.stopRefresh();
                });
    }

    /**
     * Collects the guids of rows whose messtatus is not MSG_STATUS_READ; with none it returns
     * early.
     */
    private void updateMsgStatusRequest() {
        ArrayList<String> guids = new ArrayList<>();
        for (TopicFansInfo item : infos) {
            if (item.getMesstatus() != TopicFansInfo.MSG_STATUS_READ) {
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
                Intent userCenterIntent = new Intent(getActivity(), UserCenterActivity.class);
                // Copies the row's follow flag into the follower before it is sent, so the user
                // centre opens with the state this list shows.
                infos.get(position).getFollower().setConcernStatus(infos.get(position).getIsconcern());
                userCenterIntent.putExtra("user_info", infos.get(position).getFollower());
                // The index goes out with the request and comes back in the result, letting
                // onActivityResult update the same row.
                userCenterIntent.putExtra(CHECKED_POSITION, position);
                infos.get(position).setMesstatus(TopicFansInfo.MSG_STATUS_READ);
                adapter.notifyDataSetChanged();
                startActivityForResult(userCenterIntent, REQUEST_USER_INFO);
                break;
            case R.id.follow_text:
                followUserRequest(position);
                break;
            default:
                break;
        }
    }

    private void followUserRequest(int position) {
        if (getBaseActivity() == null) {
            return;
        }
        // Follows the row's follower on behalf of the logged-in user, whose guid comes from
        // APPConfigs.Variables.loginModel, so a login has to exist before this runs.
        RxHttp.call(getBaseActivity(), true,UserReq.Api().concernUser(infos.get(position).getFollower().getGuid(), APPConfigs.Variables.loginModel.userinfo.guid, 0),
                (BaseModel model) -> {
                    // The answer can arrive after the fragment has left its activity, so rows are
                    // touched only while it is attached.
                    if (getActivity() == null) {
                        return;
                    }
                    infos.get(position).setIsconcern(TopicFansInfo.MSG_CONCERNED);
                    adapter.notifyDataSetChanged();
                }, (Throwable e, int code) -> {
                    if (getActivity() == null) {
                        return;
                    }
                    // Error 11032 resets the row's follow flag to 0, error 11051 shows the dialog
                    // asking to unblock first, and other codes leave the row as it is.
                    if (code == 11032) {
                        infos.get(position).setIsconcern(0);
                        adapter.notifyDataSetChanged();
                    } else if (code == 11051) { //无法关注，请先取消拉黑。 可在设置-黑名单管理中操作
                        TipsDialog tipsDialog = new TipsDialog(getActivity(), "", "无法关注，请先取消拉黑。\n可在设置-黑名单管理中操作", "好的", new TipsDialog.TipsBtnClickCallBack() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {

                            }
                        });
                        tipsDialog.show();
                    }
                });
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
        // Only the right button starts the server delete; the left one just closes the dialog.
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
        // The row object is taken now, not when the answer comes, so a list that shifted meanwhile
        // loses this item rather than whatever sits at the index later.
        final TopicFansInfo deletedItem = infos.get(position);
        RxHttp.call(getActivity(), true, MsgReq.Api().deleteFansMsg(deletedItem.getGuid()),
                (BaseModel model) -> {
                    // Removes the captured row only after the server confirms; on error nothing
                    // changes.
                    infos.remove(deletedItem);
                    adapter.notifyDataSetChanged();
                    if (msgCenterActivity != null) {
                        // Lowers the count seeded by setMsgCount by one per confirmed delete, for
                        // example 5 to 4, and reports it to the activity.
                        fansMsgNum--;
                        msgCenterActivity.refreshFansMsgCount(fansMsgNum);
                    }
                }, null);
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 1;
        if (msgCenterActivity != null) {
            // The activity's initMsgStatus runs on every refresh, before the list reloads.
            msgCenterActivity.initMsgStatus();
        }
        // Before onCreateView the list view is null, so the load waits for isNeedInitData.
        if (listView == null) {
            isNeedInitData = true;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_USER_INFO:
                if (msgCenterActivity != null) {
                    msgCenterActivity.initMsgStatus();
                }
                if (data == null) {
                    return;
                }
                int checkedPosition = data.getIntExtra(CHECKED_POSITION, -1);
                // A result without the index gives -1, and the list may have shrunk since the
                // click, so both cases are dropped.
                if (checkedPosition < 0 || checkedPosition >= infos.size()) {
                    return;
                }
                UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info");
                // The returned user replaces the row's follower, and its concernStatus becomes the
                // row's follow flag, the reverse of the copy made before the screen opened.
                infos.get(checkedPosition).setFollower(userInfo);
                infos.get(checkedPosition).setIsconcern(userInfo.getConcernStatus());
                adapter.notifyDataSetChanged();
            default:
                break;
        }
    }

    /**
     * Seeds the counter that deleteMsgRequest lowers and reports.
     */
    public void setMsgCount(int msgCount) {
        this.fansMsgNum = msgCount;
    }
}

/*
 * Lists users found by nickname search, lets the user follow a listed user, and opens a user page
 * whose result can drop a row. doSearch, onRefresh and onLoadMore set pageNum and isLoadMore, then
 * searchUser asks for 20 users per page, and onSuccess replaces or appends rows in infos, the list
 * the adapter shows. Follow taps pass a login check and go to followUserRequest, which sets a
 * row's concern status after the server replies. Photo taps start UserCenterActivity for a result,
 * and onActivityResult uses the returned position and user info to remove a row.
 */
package com.dordavio.camera.ui.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.search.SearchUserRequest;
import com.dordavio.camera.net.request.topic.ConcernUserRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.adapter.FollowedUserListAdapter;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.IntentUtil;

import java.util.ArrayList;

public class TopicSearchUserFragment extends TopicSearchBaseFragment implements XListView.IXListViewListener, ListViewClickHelp {

    private View parentView;

    private XListView listView;

    private FollowedUserListAdapter adapter;
    private ArrayList<UserInfo> infos;

    /**
     * 1-based page sent to the server; onLoadMore raises it first and onFail lowers it again.
     */
    private int pageNum = 1;
    /**
     * True while the latest request is a load-more; onSuccess appends only when this is set and no
     * progress dialog was requested.
     */
    private boolean isLoadMore;

    private TextView search_nodata;
    /**
     * Last keyword; refresh and load-more send it again.
     */
    private String searchKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_search_user, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        listView = parentView.findViewById(R.id.listView);
        infos = new ArrayList<>();
        // The adapter shares infos, so each change to the list below is followed by
        // notifyDataSetChanged.
        adapter = new FollowedUserListAdapter(getActivity(), infos, this, 1);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        search_nodata = parentView.findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);
    }

    @Override
    public void doSearch(String keyword) {
        // Clears load-more mode and restarts at page 1 so the new keyword's results replace the
        // old ones.
        isLoadMore = false;
        pageNum = 1;
        searchUser(keyword,true);
    }


    private void searchUser(String searchKey, boolean isShowProgress) {
        if (getActivity()==null) return;
        // Stored before the empty check, so an empty search also clears the keyword that later
        // refreshes will use.
        this.searchKey = searchKey;
        if (searchKey.isEmpty()) {
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        // The blocking dialog is shown only for typed searches, because pull gestures have their
        // own indicator. The request asks for nickname matches and passes the page before the page
        // size of 20.
        if (isShowProgress)
            ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new SearchUserRequest(searchKey, String.valueOf(SearchUserRequest.REQUEST_TYPE_NICK), String.valueOf(pageNum), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity()==null) return;
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                ArrayList<UserInfo> list = (ArrayList<UserInfo>) JSON.parseArray(response.getResultObj().getString("content"), UserInfo.class);
                // A missing content list leaves the rows unchanged but still stops the pull
                // indicators.
                if (list == null) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    return;
                }
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopRefresh();
                listView.stopLoadMore();
                if (!isLoadMore || isShowProgress) {
                    infos.clear();
                }
                infos.addAll(list);
                adapter.notifyDataSetChanged();
                // Exactly 20 results enable load-more; fewer mean the last page was reached.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                if (infos.isEmpty()) {
                    search_nodata.setText("暂无搜索记录");
                    search_nodata.setVisibility(View.VISIBLE);
                } else {
                    search_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (getActivity() != null) ((BaseActivity) getActivity()).dismissLoadingDialog();
                // Steps back a failed load-more so a retry asks for the same page; e.g. page 2
                // failing returns pageNum to 1, and the next pull requests page 2 again.
                if (isLoadMore && pageNum > 1) pageNum--;
                listView.stopRefresh();
                listView.stopLoadMore();
                // Existing rows stay visible on failure, and the empty-state text is left as it
                // was.
                if (infos.isEmpty()) {
                    search_nodata.setText("搜索失败，请检查网络连接");
                    search_nodata.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageNum = 1;
        searchUser(searchKey, false);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pageNum++;
        searchUser(searchKey, false);
    }

    /**
     * Extra key that carries the row index to UserCenterActivity and back, so the result can be
     * matched to its row.
     */
    private static final String PARAM_POSITION = "position";
    private static final int REQUEST_USER_INFO = 1;

    @Override
    public void onItemChildViewClick(View childView, int parentPosition) {
        switch (childView.getId()) {
            case R.id.follow_user:
                // Following needs a login; without the stored is_login flag the login screen opens
                // and no request is sent.
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                } else {
                    followUserRequest(parentPosition);
                }
                break;
            case R.id.user_photo_bg:
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                // The tapped UserInfo goes to the user page as an extra, along with its row index.
                intent.putExtra("user_info", infos.get(parentPosition));
                intent.putExtra(PARAM_POSITION, parentPosition);
                startActivityForResult(intent, REQUEST_USER_INFO);
                break;
        }

    }

    /**
     * Sends a follow request for the row's guid. On success, or on the already-followed code, it
     * sets the row's concern status to 1 inside the runnable given to dismissHookLoadingDialog
     * with 2000. The position is captured when the request starts, so it indexes infos as the list
     * stands when the reply arrives.
     */
    private void followUserRequest(final int position) {
        if (getActivity()==null) return;
        ((BaseActivity) getActivity()).showHookLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new ConcernUserRequest(infos.get(position).getGuid(), "0"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity()==null) return;
                ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("关注成功");
                ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                    @Override
                    public void run() {
                        infos.get(position).setConcernStatus(1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (getActivity()==null) return;
                // 11032: the user is already followed
                if (11032 == errorCode) {
                    ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("已关注");
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                        @Override
                        public void run() {
                            infos.get(position).setConcernStatus(1);
                            adapter.notifyDataSetChanged();
                        }
                    });
                // 11051: the user is on the blacklist
                } else if (11051 == errorCode) {
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                    // The blacklist case is explained in a dialog whose two button callbacks are
                    // empty.
                    new TipsDialog(getActivity(),
                            "",
                            "无法关注，请先取消拉黑。\n可在设置-黑名单管理中操作",
                            "好的",
                            new TipsDialog.TipsBtnClickCallBack() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {

                                }
                            }).show();

                } else {
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with RESULT_OK are used.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_USER_INFO:
                if (data !=null) {
                    int position = data.getIntExtra(PARAM_POSITION,-1);
                    // A missing index defaults to -1 and fails this check, as does any index past
                    // the current list size.
                    if (position>=0 && position<infos.size()) {
                        UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info");
                        // A returned concern status of 0 removes the row from the search results;
                        // any other status leaves it in place.
                        if (userInfo.getConcernStatus()==0) {
                            infos.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }
}

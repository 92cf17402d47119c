/*
 * Shows a paged list of either the fans or the followed users of the UserInfo passed in the
 * intent. resIndex chooses the request and the header wording, and comparing the user's guid with
 * the stored user_id chooses "我的" or "Ta的". Pull-to-refresh reloads page 1, while load-more
 * fetches the next page of 20 and appends it to the shared infos list that the adapter displays.
 * Tapping an avatar opens UserCenterActivity for a result; if the returned concern status is 0,
 * the row is removed and the count in the header drops. The follow button sends a
 * ConcernUserRequest and marks the row as followed.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.ConcernUserRequest;
import com.dordavio.camera.net.request.user.FansListRequest;
import com.dordavio.camera.net.request.user.FollowedListRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.user.adapter.FollowedUserListAdapter;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.IntentUtil;

import java.util.ArrayList;

public class FollowedUserListActivity extends BaseActivity implements ListViewClickHelp, XListView.IXListViewListener {
    private static final int REQUEST_USER_INFO = 1;
    public static final String RES_INDEX = "res_index";

    public static final int RES_FANS = 1;    //粉丝列表
    public static final int RES_FOLLOWED = 2;    //关注列表
    private static final String PARAM_POSITION = "position";

    public static final String PARAM_COUNT = "count";
    /**
     * Read from RES_INDEX with -1 when absent; any value other than RES_FANS loads and labels the
     * followed list.
     */
    private int resIndex;

    private XListView listView;
    private FollowedUserListAdapter adapter;
    private ArrayList<UserInfo> infos;

    private UserInfo userInfo;
    /**
     * One-based page number, incremented by onLoadMore before the request and decremented again if
     * that load fails, so the next load-more asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * Decides whether a successful response replaces infos (refresh) or is appended to it
     * (load-more).
     */
    private boolean isLoadMore;
    /**
     * Total shown in the header, or -1 when none was passed, in which case the header shows no
     * number.
     */
    private int count;
    private TextView member_count;
    private TextView titletext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followed_user_list);
        resIndex = getIntent().getIntExtra(RES_INDEX, -1);
        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        count = getIntent().getIntExtra(PARAM_COUNT, -1);
        initView();
        // Without a user no request is sent, and initView also disables pull-to-refresh, so the
        // list stays empty.
        if (userInfo != null) {
            initData();
        }
    }

    private void initData() {
        if (resIndex == RES_FANS) {
            initFansList();
        } else {
            initFollowedList();
        }
    }

    private void initView() {
        //标题栏
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        //标题栏
        titletext = (TextView) findViewById(R.id.title_text);
        titletext.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.listView);
        infos = new ArrayList<>();
        // The adapter is given the same infos instance, so changing infos and then calling
        // notifyDataSetChanged updates the rows.
        adapter = new FollowedUserListAdapter(this, infos, this, resIndex);
        listView.setAdapter(adapter);
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(userInfo != null);
        listView.setXListViewListener(this);

        View headerView = LayoutInflater.from(this).inflate(R.layout.head_circle_member_list, null);
        member_count = (TextView) headerView.findViewById(R.id.member_count);
        listView.addHeaderView(headerView);
        //设置头标题
        if (resIndex == RES_FANS) {
            // The list is the viewer's own when the user's guid equals the user_id kept in shared
            // preferences.
            if (userInfo != null && userInfo.getGuid().equals(getStringFromSp("user_id"))) {
                titletext.setText("我的粉丝");
                if (count == -1) {
                    member_count.setText("我的粉丝");
                } else {
                    member_count.setText("我的粉丝 (" + count + ")");
                }
            } else {
                titletext.setText("Ta的粉丝");
                if (count == -1) {
                    member_count.setText("Ta的粉丝");
                } else {
                    member_count.setText("Ta的粉丝 (" + count + ")");
                }
            }
        } else {
            if (userInfo != null && userInfo.getGuid().equals(getStringFromSp("user_id"))) {
                titletext.setText("我的关注");

                // Only the viewer's own followed list passes the requesting user to the adapter.
                adapter.setRequestUserInfo(userInfo);
                adapter.notifyDataSetChanged();

                if (count == -1) {
                    member_count.setText("我的关注");
                } else {
                    member_count.setText("我的关注 (" + count + ")");
                }
            } else {
                titletext.setText("Ta的关注");
                if (count == -1) {
                    member_count.setText("Ta的关注");
                } else {
                    member_count.setText("Ta的关注(" + count + ")");
                }
            }
        }
        //滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The title bar text appears only once the first visible position is past 1, so it
                // is hidden while the header row is still near the top.
                if (firstVisibleItem > 1) {
                    titletext.setVisibility(View.VISIBLE);
                } else {
                    titletext.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取粉丝列表
     */
    public void initFansList() {
        // The login flag selects the endpoint; both requests send the user's guid, the current
        // page and a page size of 20.
        String url = getBooleanFromSp("is_login") ? "/user/followers" : "/user/followers/out";
        dispatchNetWork(new FansListRequest(url, userInfo.getGuid(), String.valueOf(pageIndex), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopLoadMore();
                listView.stopRefresh();

                //解析返回数据
                ArrayList<UserInfo> list = (ArrayList<UserInfo>) JSONArray.parseArray(response.getResultObj().getString("content"), UserInfo.class);
                // When parsing yields null, the indicators are already stopped and the existing
                // rows are kept unchanged.
                if (list == null) {
                    return;
                }

                //设置适配器数据
                if (!isLoadMore) {
                    //先清除之前的数据
                    infos.clear();
                }
                infos.addAll(list);
                adapter.notifyDataSetChanged();

                // A full page of 20 suggests more data may exist, e.g. 20 rows enable load-more
                // while 7 rows disable it.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                listView.stopLoadMore();
                listView.stopRefresh();
                if (isLoadMore) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * 获取关注列表
     */
    private void initFollowedList() {
        // Same flow as initFansList, but against the followed-users endpoints with
        // FollowedListRequest.
        String url = getBooleanFromSp("is_login") ? "/user/concerns" : "/user/concerns/out";
        dispatchNetWork(new FollowedListRequest(url, userInfo.getGuid(), String.valueOf(pageIndex), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopLoadMore();
                listView.stopRefresh();

                //解析返回数据
                ArrayList<UserInfo> list = (ArrayList<UserInfo>) JSONArray.parseArray(response.getResultObj().getString("content"), UserInfo.class);
                if (list == null) {
                    return;
                }

                //设置适配器数据
                if (!isLoadMore) {
                    //先清除之前的数据
                    infos.clear();
                }
                infos.addAll(list);
                adapter.notifyDataSetChanged();

                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                listView.stopLoadMore();
                listView.stopRefresh();
                if (isLoadMore) {
                    pageIndex--;
                }
            }
        });
    }

    //点击关注与头像
    @Override
    public void onItemChildViewClick(View v, int position) {
        // position indexes infos directly, and the same index is used to update that row later.
        switch (v.getId()) {
            case R.id.user_photo_bg:
                Intent intent = new Intent(this, UserCenterActivity.class);
                intent.putExtra("user_info", infos.get(position));
                // The position is sent along so the result in onActivityResult can find which row
                // to update.
                intent.putExtra(PARAM_POSITION, position);
                startActivityForResult(intent, REQUEST_USER_INFO);
                break;
            case R.id.follow_user:
                // Logged-out users are sent to the login screen and no follow request is made.
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(FollowedUserListActivity.this);
                } else {
                    //关注用户
                    followUserRequest(position);
                }
                break;
        }
    }

    /**
     * 关注用户
     */
    private void followUserRequest(final int position) {
        showHookLoadingDialog();
        dispatchNetWork(new ConcernUserRequest(infos.get(position).getGuid(), "0"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showHookLoadingDialogSuccess("关注成功");
                // The row is marked as followed only when the dialog is dismissed after 2000 ms,
                // not as soon as the response arrives.
                dismissHookLoadingDialog(2000, new Runnable() {
                    @Override
                    public void run() {
                        infos.get(position).setConcernStatus(1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Error 11032 is handled like success with the text "已关注"; 11051 shows a dialog
                // asking the user to remove the block first; any other error just closes the
                // loading dialog.
                if (11032 == errorCode) {
                    showHookLoadingDialogSuccess("已关注");
                    dismissHookLoadingDialog(2000, new Runnable() {
                        @Override
                        public void run() {
                            infos.get(position).setConcernStatus(1);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if (11051 == errorCode) {
                    dismissHookLoadingDialog();
                    TipsDialog tipsDialog = new TipsDialog(FollowedUserListActivity.this, "", "无法关注，请先取消拉黑。\n可在设置-黑名单管理中操作", "好的", new TipsDialog.TipsBtnClickCallBack() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {

                        }
                    });
                    tipsDialog.show();
                } else {
                    dismissHookLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pageIndex++;
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_USER_INFO:
                if (data == null) {
                    return;
                }
                // A missing or out-of-range position, for example after the list was refreshed,
                // leaves the list untouched.
                int pos = data.getIntExtra(PARAM_POSITION, -1);
                if (pos < 0 || pos >= infos.size()) {
                    return;
                }

                UserInfo info = (UserInfo) data.getSerializableExtra("user_info");
                // A returned concern status of 0 removes the row; count only goes down when it is
                // positive, e.g. 5 becomes 4, while -1 stays unknown.
                if (info.getConcernStatus() == 0) {
                    infos.remove(pos);
                    adapter.notifyDataSetChanged();
                    if (count > 0) {
                        count = count - 1;
                    }
                    // The title and header text are rebuilt with the same rules as in initView so
                    // that they show the new count.
                    if (resIndex == RES_FANS) {

                        if (userInfo.getGuid().equals(getStringFromSp("user_id"))) {
                            titletext.setText("我的粉丝");
                            if (count == -1) {
                                member_count.setText("我的粉丝");
                            } else {
                                member_count.setText("我的粉丝 (" + count + ")");
                            }
                        } else {
                            titletext.setText("Ta的粉丝");
                            if (count == -1) {
                                member_count.setText("Ta的粉丝");
                            } else {
                                member_count.setText("Ta的粉丝 (" + count + ")");
                            }
                        }
                    } else {
                        if (userInfo.getGuid().equals(getStringFromSp("user_id"))) {
                            titletext.setText("我的关注");
                            if (count == -1) {
                                member_count.setText("我的关注");
                            } else {
                                member_count.setText("我的关注 (" + count + ")");
                            }
                        } else {
                            titletext.setText("Ta的关注");
                            if (count == -1) {
                                member_count.setText("Ta的关注");
                            } else {
                                member_count.setText("Ta的关注(" + count + ")");
                            }
                        }
                    }
                }
                break;
        }
    }
}

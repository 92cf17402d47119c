/*
 * Shows the blocked users fetched from /user/blacklist under a title header. Taps on row children
 * come back through onItemChildViewClick: the photo opens that user's page, and the follow button,
 * after a confirmation, sends DeleteBlackUserRequest and removes the matching entry locally. Any
 * return from a started screen reloads the whole list.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.user.DeleteBlackUserRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.user.adapter.BlackListAdapter;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

/**
 * 黑名单
 */

public class BlackListActivity extends BaseActivity implements ListViewClickHelp{

    private ListView listView;
    /**
     * Passed to the adapter at construction and edited in place, never replaced; each edit is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<UserInfo> userInfos;
    private BlackListAdapter blackListAdapter;
    private static final int REQUEST_USER_INFO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initView();
        // initView runs first because the request callback uses userInfos and blackListAdapter,
        // which are created there.
        initData();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        userInfos = new ArrayList<>();
        listView = (ListView)findViewById(R.id.listView);
        blackListAdapter = new BlackListAdapter(this, userInfos, this);
        listView.setAdapter(blackListAdapter);
        View head = LayoutInflater.from(this).inflate(R.layout.head_circle_member_list,null);
        TextView headText = (TextView)head.findViewById(R.id.member_count);
        // Reuses the member-list header layout, putting a fixed title in place of a member count.
        headText.setText("黑名单管理");
        headText.setTextSize(26);
        listView.addHeaderView(head);
    }

    private void initData(){
        dispatchNetWork(new Request("/user/blacklist"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The content string of the result object is parsed as a JSON array of UserInfo; a
                // null parse leaves the current list unchanged.
                ArrayList<UserInfo> infoArrayList = (ArrayList<UserInfo>) JSON.parseArray(response.getResultObj().getString("content"),UserInfo.class);
                if(infoArrayList != null){
                    // Clearing first means that reloads from onActivityResult replace the entries
                    // instead of duplicating them.
                    userInfos.clear();
                    userInfos.addAll(infoArrayList);
                    blackListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public void onItemChildViewClick(View childView, final int position) {
        switch (childView.getId()) {
            case R.id.user_photo_bg:
                Intent intent = new Intent(this, UserCenterActivity.class);
                intent.putExtra("user_info",userInfos.get(position));
                startActivityForResult(intent, REQUEST_USER_INFO);
                break;
            case R.id.follow_user:
                // The user is read out now and captured, so the confirm callback removes this user
                // even if the list is reloaded while the dialog is open.
                final UserInfo target = userInfos.get(position);
                new TipsDialog(this, "", "确定将" + target.getNickname() + "移出黑名单？", "取消", "移出", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onRightClick() {
                        deleteBlackUser(target);
                    }

                    @Override
                    public void onLeftClick() {
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request or result code, for example after returning from
        // UserCenterActivity.
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }

    private void deleteBlackUser(final UserInfo target){

        // Quietly returns, without a request, when not logged in.
        if (!getBooleanFromSp("is_login")) {
            return;
        }
        dispatchNetWork(new DeleteBlackUserRequest(target.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Matches by guid compared as strings, so the entry is found even if positions
                // have shifted since the tap. Two null guids both become "null" and match, and
                // only the first match is removed.
                for (int i = 0; i < userInfos.size(); i++) {
                    if (String.valueOf(userInfos.get(i).getGuid()).equals(String.valueOf(target.getGuid()))) {
                        userInfos.remove(i);
                        break;
                    }
                }
                blackListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }
}

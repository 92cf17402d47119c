/*
 * Searches users by text in a paged pull-to-refresh list, lets the user invite a listed user to
 * bind, and shares a freshly generated invite code to WeChat or QQ. Typing, refresh and load-more
 * all go through searchUser, which reads the shared pageIndex and isLoadMore fields to decide
 * whether to replace or append to userInfos, the list the adapter draws. Pages hold 20 items, and
 * load-more is turned on only after a full page arrives. Each invitation button first requests a
 * code from the server and then builds a Umeng ShareAction whose outcome comes back to
 * shareListener.
 */
package com.dordavio.camera.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.diary.SearchFriendsRequest;
import com.dordavio.camera.net.request.diary.SendBindMsgRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.diary.adapter.SearchFriendsAdapter;
import com.dordavio.camera.ui.main.SearchFriendActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.EmptyView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class SearchFriendsListFragment extends BaseFragment implements View.OnClickListener , TextWatcher , ListViewClickHelp , XListView.IXListViewListener {

    private EditText                        search_content;
    private ImageView                       cancel_image;
    private String                          searchContent = "";
    private XListView                       listView;
    private ArrayList<UserInfo>             userInfos;
    private SearchFriendsAdapter            adapter;
    private int                             pageIndex = 1;
    private boolean                         isLoadMore;
    private EmptyView                       emptyView;
    private LinearLayout                    rootLinearLayout , listLinearLayout;
    private IWXAPI                          iwxapi;
    private ShareAction shareAction;
    private View                            parentView;

    /**
     * onStart and onCancel are ignored, while onResult toasts success for any platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtil.i(throwable.getMessage());

            // Branches on the enum's name; errors from platforms other than these three are only
            // logged, with no toast.
            if ("WEIXIN".equals(share_media.name())
                    ||"WEIXIN_CIRCLE".equals(share_media.name())){
                if(!iwxapi.isWXAppInstalled()){
                    showToast("未安装微信客户端，请安装后再尝试");
                }else{
                    showToast("失败" + throwable.getMessage());
                }
            } else if("QQ".equals(share_media.name())){
                // A QQ error whose message contains 2008 gets a fixed toast, and any other QQ
                // error shows its raw message.
                if(throwable.getMessage().contains("2008")){
                    showToast("未安装QQ客户端，请安装后再尝试");
                }else{
                    showToast(throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_search_friends_list , container , false);
        initView();
        // The first load runs with the initial empty searchContent and page 1, before the user
        // types anything.
        searchUser(searchContent);
        return parentView;
    }

    private void initView(){
        search_content = (EditText) parentView.findViewById(R.id.search_content);
        cancel_image = (ImageView) parentView.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(this);
        cancel_image.setVisibility(View.INVISIBLE);
        search_content.addTextChangedListener(this);
        parentView.findViewById(R.id.wechat_invitation).setOnClickListener(this);
        parentView.findViewById(R.id.qq_invitation).setOnClickListener(this);
        parentView.findViewById(R.id.cancel_text).setOnClickListener(this);

        listView = (XListView) parentView.findViewById(R.id.listView);
        userInfos = new ArrayList<>();
        // The adapter holds the same userInfos list, so searchUser edits that list in place and
        // then notifies the adapter instead of replacing it.
        adapter = new SearchFriendsAdapter(getActivity() , userInfos , this);
        adapter.setSearchText("");
        listView.setAdapter(adapter);
        // Load-more stays off until a full page arrives; pull-to-refresh goes to onRefresh.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        rootLinearLayout = (LinearLayout) parentView.findViewById(R.id.root_linear);
        listLinearLayout = (LinearLayout) parentView.findViewById(R.id.list_linear);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_image:
                // Clearing the text triggers afterTextChanged, which also hides this icon and
                // skips the search because the text is empty, so the previous results stay listed.
                search_content.setText("");
                cancel_image.setVisibility(View.INVISIBLE);
                break;
            case R.id.wechat_invitation:
                getInviteCode(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qq_invitation:
                getInviteCode(SHARE_MEDIA.QQ);
                break;
            case R.id.cancel_text:
                // The cancel text is wired to this listener but its click has no action.
                break;
        }
    }

    /**
     * A new code is requested for every share tap; share_media is final so the callback can pass
     * it on.
     */
    private void getInviteCode(final SHARE_MEDIA share_media){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).dispatchNetWork(new Request("/user/invitecode/generator"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Reads the code from the InviteCode key inside the content object.
                String inviteCode = response.getResultObj().getJSONObject("content").getString("InviteCode");
                shareInviteCode(share_media , inviteCode);
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    private void shareInviteCode(SHARE_MEDIA share_media , String inviteCode){
        // A new ShareAction is built for each share; the code appears only in the title, while the
        // link stays fixed.
        shareAction = new ShareAction(getActivity());
        UMWeb web = new UMWeb("http://www.app.example/share/index.html");
        web.setTitle("【" + inviteCode + "】我的情侣绑定邀请码");
        web.setThumb(new UMImage(getActivity(), R.mipmap.ic_share_launch));
        web.setDescription("我想邀请你和我在Hong里绑定情侣号，这里有很多有趣的玩法！快点击下载吧~");
        shareAction.withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored in the field so that onRefresh and onLoadMore repeat the same query.
        searchContent = search_content.getText().toString().trim();
        if(searchContent.isEmpty()){
            cancel_image.setVisibility(View.INVISIBLE);
        }else{
            cancel_image.setVisibility(View.VISIBLE);
            // Every non-empty edit starts again from page 1 and searches, so each keystroke sends
            // a request.
            isLoadMore = false;
            pageIndex = 1;
            searchUser(searchContent);
        }
    }

    private void searchUser(final String searchText){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).dispatchNetWork(new SearchFriendsRequest(searchText , String.valueOf(pageIndex) , String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both indicators are stopped whichever gesture started the request.
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());

                // This local list shadows the field, which is reached through
                // SearchFriendsListFragment.this.
                ArrayList<UserInfo> userInfos = (ArrayList<UserInfo>) JSON.parseArray(response.getResultObj().getString("content") , UserInfo.class);
                if(userInfos != null && !userInfos.isEmpty()){
                    // emptyView exists only after an earlier empty first page, so the list is made
                    // visible again only in that case.
                    if(emptyView != null){
                        listLinearLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // A refresh or new search clears the list first, while load-more appends; for
                    // example, a second page of 20 brings the list to 40.
                    if(!isLoadMore){
                        SearchFriendsListFragment.this.userInfos.clear();
                    }
                    SearchFriendsListFragment.this.userInfos.addAll(userInfos);
                    adapter.setSearchText(searchText);
                    adapter.notifyDataSetChanged();

                    // A full page means more may follow, and a short one such as 7 turns load-more
                    // off. If the last page has exactly 20, the next page comes back empty and the
                    // isLoadMore branch below turns load-more off.
                    if(userInfos.size() >= 20){
                        listView.setPullLoadEnable(true);
                    }else{
                        listView.setPullLoadEnable(false);
                    }
                }else if(isLoadMore){
                    // An empty later page keeps the rows already loaded and only stops further
                    // loading.
                    listView.setPullLoadEnable(false);
                }else{
                    // the empty view is added once and reused for later empty results
                    if(emptyView == null){
                        emptyView = EmptyView.getDarkStyle(getActivity());
                        rootLinearLayout.addView(emptyView , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT , 1));
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Only an empty first page hides the list and shows the empty view in its
                    // place.
                    listLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Undoes the increment from onLoadMore so the next load-more requests the same
                // page again; after a failed refresh or search, pageIndex stays at 1.
                if(isLoadMore){
                    pageIndex --;
                }
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());
            }
        });
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        // position indexes into userInfos, the same list the adapter draws.
        switch (view.getId()){
            case R.id.follow_user:
                inviteFriends(position);
                break;
            case R.id.user_photo_bg:
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                // Passes the tapped UserInfo to UserCenterActivity as the user_info extra.
                intent.putExtra("user_info" , userInfos.get(position));
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends a bind message to the listed user's guid. On success it marks that row's invitedStatus
     * as 1, redraws the list, and notifies the host, which must be SearchFriendActivity.
     */
    private void inviteFriends(final int position){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).dismissLoadingDialog();
        ((BaseActivity)getActivity()).dispatchNetWork(new SendBindMsgRequest(userInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ((BaseActivity)getActivity()).dismissLoadingDialog();
                // This changes the same object the adapter shows, so notifyDataSetChanged is
                // enough to update the row.
                userInfos.get(position).setInvitedStatus(1);
                adapter.notifyDataSetChanged();
                showToast("邀请成功");
                ((SearchFriendActivity)getActivity()).setActivityResult();
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh replaces the list with page 1 of the current query.
        isLoadMore = false;
        pageIndex = 1;
        searchUser(searchContent);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // pageIndex is raised before the request and rolled back in onFail if the request fails.
        pageIndex ++;
        searchUser(searchContent);
    }
}

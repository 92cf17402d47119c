/*
 * Builds the one-to-one IM conversation list from the IM SDK and adds each partner's profile,
 * fetched from the server. loadSessions runs when the page resumes with the "im_islogin" flag set,
 * and again when App reports an IM login. It refills sessionInfos, which the adapter shares, sorts
 * it, drops old profiles and then calls loadUserInfos. loadUserInfos hands the profiles to the
 * adapter in row order. Taps and long presses come back through the adapter's click helpers with a
 * row index into sessionInfos. The login callback set on App is cleared in onDestroyView, so a
 * later login no longer reaches a list whose views are gone.
 */
package com.dordavio.camera.ui.msg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.msg.GetUserListByIdRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.ChatActivity;
import com.dordavio.camera.ui.msg.adapter.ConversationAdapter;
import com.dordavio.camera.ui.user.fragment.UserCenterFragment;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of the user's private IM chats, newest first, with the partners' profiles from the server.
 * A tap opens the chat; a long press deletes the conversation.
 */
public class ConversationFragment extends BaseFragment implements ListViewClickHelp, ListViewLongClickHelp {

    /**
     * Set on App; LoginHandler calls it once the IM login succeeds.
     */
    public interface IImLoginCallback {
        void imLoginSuccess();
    }

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place; assigning a
     * new list here would leave the adapter drawing the old one.
     */
    private ArrayList<SessionInfo> sessionInfos;
    private ConversationAdapter adapter;
    private View no_date_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_conversation, container, false);
        ListView listView = parentView.findViewById(R.id.listView);
        // Empty-state view, shown when no conversation qualifies for the list.
        no_date_layout = parentView.findViewById(R.id.no_date_layout);
        sessionInfos = new ArrayList<>();
        // Profiles start empty and are filled by loadUserInfos once the sessions are read.
        adapter = new ConversationAdapter(getActivity(), sessionInfos, new ArrayList<>());
        adapter.setClickHelp(this);
        adapter.setLongClickHelp(this);
        listView.setAdapter(adapter);
        // The IM login may finish after this page opens; the list is read again then.
        App.getInstance().setImLoginCallback(this::loadSessions);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so unread counts cleared in the chat show here.
        if (getBooleanFromSp("im_islogin")) {
            loadSessions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.getInstance().setImLoginCallback(null);
    }

    private void loadSessions() {
        // The login callback and the delete dialog can call this while the fragment is detached,
        // and the profile request needs the activity.
        if (getActivity() == null) {
            return;
        }
        sessionInfos.clear();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            SessionInfo info = toSessionInfo(conversation);
            if (info != null) {
                sessionInfos.add(info);
            }
        }
        // Newest first: for last-message times 100 and 200, comparing b to a puts the 200 row
        // first. getLastMessage is never null here, because toSessionInfo drops conversations
        // without a last message.
        Collections.sort(sessionInfos, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        // A reload can change the row order, so profiles paired by index would land on the wrong
        // rows; they are cleared until the new lookup returns.
        adapter.setUserInfos(new ArrayList<>());
        adapter.notifyDataSetChanged();
        no_date_layout.setVisibility(sessionInfos.isEmpty() ? View.VISIBLE : View.GONE);
        // An empty list sends no profile request.
        if (!sessionInfos.isEmpty()) {
            loadUserInfos();
        }
    }

    /**
     * Only C2C conversations with at least one message are listed; ChatActivity handles no groups.
     */
    private SessionInfo toSessionInfo(TIMConversation conversation) {
        if (conversation.getType() != TIMConversationType.C2C) {
            return null;
        }
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        // A conversation whose last message converts to null is skipped by the caller, so an empty
        // chat gets no row.
        MessageInfo lastMessage = MessageInfoUtil.TIMMessage2MessageInfo(conExt.getLastMsg(), false);
        if (lastMessage == null) {
            return null;
        }
        SessionInfo info = new SessionInfo();
        info.setPeer(conversation.getPeer());
        info.setTitle(conversation.getPeer());
        info.setGroup(false);
        info.setLastMessage(lastMessage);
        info.setLastMessageTime(lastMessage.getMsgTime());
        // The SDK's unread count is narrowed to int for SessionInfo.
        info.setUnRead((int) conExt.getUnreadMessageNum());
        return info;
    }

    private void loadUserInfos() {
        // The peer ids go to the server as a JSON array string in row order, such as ["a","b"].
        JSONArray peers = new JSONArray();
        for (SessionInfo info : sessionInfos) {
            peers.add(info.getPeer());
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new GetUserListByIdRequest(peers.toString()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                List<UserInfo> users = JSON.parseArray(response.getResultObj().getString("content"), UserInfo.class);
                if (users == null) {
                    return;
                }
                // The adapter pairs profiles with rows by index, so they are put in row order. A
                // peer without a profile leaves the lists unequal, and the rows show peer ids.
                ArrayList<UserInfo> ordered = new ArrayList<>();
                // For each row, the first profile whose guid equals the peer is taken. Profiles
                // matching no row are dropped.
                for (SessionInfo info : sessionInfos) {
                    for (UserInfo user : users) {
                        if (info.getPeer().equals(user.getGuid())) {
                            ordered.add(user);
                            break;
                        }
                    }
                }
                adapter.setUserInfos(ordered);
                adapter.notifyDataSetChanged();
            }

            // A failed lookup leaves the empty profile list set by loadSessions in place.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        // Only a tap on the row's parent layout opens the chat; taps on other child views are
        // ignored.
        if (view.getId() != R.id.parent_layout) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("IS_GROUP", false);
        intent.putExtra("INTENT_DATA", sessionInfos.get(position).getPeer());
        // The profile is passed only when every row has one. With 3 rows and 2 profiles, the index
        // could pick another peer's profile.
        if (adapter.getUserInfos().size() == sessionInfos.size()) {
            intent.putExtra(UserCenterFragment.USER_INFO, adapter.getUserInfos().get(position));
        }
        startActivity(intent);
    }

    @Override
    public void onItemChildViewLongClick(View view, int position) {
        new TipsDialog(getActivity(), "", "您确定要删除该会话吗？", "取消", "删除", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The position is the one captured at the long press. After the delete, the list
                // is read again from the SDK, so the row disappears.
                TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, sessionInfos.get(position).getPeer());
                loadSessions();
            }
        }).show();
    }
}

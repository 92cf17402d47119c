/*
 * Shows the official-assistant chat history from the Tencent IM SDK in a list with pull-to-refresh
 * and load-more turned off. On create, the screen builds the list and adapter, then requests up to
 * 100 recent messages of a fixed one-to-one conversation. On success it reverses their order,
 * converts them to MessageInfo, appends them, scrolls to the end and marks each one read.
 * Long-clicks are accepted but do nothing.
 */
package com.dordavio.camera.ui.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.msg.adapter.SysMsgDetailAdapter;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SysMsgDetailActivity extends BaseActivity implements ListViewLongClickHelp{

    private  XListView listView;
    private  SysMsgDetailAdapter adapter;
    private  ArrayList<MessageInfo> msgInfos ;
    public static final String PARAM_NICKNAME = "nickname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg_detail);
        initView();

        loadChatMessages();
    }


    private void initView() {

        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        ((TextView)findViewById(R.id.title_text)).setText("官方助手");

        // The list is created before loading starts, because the success callback appends into it
        // and the adapter draws from it.
        msgInfos = new ArrayList<>();
        listView = findViewById(R.id.listView);

        adapter = new SysMsgDetailAdapter(this, msgInfos,this);
        listView.setAdapter(adapter);
        // Both pull gestures are off, so the single initial load is the only fill.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }

    @Override
    public void onItemChildViewLongClick(View view, int position) {

    }

    private void loadChatMessages() {

        //获取消息接口

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,"1155458762325098496");

        // The extension wrapper supplies the message query and the per-message read marking used
        // below.
        final TIMConversationExt conExt = new TIMConversationExt(conversation);

        // A count of 100 with a null last message requests the most recent messages, starting from
        // the newest.
        conExt.getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int code, String desc) {
                // Failure is only logged and the list stays empty.
                LogUtil.i("im_tag", "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgList) {
                // The order is reversed on a copy, leaving the SDK's list untouched; for example,
                // [m3, m2, m1] becomes [m1, m2, m3].
                ArrayList<TIMMessage> msgs = new ArrayList<>(msgList);
                Collections.reverse(msgs);
                msgInfos.addAll(MessageInfoUtil.TIMMessages2MessageInfos(msgs,false));
                adapter.notifyDataSetChanged();
                // Selecting an index equal to the size scrolls the list to its end, where the last
                // message is.
                listView.setSelection(msgInfos.size());
                setMsgStatusReaded(conExt,msgs);
            }
        });
    }
    /**
     * Issues one setReadMessage call per message, each with its own callback that only logs; no
     * overall result is gathered, and nothing waits for these calls to finish.
     */
    private void setMsgStatusReaded(TIMConversationExt conExt,ArrayList<TIMMessage> msgs){
        for ( TIMMessage msg :msgs){
            conExt.setReadMessage(msg, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    LogUtil.i("im_tag", "setReadMessage failed, code: " + code + "|desc: " + desc);
                }

                @Override
                public void onSuccess() {
                    LogUtil.i("im_tag", "setReadMessage succ");
                }
            });
        }
    }
}

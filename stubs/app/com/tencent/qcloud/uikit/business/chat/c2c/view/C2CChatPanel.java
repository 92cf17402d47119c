// Stand-in for TUIKit's C2CChatPanel (not served): a one-peer chat built in code on the IM stand-in.
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

import java.util.List;

/** Title bar, the message texts (oldest at the top) and an input with a send button.
 *  Avatars, genders and the black status are not drawn. */
public class C2CChatPanel extends LinearLayout {
    private final PageTitleBar titleBar;
    private final ListView list;
    private final ArrayAdapter<String> adapter;
    private final EditText input;
    private final TIMMessageListener listener = msgs -> {
        refresh();
        return false;
    };
    private TIMConversation conversation;
    private String peerNick = "";

    public C2CChatPanel(Context context) {
        this(context, null);
    }

    /**
     * Builds its views in code, unlike TUIKit's panel, which inflates a layout with message
     * bubbles and its own input group.
     */
    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new PageTitleBar(context);
        addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list = new ListView(context);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        bar.addView(send);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void initDefault(String avatar, int blackStatus, int gender, String nick, String myAvatar, int myGender) {
        peerNick = nick;
        titleBar.setTitle(nick);
    }

    /** Opens the C2C conversation with chatId. */
    public void setBaseChatId(String chatId, String title) {
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatId);
        titleBar.setTitle(title);
        refresh();
    }

    public void setUserInfo(String guid, int gender, String avatar) {
    }

    public PageTitleBar getTitleBar() {
        return titleBar;
    }

    public void onFragmentResume() {
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addMessageListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(listener);
        super.onDetachedFromWindow();
    }

    private void send() {
        String text = input.getText().toString();
        if (conversation == null || text.trim().isEmpty()) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        input.setText("");
        // Only stores the message in this process's memory, so it never reaches the peer, unlike
        // the real SDK, which sends it over the network.
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                input.setText(text);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                refresh();
            }
        });
    }

    /** Shows the last 100 messages and marks the conversation read. */
    private void refresh() {
        if (conversation == null) {
            return;
        }
        conversation.getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                adapter.clear();
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msgs.get(i), false);
                    if (info != null) {
                        adapter.add((info.isSelf() ? "我" : peerNick) + ": " + info.getExtra());
                    }
                }
                list.setSelection(adapter.getCount() - 1);
            }
        });
        conversation.setReadMessage(null, null);
    }
}

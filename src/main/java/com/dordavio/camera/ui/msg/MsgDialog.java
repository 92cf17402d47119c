/*
 * Shows one conversation's messages in a full-screen dialog anchored to the bottom, loading data
 * through the hosting BaseActivity's network dispatch. On create, the dialog registers itself with
 * DialogManagerUtils and builds the list and window. It then requests the first page of messages
 * with the conversation's other user. Tapping an item's operation text sends an operation request
 * and reloads the list on success. Long-pressing an item asks for confirmation, deletes the
 * message on the server and then removes it locally. The close and back buttons notify the
 * optional callback before dismissing.
 */
package com.dordavio.camera.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.msg.MoveMsgRequest;
import com.dordavio.camera.net.request.msg.MsgListReqeust;
import com.dordavio.camera.net.request.msg.OperationMsgReqeust;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.adapter.MsgAdapter;
import com.dordavio.camera.ui.msg.model.ConversationInfo;
import com.dordavio.camera.ui.msg.model.MsgInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DialogManagerUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class MsgDialog extends BaseDialog implements View.OnClickListener, ListViewLongClickHelp, ListViewClickHelp {

    private Context mContext;
    private MsgAdapter adapter ;
    private ArrayList<MsgInfo> msgInfos ;
    private ConversationInfo conversationInfo ;
    private TextView title_text ;
    private RecyclerView recyclerView;
    /**
     * May be null; both button handlers check it before calling, and the dialog is dismissed
     * either way.
     */
    private OnMsgDialogDismissCallback callback ;

    public MsgDialog(Context context, ConversationInfo infos, OnMsgDialogDismissCallback callback) {
        super(context, true);
        this.mContext = context ;
        this.conversationInfo = infos ;
        this.callback = callback ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogManagerUtils.addDialog(this);

        setContentView(R.layout.dialog_msg);

        // initView must run before initData, because the load callback writes into msgInfos and
        // adapter, which are created only in initView.
        initView();
        initData();
    }

    private void initData() {

        // Without a conversation no request is made and the list stays empty.
        if (conversationInfo == null){
            return;
        }

        // Requests go out only when the context is a BaseActivity, since loadMsgs casts mContext
        // to reach dispatchNetWork.
        if (mContext instanceof BaseActivity){
            // Picks the peer: if the stored user_id equals the sender, the receiver is used, and
            // nothing loads when the receiver is blank; otherwise the sender is used. For example,
            // user_id "A", from "A", to "B" loads with "B".
            if (SharedPreferenceUtil.getStringFromSp("user_id").equals(conversationInfo.getUseridfrom())){
                if (!TextUtils.isStrNull(conversationInfo.getUseridto())) {
                    loadMsgs(conversationInfo.getUseridto());
                }
            }else {
                loadMsgs(conversationInfo.getUseridfrom());
            }

        }

    }

    /**
     * Loads the first page of messages exchanged with touid and shows them in place of the list.
     */
    private void loadMsgs(String touid) {
        ((BaseActivity) mContext).dispatchNetWork(new MsgListReqeust(touid, String.valueOf(conversationInfo.getMsgModel()), "1", "20"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The request asks for page "1" of size "20"; the response's "content" object
                // carries "messages" as a JSON array string that is parsed into MsgInfo objects.
                JSONObject content = response.getResultObj().getJSONObject("content");
                // A response without content leaves the current list as it is.
                if (content == null) {
                    return;
                }
                // The list instance handed to MsgAdapter in initView is refilled rather than
                // reassigned, then the adapter is told to redraw.
                msgInfos.clear();
                msgInfos.addAll(JSON.parseArray(content.getString("messages"), MsgInfo.class));
                adapter.notifyDataSetChanged();
            }

            // Failures are ignored and the previous contents remain.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void initView(){
        findViewById(R.id.goback_image).setOnClickListener(this);
        findViewById(R.id.close_msg).setOnClickListener(this);
        title_text = findViewById(R.id.title_text);

        recyclerView = findViewById(R.id.msg_list);
        // A one-column grid, so items stack as a vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext,1);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The title is cleared when the first visible position is 0, or -1 when nothing is
                // visible.
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition < 1){
                    title_text.setText("");
                }
            }
        });
        msgInfos = new ArrayList<>();

        adapter = new MsgAdapter(mContext, conversationInfo,msgInfos);
        recyclerView.setAdapter(adapter);
        adapter.setClickHelp(this);
        adapter.setLongClickHelp(this);

        // Zero decor padding and MATCH_PARENT in both dimensions let the content fill the screen;
        // it enters with the bottom animation style and is anchored at the bottom.
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.msg_dialog_bg_color);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        wl.width =d. widthPixels;
        // This assignment is the width that takes effect, as it comes last.
        wl.width= WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.buttom_dialog_animstyle);
        window.setGravity(Gravity.BOTTOM);
        // The edited attributes take effect only once they are set back on the window.
        window.setAttributes(wl);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_msg:
                if (callback!= null){
                    callback.onCancle();
                }
                dismiss();
                break;
            case R.id.goback_image:
                if (callback!= null){
                    callback.onGoback();
                }
                dismiss();
                break;

        }
    }

    @Override
    public void onItemChildViewClick(View childView, int position){
        // Here position is used directly as the index into msgInfos, unlike the long-click path,
        // which subtracts the leading row count.
        if (childView.getId() == R.id.operation_text ){
            operationMsgReqeust(msgInfos.get(position).getGuid());
        }
    }

    private void operationMsgReqeust(String guid) {
        if (mContext instanceof BaseActivity){
            ((BaseActivity)mContext).dispatchNetWork(new OperationMsgReqeust(guid), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    App.getInstance().showToast("恭喜您成功加入该相册管理");
                    // On success, initData re-requests the first page, so the list shows the
                    // server's updated state.
                    initData();
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }

    @Override
    public void onItemChildViewLongClick(View parentView,final int position){
        // Only a long-press on the row's parent layout opens the delete confirmation; the left
        // button does nothing.
        if (parentView.getId() == R.id.parent_layout ){
            TipsDialog dialog = new TipsDialog(mContext, "", "你确定要删除这条消息吗?", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {

                    if (mContext instanceof BaseActivity){
                        // The adapter position includes MsgAdapter.ITEMS_COUNT_BEFOR_LIST leading
                        // rows, which are subtracted to reach the list index. For example, with
                        // one leading row, position 3 maps to index 2.
                        final MsgInfo info = msgInfos.get(position - MsgAdapter.ITEMS_COUNT_BEFOR_LIST);
                        ((BaseActivity)mContext).dispatchNetWork(new MoveMsgRequest(info.getGuid(), SharedPreferenceUtil.getStringFromSp("user_id")), new NetWorkCallBackWraper() {
                            @Override
                            public void onSuccess(Response response) {

                                // The same index is computed again from the captured position once
                                // the server confirms the delete.
                                msgInfos.remove(position - MsgAdapter.ITEMS_COUNT_BEFOR_LIST);

                                adapter.setInfos(msgInfos);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }
                        });
                    }

                }
            });
            dialog.show();
        }
    }

    /**
     * Lets the opener tell apart closing (onCancle) from going back (onGoback).
     */
    public interface OnMsgDialogDismissCallback {

        void onCancle();
        void onGoback();
    }

}

/*
 * Shows a list of conversations in a full-screen dialog that slides up from the bottom, and fills
 * it from a server request when the dialog opens. The list object infos is created once in
 * initView and handed to ConversationAdapter. After that it is only changed in place, followed by
 * notifyDataSetChanged, so the adapter always draws the current contents. Tapping a row opens
 * MsgDialog for that conversation and reloads the list when it returns. A long press asks for
 * confirmation, deletes the conversation on the server and then removes the row locally. Both
 * network calls go through the host BaseActivity, so loading and deleting only happen when the
 * dialog was built with one.
 */
package com.dordavio.camera.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.msg.ConversationRequest;
import com.dordavio.camera.net.request.msg.MoveConversationRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.adapter.ConversationAdapter;
import com.dordavio.camera.ui.msg.model.ConversationInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DialogManagerUtils;

import java.util.ArrayList;

public class ConversationDialog extends BaseDialog implements View.OnClickListener ,
        ListViewClickHelp , ListViewLongClickHelp {
    /**
     * Kept as the host for network dispatch and for the child dialogs. If it is not a
     * BaseActivity, the list stays empty and deletion does nothing.
     */
    private Context mContext ;
    private ListView listView ;
    private ConversationAdapter adapter ;
    private int height ;
    private LinearLayout parent_layout ;
    private ArrayList<ConversationInfo> infos ;
    public ConversationDialog(Context context) {
        super(context, true);
        this.mContext = context ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogManagerUtils.addDialog(this);
        this.setCanceledOnTouchOutside(false);
        // setContentView must come before initView because its findViewById lookups need the
        // inflated layout. initView must come before initData because the response handler writes
        // into the list and adapter that initView creates.
        setContentView(R.layout.dialog_conversation);
        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.close_msg).setOnClickListener(this);
        listView = findViewById(R.id.listView);
        infos = new ArrayList<>();
        adapter = new ConversationAdapter(mContext , infos) ;
        listView.setAdapter(adapter);
        // full-screen window sliding in from the bottom
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.color.msg_dialog_bg_color);
        window.getDecorView().setPadding(0, 0, 0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = metrics.widthPixels;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.buttom_dialog_animstyle);
        window.setGravity(Gravity.BOTTOM);
        // The MATCH_PARENT size and the other edits to lp take effect only when they are written
        // back here.
        window.setAttributes(lp);
        // The adapter reports child-view clicks and long clicks back to onItemChildViewClick and
        // onItemChildViewLongClick, with the row position.
        adapter.setLongClickHelp(this);
        adapter.setClickHelp(this);
    }

    private void initData(){
        if(mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dispatchNetWork(new ConversationRequest(), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // Clearing first means a reload, such as the one after MsgDialog returns,
                    // replaces the rows instead of appending them. The "content" field of the
                    // result object holds a JSON array that is parsed into ConversationInfo items.
                    infos.clear();
                    infos.addAll(JSON.parseArray(response
                            .getResultObj().getString("content") ,ConversationInfo.class )) ;
                    adapter.notifyDataSetChanged();
                }

                // On failure the list keeps whatever rows it already showed.
                @Override
                public void onFail(int code, String result) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_msg :
                dismiss();
                break ;
        }
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        // Only a tap on the row's parent_layout view opens the conversation; other child views are
        // ignored.
        if(view.getId() == R.id.parent_layout){
            new MsgDialog(mContext, infos.get(position), new MsgDialog.OnMsgDialogDismissCallback() {
                @Override
                public void onGoback() {
                    // Reloads the conversations when the user comes back from the message dialog,
                    // so the list shows any change made there.
                    initData();
                }

                @Override
                public void onCancle() {
                    // Cancelling the message dialog also closes this list.
                    ConversationDialog.this.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onItemChildViewLongClick(View view, final int position) {
        if(view.getId() == R.id.parent_layout){
            new TipsDialog(mContext , "" , "您确定要删除会话吗?" ,"取消" ,
                    "确定" ,new TipsDialog.TipsBtnClickCallBack() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    if(mContext instanceof BaseActivity) {
                        // The item is captured when the user confirms, and the later removal uses
                        // this object rather than the position. The result therefore does not
                        // depend on the position still pointing at the same row when the response
                        // arrives.
                        final ConversationInfo bean = infos.get(position) ;
                        ((BaseActivity) mContext).dispatchNetWork(
                                new MoveConversationRequest(bean.getUseridfrom() , bean.getUseridto()),
                                new NetWorkCallBackWraper() {
                            @Override
                            public void onSuccess(Response response) {
                                // The row is removed only after the server confirms; on failure it
                                // stays in the list.
                                infos.remove(bean) ;
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(int code, String result) {

                            }
                        });
                    }
                }
            }).show() ;
        }
    }
}

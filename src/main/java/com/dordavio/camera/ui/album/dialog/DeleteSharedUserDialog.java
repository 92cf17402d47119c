/*
 * Dialog that lists an album's shared users with checkboxes and removes the checked ones through a
 * network request. Tapping a row's check image flips that item's checked flag in the list the
 * dialog was given, and the adapter redraws from it. The confirm button joins the checked guids
 * into a comma-separated string and sends it. On success it reports the same string to
 * DeleteCallBack, shows a toast and closes.
 */
package com.dordavio.camera.ui.album.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordavio.camera.app.App;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.album.DeleteSharedUserRequest;
import com.dordavio.camera.ui.album.adapter.DeleteSharedUserAdapter;
import com.dordavio.camera.ui.album.model.AlbumSharedInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class DeleteSharedUserDialog extends BaseDialog implements View.OnClickListener, ListViewClickHelp {
    private Context mContext;

    private ArrayList<AlbumSharedInfo> infos;

    private RelativeLayout parent_layout;

    private DeleteSharedUserAdapter adapter;

    private DeleteCallBack callBack;

    private String albumId;

    public interface DeleteCallBack {
        void onSuccess(String ids);
    }

    public DeleteSharedUserDialog(Context context, String albumId, ArrayList<AlbumSharedInfo> infos, DeleteCallBack callBack) {
        super(context);
        mContext = context;
        this.infos = infos;
        this.callBack = callBack;
        this.albumId = albumId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_shared_user);
        initView();
    }

    private void initView() {

        parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent_layout.getLayoutParams();
        // The dialog height grows by 38dp per user for up to 8 users, plus 80dp and 60dp for the
        // fixed parts. For example, 3 users give 3×38+80+60 = 254dp, and 10 users are capped at
        // 8×38+140 = 444dp. Beyond 8 users the ListView scrolls inside that height.
        if (infos.size() <= 8) {
            layoutParams.height = infos.size() * DensityUtil.dip2px(mContext, 38) + DensityUtil.dip2px(mContext, 80) + DensityUtil.dip2px(mContext, 60);
        } else {
            layoutParams.height = DensityUtil.dip2px(mContext, 38) * 8 + DensityUtil.dip2px(mContext, 80) + DensityUtil.dip2px(mContext, 60);
        }
        parent_layout.setLayoutParams(layoutParams);

        findViewById(R.id.cancel_image).setOnClickListener(this);
        findViewById(R.id.sure_del).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new DeleteSharedUserAdapter(mContext, infos, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_image:
                dismiss();
                break;
            case R.id.sure_del:
                deleteRequest();
                break;
        }
    }

    private void deleteRequest() {
        // Each checked guid is prefixed with a comma, so guids "a" and "b" give ",a,b".
        // replaceFirst later strips the leading comma to "a,b". If nothing is checked the string
        // stays empty, a toast asks the user to choose, and no request is sent.
        StringBuffer ids = new StringBuffer();
        for (AlbumSharedInfo info : infos) {
            if (info.isChecked()) {
                ids.append(",");
                ids.append(info.getGuid());
            }
        }

        final String delIds = ids.toString();
        if (TextUtils.isStrEmpty(delIds)) {
            App.getInstance().showToast("请选择要删除的共享人");
            return;
        }

        // The request is only sent when the dialog's context is a BaseActivity. With any other
        // context, pressing confirm does nothing.
        if (mContext instanceof BaseActivity)
            ((BaseActivity) mContext).dispatchNetWork(new DeleteSharedUserRequest(albumId, delIds.replaceFirst(",", "")), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    if (callBack != null)
                        callBack.onSuccess(delIds.replaceFirst(",", ""));
                    App.getInstance().showToast("删除共享用户成功");
                    dismiss();
                }

                @Override
                public void onFail(int code, String message) {

                }
            });

    }

    @Override
    public void onItemChildViewClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.check_photo_image:
                // This flips the checked flag on the item at pos in this dialog's own list, which
                // deleteRequest later reads. notifyDataSetChanged then redraws the check images
                // from it.
                infos.get(pos).setChecked(!infos.get(pos).isChecked());
                adapter.notifyDataSetChanged();
                break;
        }
    }
}

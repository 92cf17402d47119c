/*
 * Builds a dropdown popup of album actions (hide or unhide, delete, cover setting) whose visible
 * rows depend on the album's hiddenStatus and on whether the stored user id matches authorId. Each
 * row tap passes that row's view id to the OnClickCallback and then closes the popup.
 * showPopupWindow toggles between showing the popup under an anchor view and dismissing it.
 */
package com.dordavio.camera.ui.album.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.model.AlbumInfo;

public class AlbumOperationPop extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    OnClickCallback clickCallback;


    public AlbumOperationPop(Context context, int hiddenStatus, String authorId, OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.album_detail_operation_pop, null);
        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A fully transparent background drawable is set alongside focusable and
        // outside-touchable, so the popup draws no frame of its own and a tap outside it closes
        // it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        TextView hidden_text = contentView.findViewById(R.id.hidden_text);
        RelativeLayout hidden_album = contentView.findViewById(R.id.hidden_album);
        hidden_album.setOnClickListener(this);
        RelativeLayout delete_album = contentView.findViewById(R.id.delete_album);
        delete_album.setOnClickListener(this);
        RelativeLayout cover_setting = contentView.findViewById(R.id.cover_setting);
        cover_setting.setOnClickListener(this);
        // ALBUM_TYPE_DEFAULT hides both the hide and delete rows. Only the cover-setting row keeps
        // its visibility from the layout.
        if (hiddenStatus == AlbumInfo.ALBUM_TYPE_DEFAULT) {
            hidden_album.setVisibility(View.GONE);
            delete_album.setVisibility(View.GONE);
        } else {
            hidden_album.setVisibility(View.VISIBLE);
            hidden_album.setOnClickListener(this);
            // ALBUM_TYPE_SHOW shows the hide wording. Any other value shows the unhide
            // wording.
            if(hiddenStatus == AlbumInfo.ALBUM_TYPE_SHOW){
                hidden_text.setText("隐藏相册");
            }else{
                hidden_text.setText("取消隐藏");
            }
            // The "user_id" preference is compared with authorId. Only on a match are the
            // cover-setting and delete rows shown; otherwise only the hide row remains.
            String userId = SharedPreferenceUtil.getStringFromSp("user_id");

            if (userId.equals(authorId)) {
                cover_setting.setVisibility(View.VISIBLE);
                delete_album.setVisibility(View.VISIBLE);
            } else {
                delete_album.setVisibility(View.GONE);
                cover_setting.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // The callback receives the tapped row's id (hidden_album, delete_album or cover_setting).
        // The popup closes even when no callback was given.
        if (clickCallback != null)
            clickCallback.onClick(view.getId());
        dismiss();
    }

    public interface OnClickCallback {
        void onClick(int resId);
    }

    public void showPopupWindow(View parent) {
        try {
            // Calling this while the popup is open closes it. Any exception raised while showing
            // or dismissing is swallowed, so the call never throws.
            if (!this.isShowing()) {
                this.showAsDropDown(parent);
            } else {
                this.dismiss();
            }
        } catch (Exception e) {
        }
    }

}

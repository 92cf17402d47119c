/*
 * Binds each list entry into a full page with a TextureView for video, a cover, an avatar, topic
 * and date text, and one action button. Deleted or recalled entries show an error image instead.
 * Each DetViewHolder creates a Surface when its TextureView's SurfaceTexture becomes available and
 * calls an optional onPreparedListener, which the activity uses to attach its player; isPrepared
 * reports whether that surface exists. The mode given at construction decides both the button's
 * label and style in onBindViewHolder and what a click does in the holder. Unlocking sends a
 * request, and on success marks the entry unlocked and rebinds its page.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.model.InteractBaseModel;
import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.UserReq;
import com.dordavio.camera.newnet.response.callback.ResponseCallback;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.newui.base.adapter.BaseViewHolder;
import com.dordavio.camera.newui.widget.HongCircleImageView;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;

import imageloader.ImageLoader;

public class CloudDetailAdapter extends BaseAdapter<InteractBaseModel, CloudDetailAdapter.DetViewHolder> {

    /**
     * Holds one of the CloudDetailActivity.Type values. Holders read it through their adapter
     * reference when clicked.
     */
    private int mType;

    protected CloudDetailAdapter(BaseActivity context, int type) {
        super(context);
        mType = type;
    }

    @Override
    public DetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetViewHolder(
                LayoutInflater.from(getContext())
                        .inflate(R.layout.cloud_det_item_layout, parent, false),
                getContext(),
                this);
    }

    @Override
    public void onBindViewHolder(DetViewHolder holder, int position, InteractBaseModel model) {
        // Position and model are stored on the holder because the click handler and the unlock
        // callback act on them.
        holder.position = position;
        holder.data = model;

        // In REPLY mode the button keeps the text and background set by the layout.
        if (mType == CloudDetailActivity.Type.REPLY) {

        } else if (mType == CloudDetailActivity.Type.RECEIVE) {
            // lockstatus 1 is the value set after a successful unlock, so it offers the profile
            // page. Any other value offers unlocking.
            if (model.lockstatus == 1) {
                holder.mBtnReply.setText(getString(R.string.go_to_main_page));
                holder.mBtnReply.setBackgroundResource(R.drawable.shape_corner_50_theme_color);
            } else {
                holder.mBtnReply.setText(getString(R.string.unlock_personal_info));
                holder.mBtnReply.setBackgroundResource(R.drawable.shape_stroke_50_white);
            }
        }

        // isenabled is checked before recall, so an entry with both flags shows the delete icon.
        // Both cases use the same text and hide the player group and the cover.
        if (model.isenabled == 1) {
            holder.mPlayGroup.setVisibility(View.GONE);
            holder.mCover.setVisibility(View.GONE);
            holder.mErrImg.setVisibility(View.VISIBLE);
            holder.mErrText.setVisibility(View.VISIBLE);
            holder.mErrImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_svg_delete));
            holder.mErrText.setText(getString(R.string.vlog_deleted));
        } else if (model.recall == 1) {
            holder.mPlayGroup.setVisibility(View.GONE);
            holder.mCover.setVisibility(View.GONE);
            holder.mErrImg.setVisibility(View.VISIBLE);
            holder.mErrText.setVisibility(View.VISIBLE);
            holder.mErrImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_svg_recall));
            holder.mErrText.setText(getString(R.string.vlog_deleted));
        } else {
            holder.mPlayGroup.setVisibility(View.VISIBLE);
            holder.mErrImg.setVisibility(View.GONE);
            holder.mErrText.setVisibility(View.GONE);

            ImageLoader.loadImage(getContext(), model.avatar, holder.mAvatar);
            // The activity clears isShowCover when the first video frame renders and sets it again
            // when the page is left. Rebinding therefore hides the cover once video is visible.
            if (model.isShowCover) {
                ImageLoader.loadImage(getContext(), model.cover, holder.mCover);
            } else {
                holder.mCover.setVisibility(View.GONE);
            }

            // Blank values clear the text so a recycled holder does not keep the previous entry's
            // topic or date.
            if (StringUtils.isNotBlank(model.tagname)) {
                holder.mTopicText.setText(model.tagname);
            } else {
                holder.mTopicText.setText("");
            }

            if (StringUtils.isNotBlank(model.createtime)) {
                holder.mDate.setText(DateUtils.formatDate(model.createtime));
            } else {
                holder.mDate.setText("");
            }
        }
    }

    static class DetViewHolder extends BaseViewHolder implements RxView.OnClickAction<View> {

        View view;
        int position;
        InteractBaseModel data;

        CloudDetailAdapter adapter;

        Group mPlayGroup;

        AppCompatImageView mCover;

        HongCircleImageView mAvatar;
        AppCompatTextView mTopicText;
        AppCompatTextView mDate;

        AppCompatTextView mBtnReply;

        TextureView mPlayView;
        AppCompatImageView mErrImg;
        AppCompatTextView mErrText;

        /**
         * Set by the activity and called each time a SurfaceTexture becomes available for this
         * holder.
         */
        onPreparedListener mOnPreparedListener;

        /**
         * Created in onSurfaceTextureAvailable and released by the activity's release, not by the
         * holder.
         */
        SurfaceTexture mSurfaceTexture;
        Surface mSurface;

        DetViewHolder(View itemView, BaseActivity context, CloudDetailAdapter adapter) {
            super(itemView, context);
            view = itemView;
            mCover = view.findViewById(R.id.cover);
            mAvatar = view.findViewById(R.id.avatar);
            mTopicText = view.findViewById(R.id.topic_text);
            mDate = view.findViewById(R.id.date);
            mBtnReply = view.findViewById(R.id.btn_reply);
            mPlayView = view.findViewById(R.id.play_view);
            mErrImg = view.findViewById(R.id.err_img);
            mErrText = view.findViewById(R.id.err_text);
            mPlayGroup = view.findViewById(R.id.play_group);

            this.adapter = adapter;

            RxView.setOnClickListeners(this, mBtnReply);

            mPlayView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mSurfaceTexture = surface;
                    mSurface = new Surface(mSurfaceTexture);
                    // The Surface exists before the listener runs, so isPrepared is already true
                    // inside it.
                    if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false tells the TextureView not to release the SurfaceTexture
                    // itself; the activity's release frees it instead.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (adapter.mType) {
                case CloudDetailActivity.Type.REPLY:
                    // Opens the recording screen in reply mode with this entry's guid and
                    // question, then closes the detail screen.
                    Intent intent = new Intent(getContext(), TakeFilmActivity.class);
                    intent.putExtra("type", TakeFilmActivity.Type.REPLY);
                    intent.putExtra("id", data.guid);
                    intent.putExtra("data", data.question);
                    getContext().startActivity(TransitionType.SLIDE_SIDE, intent);
                    getContext().finish();
                    break;
                case CloudDetailActivity.Type.RECEIVE:
                    // 跳转主页
                    if (data.lockstatus == 1) {
                        // The user center receives a UserInfo carrying only this entry's userid as
                        // guid.
                        Intent userCenter = new Intent(getContext(), UserCenterActivity.class);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setGuid(data.userid);
                        userCenter.putExtra("user_info", userInfo);
                        getContext().startActivity(userCenter);
                    } else {
                        // 解锁好友
                        if (StringUtils.isNotBlank(data.relationid)) {
                            RxHttp.call(getContext(),
                                    UserReq.Api().unlockMyPage(data.relationid),
                                    new ResponseCallback<LoginModel>() {
                                        // Position and model are captured at click time because
                                        // the holder may be rebound to another entry before the
                                        // response arrives. The update then lands on the entry
                                        // that was clicked.
                                        final int clickedPosition = position;
                                        final InteractBaseModel clickedData = data;

                                        @Override
                                        public void onResponse(LoginModel r) {
                                            clickedData.lockstatus = 1;
                                            adapter.notifyItemChanged(clickedPosition);
                                        }
                                    },
                                    null);
                        } else {
                            // With a blank relationid no request is sent, and only a toast
                            // appears.
                            ToastUtil.showShortToast("数据出错");
                        }
                    }
                    break;
            }
        }

        public void setOnPreparedListener(onPreparedListener onPreparedListener) {
            mOnPreparedListener = onPreparedListener;
        }

        public boolean isPrepared() {
            // Prepared only means the surface exists, not that the player has been attached to it.
            return mSurface != null;
        }
    }

    public interface onPreparedListener {
        void onPrepared();
    }
}

/*
 * Shows a list of reply rows, each pairing the user's own reply video (vTopicRespondDto) with the
 * other party's video (vTopicDatingDto), and handles taps on them. onBindViewHolder sets covers,
 * avatars, the time stamp and button styles from the recall, readed, isenabled and lockStatus
 * flags. ReplyItemHolder keeps the bound row and position, which its single onClick uses to play a
 * video, re-shoot, recall or open the other user's page. The holder's recall success callback
 * changes the row in place and calls back into the adapter through notifyItemChanged, which runs
 * binding again.
 */
package com.dordavio.camera.newui.interaction;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.dordavio.camera.R;
import com.dordavio.camera.model.ReplyListModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.newui.base.adapter.BaseViewHolder;
import com.dordavio.camera.newui.video.SimplePlayerActivity;
import com.dordavio.camera.newui.widget.HongCircleImageView;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;

import imageloader.ImageLoader;

public class RepliedAdapter extends BaseAdapter<ReplyListModel, RepliedAdapter.ReplyItemHolder> {

    protected RepliedAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public ReplyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter passes itself to the holder so a successful recall can ask it to rebind that
        // one row.
        return new ReplyItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.unbind_replied_item, parent, false), getContext(), this);
    }

    @Override
    public void onBindViewHolder(ReplyItemHolder holder, int position, ReplyListModel data) {
        // Holders are recycled, so the row and position are written on every bind; onClick reads
        // these fields, not the adapter's list.
        holder.position = position;
        holder.data = data;

        if (data.vTopicRespondDto != null) {
            ImageLoader.loadImage(getContext(), data.vTopicRespondDto.avatar, holder.avatarMe);
            ImageLoader.loadImage(getContext(), data.vTopicRespondDto.cover, holder.coverMyPost, DisplayUtil.dip2px(2));
            // A blank createtime clears the text, so a recycled holder does not keep an older
            // row's time stamp.
            if (StringUtils.isNotBlank(data.vTopicRespondDto.createtime)) {
                holder.repliedTimeStamp.setText(getString(R.string.replied_time_stamp, DateUtils.getMsgCommentTime(data.vTopicRespondDto.createtime)));
            } else {
                holder.repliedTimeStamp.setText("");
            }
            // recall == 1 swaps the own cover for the recall icon and turns the button into
            // re-shoot; otherwise the button offers recall.
            if (data.vTopicRespondDto.recall == 1) {
                holder.coverMyPost.setVisibility(View.GONE);
                holder.myErrImg.setVisibility(View.VISIBLE);
                holder.myErrText.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(getContext(), R.drawable.ic_svg_recall, holder.myErrImg);
                holder.btnMyAction.setText(getString(R.string.remake));
                // Re-shoot is drawn as active only while the other video is not recalled and
                // isenabled == 0, the same conditions the click handler checks.
                if (data.vTopicDatingDto != null && data.vTopicDatingDto.recall == 0 && data.vTopicDatingDto.isenabled == 0) {
                    holder.btnMyAction.setTextColor(getColor(R.color.white));
                    holder.btnMyAction.setBackgroundResource(R.drawable.shape_corner_50_theme_color);
                } else {
                    holder.btnMyAction.setTextColor(getColor(R.color.gray_b3));
                    holder.btnMyAction.setBackgroundResource(R.drawable.shape_stroke_50_b3);
                }
            } else {
                holder.coverMyPost.setVisibility(View.VISIBLE);
                holder.myErrImg.setVisibility(View.GONE);
                holder.myErrText.setVisibility(View.GONE);
                // Both branches set the same recall label and differ only in style: the recall
                // dialog in onClick only opens when readed == 0, so readed == 1 is drawn grey.
                if (data.vTopicRespondDto.readed == 1) {
                    holder.btnMyAction.setText(getString(R.string.recall));
                    holder.btnMyAction.setTextColor(getColor(R.color.gray_b3));
                    holder.btnMyAction.setBackgroundResource(R.drawable.shape_stroke_50_b3);
                } else {
                    holder.btnMyAction.setText(getString(R.string.recall));
                    holder.btnMyAction.setTextColor(getColor(R.color.white));
                    holder.btnMyAction.setBackgroundResource(R.drawable.shape_corner_50_theme_color);
                }
            }
        }
        // The enter-main button is styled active only for lockStatus == 1, the same value the
        // btn_enter_main click requires.
        if (data.lockStatus == 1) {
            holder.btnEnterMain.setBackgroundResource(R.drawable.shape_corner_50_theme_color);
            holder.btnEnterMain.setTextColor(getColor(R.color.white));
        } else {
            holder.btnEnterMain.setBackgroundResource(R.drawable.shape_stroke_50_b3);
            holder.btnEnterMain.setTextColor(getColor(R.color.gray_b3));
        }

        if (data.vTopicDatingDto != null) {
            ImageLoader.loadImage(getContext(), data.vTopicDatingDto.avatar, holder.avatarStranger);
            ImageLoader.loadImage(getContext(), data.vTopicDatingDto.cover, holder.coverStrangerPost, DisplayUtil.dip2px(2));

            // isenabled == 1 hides the other party's cover and shows the delete icon; the same
            // flag at 1 also blocks re-shoot in onClick.
            if (data.vTopicDatingDto.isenabled == 1) {
                holder.coverStrangerPost.setVisibility(View.GONE);
                holder.strangerErrImg.setVisibility(View.VISIBLE);
                holder.strangerErrText.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(getContext(), R.drawable.ic_svg_delete, holder.strangerErrImg);
            } else {
                holder.coverStrangerPost.setVisibility(View.VISIBLE);
                holder.strangerErrImg.setVisibility(View.GONE);
                holder.strangerErrText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One holder serves as click action for all six clickable views and picks the action by view
     * id.
     */
    static class ReplyItemHolder extends BaseViewHolder implements RxView.OnClickAction<View> {

        View view;

        ReplyListModel data;
        int position;

        AppCompatTextView repliedTimeStamp;

        AppCompatImageView coverMyPost;
        HongCircleImageView avatarMe;
        AppCompatTextView btnMyAction;
        AppCompatImageView coverStrangerPost;
        HongCircleImageView avatarStranger;
        AppCompatTextView btnEnterMain;
        CardView myErrBg;
        AppCompatImageView myErrImg;
        AppCompatTextView myErrText;
        CardView strangerErrBg;
        AppCompatImageView strangerErrImg;
        AppCompatTextView strangerErrText;

        RepliedAdapter adapter;

        ReplyItemHolder(View view, BaseActivity context, RepliedAdapter adapter) {
            super(view, context);

            this.view = view;

            repliedTimeStamp = this.view.findViewById(R.id.replied_time_stamp);

            coverMyPost = this.view.findViewById(R.id.cover_my_post);
            avatarMe = this.view.findViewById(R.id.avatar_me);
            btnMyAction = this.view.findViewById(R.id.btn_my_action);
            coverStrangerPost = this.view.findViewById(R.id.cover_stranger_post);
            avatarStranger = this.view.findViewById(R.id.avatar_stranger);
            btnEnterMain = this.view.findViewById(R.id.btn_enter_main);
            myErrBg = this.view.findViewById(R.id.my_err_bg);
            myErrImg = this.view.findViewById(R.id.my_err_img);
            myErrText = this.view.findViewById(R.id.my_err_text);

            strangerErrBg = this.view.findViewById(R.id.stranger_err_bg);
            strangerErrImg = this.view.findViewById(R.id.stranger_err_img);
            strangerErrText = this.view.findViewById(R.id.stranger_err_text);

            this.adapter = adapter;

            // Only these six views get the listener; the error backgrounds, icons and texts do not
            // call onClick.
            RxView.setOnClickListeners(this, coverMyPost, avatarMe, btnMyAction, coverStrangerPost, avatarStranger, btnEnterMain);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Plays the user's own reply, passing vTopicRespondDto as the "data" extra and
                // animating from the cover with the shared element name "shareElement".
                case R.id.cover_my_post:{
                    Intent intent = new Intent(getContext(), SimplePlayerActivity.class);
                    intent.putExtra("data", data.vTopicRespondDto);
                    getContext().startActivityByElement(intent, coverMyPost, "shareElement");
                    break;
                }
                case R.id.btn_my_action:{
                    // Both video records are required; without either one, this branch only shows
                    // a short toast.
                    if (data != null && data.vTopicRespondDto != null && data.vTopicDatingDto != null) {
                        // A recalled reply leads to re-shoot; a reply not yet recalled leads to
                        // the recall dialog.
                        if (data.vTopicRespondDto.recall == 1) {
                            if (data.vTopicDatingDto.recall == 0 && data.vTopicDatingDto.isenabled == 0) {
                                // The re-shoot screen gets the other video's guid as "id", its
                                // question as "data" and this reply's guid as "index".
                                Intent intent = new Intent(getContext(), TakeFilmActivity.class);
                                intent.putExtra("type", TakeFilmActivity.Type.REMAKE);
                                intent.putExtra("id", data.vTopicDatingDto.guid);
                                intent.putExtra("data", data.vTopicDatingDto.question);
                                intent.putExtra("index", data.vTopicRespondDto.guid);
                                getContext().startActivity(intent);
                            } else {
                                ToastUtil.showShortToast("对方视频已删除，无法重拍");
                            }
                        } else {
                            // Recall is offered only while readed == 0; once readed is set, a
                            // toast is shown instead.
                            if (data.vTopicRespondDto.readed == 0) {
                                new AlertDialog.Builder(getContext())
                                        .setMessage("是否撤回该视频")
                                        .setPositiveButton("确定", (dialog, w) -> {
                                            dialog.dismiss();
                                            // Position and row data are copied when confirm is tapped.
                                            // If this holder is later rebound to another row, the
                                            // response still updates the row that was confirmed.
                                            int position = this.position;
                                            ReplyListModel data = this.data;
                                            // With a blank guid no request is sent and the dialog
                                            // just closes.
                                            if (StringUtils.isNotBlank(data.vTopicRespondDto.guid)) {
                                                // No failure callback is given. On success recall is
                                                // set to 1 on the copied row and that position is
                                                // rebound, so the row changes to the recalled layout
                                                // with the re-shoot button.
                                                RxHttp.call(getContext(), TopicReq.Api().recall(data.vTopicRespondDto.guid), model -> {
                                                    ToastUtil.showShortToast("撤回成功");
                                                    data.vTopicRespondDto.recall = 1;
                                                    adapter.notifyItemChanged(position);
                                                }, null);
                                            }
                                        })
                                        .setNegativeButton("取消", (dialog, w) -> dialog.dismiss())
                                        .create().show();
                            } else {
                                ToastUtil.showShortToast("对方观看后不可撤回");
                            }
                        }
                    } else {
                        ToastUtil.showShortToast("数据出错，无法处理");
                    }
                    break;
                }
                case R.id.cover_stranger_post:{
                    // Plays the other party's video from vTopicDatingDto with the same shared
                    // element transition as the own cover.
                    Intent intent = new Intent(getContext(), SimplePlayerActivity.class);
                    intent.putExtra("data", data.vTopicDatingDto);
                    getContext().startActivityByElement(intent, coverStrangerPost, "shareElement");
                    break;
                }
                case R.id.btn_enter_main:{
                    // The other user's page opens only for lockStatus == 1; the UserInfo passed
                    // has only its guid set, taken from vTopicDatingDto.userid.
                    if (data != null && data.lockStatus == 1 && data.vTopicDatingDto != null) {
                        Intent intent = new Intent(getContext(), UserCenterActivity.class);
                        UserInfo item = new UserInfo();
                        item.setGuid(data.vTopicDatingDto.userid);
                        intent.putExtra("user_info", item);
                        getContext().startActivity(intent);
                    } else {
                        ToastUtil.showShortToast("对方解锁即可进入");
                    }
                    break;
                }
                default:{
                    break;
                }
            }
        }
    }
}

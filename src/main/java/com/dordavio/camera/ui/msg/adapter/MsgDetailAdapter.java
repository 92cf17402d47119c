/*
 * Backs a ListView of chat messages. getView binds each MsgInfo to one of two layouts, chosen by
 * whether its sender id equals the user_id saved in shared preferences. Own messages use the
 * right-hand layout with the userInfo avatar inside a gender-based frame. Other messages use the
 * left-hand layout, where the content may be split into a title and a detail. Depending on message
 * type and operation state, those rows show agree and refuse controls or a status label. Clicks on
 * the avatar frame and on those controls go to the click callback along with the row position.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.msg.model.MsgInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.tencent.qcloud.uikit.common.utils.DateTimeUtil;

import java.util.ArrayList;

public class MsgDetailAdapter extends BaseAdapter {
    private ArrayList<MsgInfo> msgInfos;

    private Context mContext;

    /**
     * userInfo supplies avatar and gender for the right-hand rows and has to be set before those
     * rows are bound. circleInfo only chooses the placeholder image on left-hand rows.
     */
    private UserInfo userInfo;
    private CircleInfo circleInfo;

    //点击
    private ListViewClickHelp help;

    //长按
    private ListViewLongClickHelp longClickHelp;

    /**
     * Avatar URL used for every left-hand row; it stays null until setAvatar is called.
     */
    private String avatar;

    public MsgDetailAdapter(Context context, ArrayList<MsgInfo> mes, CircleInfo circleInfo, UserInfo userInfo,
                            ListViewClickHelp clickHelp, ListViewLongClickHelp longClickHelp) {
        mContext = context;
        msgInfos = mes;
        // help receives the avatar-frame, agree and refuse clicks, each with the list position.
        help = clickHelp;

        this.circleInfo = circleInfo;
        this.userInfo = userInfo;

        this.longClickHelp = longClickHelp;
    }

    @Override
    public int getCount() {
        // One row per message. There is no header here, so position indexes msgInfos directly.
        return msgInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One Holder class serves both layouts. Right-hand rows fill only user_photo_bg, user_photo,
     * msg_content, parent_layout and chat_time. Left-hand rows fill every field except
     * user_photo_bg. Each branch of getView therefore touches only the fields it filled.
     */
    private class Holder {
        private CircleImageView user_photo;
        private TextView msg_content;
        private RelativeLayout parent_layout;
        private TextView msg_title;
        private TextView content_tips;
        private TextView agree_text;
        private TextView refuse_text;
        private TextView chat_time;
        private LinearLayout user_photo_bg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        MsgInfo msgInfo = msgInfos.get(position);

        // The sender test decides both the layout and the tag key the holder is stored under.
        if (msgInfo.getUseridfrom().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
            // Holders are tagged under their layout id. A recycled left-hand view has no
            // msg_list_right tag, so a fresh right-hand view is inflated instead of the wrong
            // layout being reused.
            if (convertView != null && convertView.getTag(R.layout.msg_list_right) != null) {
                holder = (Holder) convertView.getTag(R.layout.msg_list_right);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_right, null);
                holder = new Holder();

                holder.user_photo_bg = convertView.findViewById(R.id.user_photo_bg);
                holder.user_photo = convertView.findViewById(R.id.user_photo);
                holder.msg_content = convertView.findViewById(R.id.msg_content);
                holder.parent_layout = convertView.findViewById(R.id.parent_layout);
                holder.chat_time = convertView.findViewById(R.id.chat_time);

                convertView.setTag(R.layout.msg_list_right, holder);
            }

            //头像处理
            if (userInfo.getGender() == 1) {//男性
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            } else if (userInfo.getGender() == 2) {//女性
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            } else {//默认
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }

            GlideHelp.downloadImage(mContext, userInfo.getAvatar(), holder.user_photo,
                    R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);

            holder.msg_content.setText(msgInfo.getMescontent());

            // On own rows only the avatar frame is clickable, and the listener is rebound on every
            // call so it reports the current position.
            holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    help.onItemChildViewClick(view, position);
                }
            });
        } else {
            if (convertView != null && convertView.getTag(R.layout.msg_list_left) != null) {
                holder = (Holder) convertView.getTag(R.layout.msg_list_left);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_left, null);
                holder = new Holder();

                holder.user_photo = convertView.findViewById(R.id.user_photo);
                holder.msg_content = convertView.findViewById(R.id.msg_content);
                holder.msg_title = convertView.findViewById(R.id.msg_title);
                holder.parent_layout = convertView.findViewById(R.id.parent_layout);
                holder.content_tips = convertView.findViewById(R.id.content_tips);
                holder.agree_text = convertView.findViewById(R.id.agree_text);
                holder.refuse_text = convertView.findViewById(R.id.refuse_text);
                holder.chat_time = convertView.findViewById(R.id.chat_time);

                convertView.setTag(R.layout.msg_list_left, holder);
            }

            // Both branches load the same avatar field; circleInfo only decides which placeholder
            // shows while it loads.
            if (circleInfo != null) {
                //头像处理
                GlideHelp.downloadImage(mContext, avatar, holder.user_photo,
                        R.mipmap.msg_circle_cover_loading_icon, R.mipmap.msg_circle_cover_loading_icon);
            } else {
                //头像处理
                GlideHelp.downloadImage(mContext, avatar, holder.user_photo,
                        R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
            }

            // If the split yields more than one piece, the first piece becomes the title and the
            // last piece the detail. With exactly two pieces the detail reads 无 instead. So for
            // three pieces a, b and c, the title is a and the detail is c.
            String[] strings = msgInfo.getMescontent().split("%|%");

            if (strings.length > 1) {
                holder.msg_title.setText(strings[0]);

                holder.content_tips.setVisibility(View.VISIBLE);
                holder.msg_content.setVisibility(View.VISIBLE);

                if (strings.length == 2) {
                    holder.msg_content.setText("无");
                } else {
                    holder.msg_content.setText(strings[strings.length - 1]);
                }

                // OPER_TYPE_DEFAULT means not yet handled. TYPE_INVITE offers agree only,
                // TYPE_APPLY offers agree and refuse, and any other type offers no action.
                if (msgInfo.getOperationtype() == MsgInfo.OPER_TYPE_DEFAULT) {
                    if (msgInfo.getMestype() == MsgInfo.TYPE_INVITE) {
                        holder.agree_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setVisibility(View.GONE);
                    } else if (msgInfo.getMestype() == MsgInfo.TYPE_APPLY) {
                        holder.agree_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setVisibility(View.VISIBLE);
                        holder.refuse_text.setText("拒绝");
                        holder.refuse_text.setEnabled(true);
                    } else {
                        holder.agree_text.setVisibility(View.GONE);
                        holder.refuse_text.setVisibility(View.GONE);
                    }
                } else {
                    // Once handled, refuse_text becomes a disabled status label: OPER_TYPE_AGREE
                    // shows agreed, any other nonzero value shows refused. Here agree_text is
                    // INVISIBLE and keeps its space; the branch below uses GONE instead.
                    if (msgInfo.getOperationtype() == MsgInfo.OPER_TYPE_AGREE) {
                        holder.refuse_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setText("已同意");
                        holder.refuse_text.setEnabled(false);

                        holder.agree_text.setVisibility(View.INVISIBLE);
                    } else {
                        holder.refuse_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setText("已拒绝");
                        holder.refuse_text.setEnabled(false);

                        holder.agree_text.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Content that does not split becomes the whole title, and the tips and detail
                // views are hidden.
                holder.msg_title.setText(msgInfo.getMescontent());

                holder.content_tips.setVisibility(View.GONE);
                holder.msg_content.setVisibility(View.GONE);

                if (msgInfo.getOperationtype() == MsgInfo.OPER_TYPE_DEFAULT) {
                    if (msgInfo.getMestype() == MsgInfo.TYPE_INVITE) {
                        holder.agree_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setVisibility(View.GONE);
                    } else if (msgInfo.getMestype() == MsgInfo.TYPE_APPLY) {
                        holder.agree_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setVisibility(View.VISIBLE);
                        holder.refuse_text.setText("拒绝");
                        holder.refuse_text.setEnabled(true);
                    } else {
                        holder.agree_text.setVisibility(View.GONE);
                        holder.refuse_text.setVisibility(View.GONE);
                    }
                } else {
                    if (msgInfo.getOperationtype() == MsgInfo.OPER_TYPE_AGREE) {
                        holder.refuse_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setText("已同意");
                        holder.refuse_text.setEnabled(false);

                        holder.agree_text.setVisibility(View.GONE);
                    } else {
                        holder.refuse_text.setVisibility(View.VISIBLE);

                        holder.refuse_text.setText("已拒绝");
                        holder.refuse_text.setEnabled(false);

                        holder.agree_text.setVisibility(View.GONE);
                    }
                }
            }

            // Both controls are rebound on every call, so a recycled view reports the current
            // position. The callback tells agree from refuse by the view it receives.
            holder.refuse_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    help.onItemChildViewClick(view, position);
                }
            });

            holder.agree_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    help.onItemChildViewClick(view, position);
                }
            });

            // A time label appears on the first row, and on any later row whose previous message's
            // mestime exceeds its own by at least 5 * 60 * 1000 = 300000 ms. For example, 1000000
            // followed by 600000 differs by 400000 and shows the label, while 1000000 followed by
            // 900000 hides it. mestime must be a numeric string, since Long.parseLong throws
            // NumberFormatException otherwise.
            if (position > 0) {
                //前一个
                long prePosition = Long.parseLong(msgInfos.get(position - 1).getMestime());

                long nextPosition = Long.parseLong(msgInfo.getMestime());

                if (prePosition - nextPosition >= 5 * 60 * 1000) {//大于5分钟
                    holder.chat_time.setVisibility(View.VISIBLE);

                    // The millisecond string is turned into a Date by DateUtils and then formatted
                    // by DateTimeUtil.
                    holder.chat_time.setText(DateTimeUtil.getTimeFormatText(DateUtils.getDateFromMillions(msgInfo.getMestime())));
                } else {
                    holder.chat_time.setVisibility(View.GONE);
                }
            } else {
                // The first row has no predecessor to compare against, so it always shows its
                // time.
                holder.chat_time.setVisibility(View.VISIBLE);

                holder.chat_time.setText(DateTimeUtil.getTimeFormatText(DateUtils.getDateFromMillions(msgInfo.getMestime())));
            }
        }

        return convertView;
    }

    /**
     * These setters only replace fields. Rows already on screen change only after the ListView
     * redraws them, for example after notifyDataSetChanged.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

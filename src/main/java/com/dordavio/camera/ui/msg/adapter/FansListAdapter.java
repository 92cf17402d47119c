package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.msg.model.TopicFansInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * List adapter for follower notifications. Each row shows the follower, an unread dot, a follow
 * button and the message text. Clicks and long clicks go to the two callbacks along with the row
 * position.
 */
public class FansListAdapter extends BaseAdapter {
    private ArrayList<TopicFansInfo> infos;
    private Context mContext;

    //点击
    private ListViewClickHelp help;

    //长按
    private ListViewLongClickHelp longClickHelp;

    public FansListAdapter(Context context, ArrayList<TopicFansInfo> infos, ListViewClickHelp clickHelp, ListViewLongClickHelp longClickHelp) {
        mContext = context;
        this.infos = infos;
        help = clickHelp;
        this.longClickHelp = longClickHelp;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    private class Holder {
        private LinearLayout user_photo_bg;
        private CircleImageView user_photo;
        private View noread_point;
        private TextView follow_text;
        private TextView user_name;
        private TextView time;
        private TextView content;
        private RelativeLayout parent_layout;
    }

    /**
     * Always null; rows are read straight from infos by position, not through getItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Always 0, so item ids carry no meaning here.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Holder pattern: findViewById runs only when a row is first inflated. A recycled row gets
        // its holder back from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_fans_list, null);
            holder = new Holder();

            holder.user_photo_bg = convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = convertView.findViewById(R.id.user_photo);
            holder.noread_point = convertView.findViewById(R.id.noread_point);
            holder.follow_text = convertView.findViewById(R.id.follow_text);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.time = convertView.findViewById(R.id.time);
            holder.content = convertView.findViewById(R.id.content);
            holder.parent_layout = convertView.findViewById(R.id.parent_layout);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TopicFansInfo topicInfo = infos.get(position);

        UserInfo userInfo = topicInfo.getFollower();

        //名称处理
        if (userInfo != null) {
            //头像处理
            if (userInfo.getGender() == 1) {//男性
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            } else if (userInfo.getGender() == 2) {//女性
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            } else {//默认
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }

            // The avatar URL last loaded is stored on the image view under R.id.user_photo. A
            // recycled row that already shows the same URL skips the reload, so the placeholder
            // does not flash.
            if (!userInfo.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))) {
                //头像处理
                GlideHelp.downloadImage(mContext, userInfo.getAvatar(), holder.user_photo,
                        R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);

                holder.user_photo.setTag(R.id.user_photo, userInfo.getAvatar());
            }

            holder.user_name.setText(TextUtils.nullStrToStr(userInfo.getNickname(), userInfo.getUsername()));
        } else {
            // Reset the background, name and image, since a recycled row may still hold an earlier
            // follower's data.
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);

            holder.user_name.setText("");

            //头像处理
            holder.user_photo.setImageResource(R.mipmap.user_photo_loading_icon);
        }

        // MSG_STATUS_READ hides the dot; any other value, including 0, shows the row as unread.
        if (topicInfo.getMesstatus() == TopicFansInfo.MSG_STATUS_READ) {
            holder.noread_point.setVisibility(View.GONE);
        } else {
            holder.noread_point.setVisibility(View.VISIBLE);
        }

        // MSG_CONCERNED means already followed, so the button is greyed and disabled and cannot
        // fire again.
        if (topicInfo.getIsconcern() == TopicFansInfo.MSG_CONCERNED) {
            holder.follow_text.setText("已关注");
            holder.follow_text.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            holder.follow_text.setEnabled(false);
        } else {
            holder.follow_text.setText("关注");
            holder.follow_text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.follow_text.setEnabled(true);
        }

        holder.time.setText(DateUtils.getMsgCommentTime(topicInfo.getCreatetime()));

        holder.content.setText(topicInfo.getMescontent());

        // Listeners are set on every bind because they capture position. A recycled row would
        // otherwise report its old index.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, position);
            }
        });

        holder.follow_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, position);
            }
        });

        holder.parent_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickHelp.onItemChildViewLongClick(v, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        return convertView;
    }
}

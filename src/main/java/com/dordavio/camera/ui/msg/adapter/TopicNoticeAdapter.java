/*
 * Generic row binder for topic notifications. Subclasses give the row layout and five accessors,
 * and getView reads a T through them into a cached Holder. Because rows are recycled, every view
 * the Holder touches is set on both branches of each check. Click and long-press listeners are
 * attached anew on each bind so they report the row's current position.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * List adapter for notifications about my topics: the user who acted, an unread dot, the message
 * text, its time and the topic's picture. Taps on the row and on the avatar go to clickHelp, long
 * presses on the row to longClickHelp, each with the row position.
 */
abstract class TopicNoticeAdapter<T> extends BaseAdapter {
    private Context mContext;
    private ArrayList<T> infos;
    /**
     * Row layout from the subclass. It must contain all eight ids read in getView; a missing one
     * yields a null view and a NullPointerException on binding.
     */
    private int layoutId;
    private ListViewClickHelp clickHelp;
    private ListViewLongClickHelp longClickHelp;

    TopicNoticeAdapter(Context context, ArrayList<T> infos, int layoutId, ListViewClickHelp clickHelp, ListViewLongClickHelp longClickHelp) {
        this.mContext = context;
        this.infos = infos;
        this.layoutId = layoutId;
        this.clickHelp = clickHelp;
        this.longClickHelp = longClickHelp;
    }

    @Override
    public int getCount() {
        // infos must not be null; the list is read directly with no check.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed, and every id is 0, so the click helpers get only a position and
        // must index their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** The user who commented or liked. */
    abstract UserInfo getUser(T info);

    /**
     * false shows the unread dot on the row.
     */
    abstract boolean isRead(T info);

    /**
     * Raw time string passed to DateUtils.getMsgCommentTime for display.
     */
    abstract String getCreatetime(T info);

    abstract String getContent(T info);

    /**
     * Image address for topic_image, shown with loading and failed placeholders.
     */
    abstract String getTopicPic(T info);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
            holder = new Holder();
            holder.parent_layout = convertView.findViewById(R.id.parent_layout);
            holder.user_photo_bg = convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = convertView.findViewById(R.id.user_photo);
            holder.noread_point = convertView.findViewById(R.id.noread_point);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.time = convertView.findViewById(R.id.time);
            holder.content = convertView.findViewById(R.id.content);
            holder.topic_image = convertView.findViewById(R.id.topic_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        T info = infos.get(position);
        UserInfo user = getUser(info);
        if (user != null) {
            // Gender 1 and 2 pick their own backgrounds; any other value, 0 included, gets the
            // default.
            if (user.getGender() == 1) {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            } else if (user.getGender() == 2) {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            } else {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }
            // The same loading icon serves as both placeholder and error image for the avatar.
            GlideHelp.downloadImage(mContext, user.getAvatar(), holder.user_photo,
                    R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
            // The shown name is whatever TextUtils.nullStrToStr returns for the nickname and
            // username.
            holder.user_name.setText(TextUtils.nullStrToStr(user.getNickname(), user.getUsername()));
        } else {
            // A recycled row may still show an earlier user.
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            holder.user_photo.setImageResource(R.mipmap.user_photo_loading_icon);
            holder.user_name.setText("");
        }

        // Set both ways every time, so a recycled row does not keep the previous row's dot.
        holder.noread_point.setVisibility(isRead(info) ? View.GONE : View.VISIBLE);
        holder.time.setText(DateUtils.getMsgCommentTime(getCreatetime(info)));
        holder.content.setText(getContent(info));
        GlideHelp.downloadImage(mContext, getTopicPic(info), holder.topic_image,
                R.mipmap.topic_list_photo_loading_icon, R.mipmap.topic_list_photo_failed_icon);

        // Row and avatar taps both go to clickHelp with the same position; the receiver tells them
        // apart by the view passed in.
        holder.parent_layout.setOnClickListener(v -> clickHelp.onItemChildViewClick(v, position));
        holder.user_photo_bg.setOnClickListener(v -> clickHelp.onItemChildViewClick(v, position));
        // Returning true consumes the long press, so no click follows it.
        holder.parent_layout.setOnLongClickListener(v -> {
            longClickHelp.onItemChildViewLongClick(v, position);
            return true;
        });
        return convertView;
    }

    private class Holder {
        private View parent_layout;
        private LinearLayout user_photo_bg;
        private CircleImageView user_photo;
        private View noread_point;
        private TextView user_name;
        private TextView time;
        private TextView content;
        private ImageView topic_image;
    }
}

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
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

import java.util.ArrayList;

/**
 * Binds IM sessions to conversation rows. It uses a second list of user profiles, matched to
 * sessions by index.
 */
public class ConversationAdapter extends BaseAdapter {

    private Context mCotnext;
    private ArrayList<SessionInfo> infos;
    private ArrayList<UserInfo> userInfos;
    private ListViewClickHelp clickHelp;
    private ListViewLongClickHelp longClickHelp;

    /**
     * The click helpers come from setters. The listeners call them without checks, so both must be
     * set before rows are tapped.
     */
    public ConversationAdapter(Context mCotnext, ArrayList<SessionInfo> infos, ArrayList<UserInfo> userInfos) {
        this.mCotnext = mCotnext;
        this.infos = infos;
        this.userInfos = userInfos;
    }

    public void setClickHelp(ListViewClickHelp clickHelp) {
        this.clickHelp = clickHelp;
    }

    public void setLongClickHelp(ListViewLongClickHelp longClickHelp) {
        this.longClickHelp = longClickHelp;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int po, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(mCotnext).inflate(R.layout.item_conversation, null);
            holder = new Holder();
            holder.user_photo = (ImageView) view.findViewById(R.id.user_photo);
            holder.noread_msg = view.findViewById(R.id.noread_msg);
            holder.msg_time = (TextView) view.findViewById(R.id.msg_time);
            holder.user_name = (TextView) view.findViewById(R.id.user_name);
            holder.msg_count = (TextView) view.findViewById(R.id.msg_count);
            holder.parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
            holder.user_photo_bg = (LinearLayout) view.findViewById(R.id.user_photo_bg);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        SessionInfo sessionInfo = infos.get(po);
        UserInfo info = null;
        // Profiles are matched by index only when both lists have equal size. Example: 5 sessions
        // and 4 profiles means no row uses a profile, so each shows its session title and the
        // default background.
        if (userInfos.size() == infos.size()) {
            info = userInfos.get(po);
        }

        if(sessionInfo.getUnRead() > 0){
            holder.noread_msg.setVisibility(View.VISIBLE);
        } else {
            holder.noread_msg.setVisibility(View.GONE);
        }
        // The session title is set first, then replaced by the nickname when a profile is matched.
        holder.user_name.setText(sessionInfo.getTitle());

        MessageInfo lastMessage = sessionInfo.getLastMessage();
        if(lastMessage != null){
            holder.msg_count.setText(lastMessage.getExtra().toString());
            holder.msg_time.setText(DateUtils.getMsgTime(lastMessage.getMsgTime()));
        }

        if(info != null){
            // The bound avatar URL is kept as a tag under R.id.user_photo. Rebinding a row with
            // the same avatar then makes no new image request.
            if(!info.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))){
                GlideHelp.downloadImage(mCotnext, info.getAvatar(), holder.user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
                holder.user_photo.setTag(R.id.user_photo, info.getAvatar());
            }
            holder.user_name.setText(info.getNickname());
            // gender 1: male, 2: female
            if (info.getGender() == 1) {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            } else if (info.getGender() == 2) {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            } else {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }
        } else {
            // With no matched profile, the gender background falls back to the default.
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }

        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, po);
            }
        });

        holder.parent_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickHelp.onItemChildViewLongClick(v, po);
                return true;
            }
        });

        return view;
    }

    /**
     * Replaces the profile list. It is used only while its size equals the session count.
     */
    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }

    private class Holder {
        private ImageView user_photo;
        private View noread_msg;
        private TextView msg_time, user_name, msg_count;
        private LinearLayout parent_layout, user_photo_bg;
    }
}

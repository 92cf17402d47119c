package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.main.model.CircleMsgDtoInfo;
import com.dordavio.camera.ui.msg.model.ConversationInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;

/**
 * Binds circle notifications to the shared conversation row layout. Row clicks and long presses
 * are reported by position to the given helpers.
 */
public class CircleMsgListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ConversationInfo> infos;
    private ListViewClickHelp clickHelp;
    private ListViewLongClickHelp longClickHelp;

    public CircleMsgListAdapter(Context mContext, ArrayList<ConversationInfo> infos, ListViewClickHelp clickHelp, ListViewLongClickHelp longClickHelp) {
        this.mContext = mContext;
        this.infos = infos;
        this.clickHelp = clickHelp;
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
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_conversation, null);
            holder  = new Holder();
            holder.user_photo = (ImageView) view.findViewById(R.id.user_photo);
            holder.noread_msg = view.findViewById(R.id.noread_msg);
            holder.msg_time = (TextView) view.findViewById(R.id.msg_time);
            holder.user_name = (TextView) view.findViewById(R.id.user_name);
            holder.msg_count = (TextView) view.findViewById(R.id.msg_count);
            holder.parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
            holder.user_photo_bg = (LinearLayout) view.findViewById(R.id.user_photo_bg);
            // Padding is cleared once, at inflation. This adapter never sets it again, so recycled
            // rows stay at zero.
            holder.user_photo_bg.setPadding(0,0,0,0);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        ConversationInfo info = infos.get(po);
        // model 3: circle message
        if(info.getMsgModel() == 3){
            CircleMsgDtoInfo circleDto = info.getCircleDto();
            // Cover and name are set only when the circle data is present.
            if(circleDto != null){
                GlideHelp.downloadImage(mContext, circleDto.getCirclecover(), holder.user_photo, R.mipmap.msg_circle_cover_loading_icon, R.mipmap.msg_circle_cover_loading_icon);
                holder.user_name.setText("「" + circleDto.getCirclename() + "」Circle");
            }
        }

        // A status of 0 means unread: the dot is shown and name and preview are black. Any other
        // value counts as read. Every color is set in both branches, so a recycled row drops the
        // other state's colors.
        if(info.getMesstatus() == 0){
            holder.noread_msg.setVisibility(View.VISIBLE);
            holder.user_name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.msg_time.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
            holder.msg_count.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            holder.noread_msg.setVisibility(View.GONE);
            holder.user_name.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
            holder.msg_time.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
            holder.msg_count.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
        }

        holder.msg_time.setText(DateUtils.getMsgTime(info.getMestime()));
        holder.msg_count.setText(info.getMescontent());

        // Rebound on each bind because the captured position changes when rows are recycled.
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
                // Returns true to consume the long press, so no click follows it.
                return true;
            }
        });
        return view;
    }

    private class Holder {
        private ImageView user_photo;
        private View noread_msg;
        private TextView msg_time, user_name, msg_count;
        private LinearLayout parent_layout, user_photo_bg;
    }
}

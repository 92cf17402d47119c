/*
 * Binds each MessageInfo to a recycled row through a Holder that caches the two TextViews. The
 * time goes through DateUtils.getMsgTime, and the text comes from the message's extra. Each bind
 * installs a fresh long-press listener so it carries the current position.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.util.ArrayList;

/**
 * Rows of the official assistant's messages: the send time over the message text. A long press
 * on the text goes to longClickHelp with the row position.
 */
public class SysMsgDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MessageInfo> infos;
    private ListViewLongClickHelp longClickHelp;

    public SysMsgDetailAdapter(Context context, ArrayList<MessageInfo> infos, ListViewLongClickHelp longClickHelp) {
        this.mContext = context;
        this.infos = infos;
        this.longClickHelp = longClickHelp;
    }

    @Override
    public int getCount() {
        // infos must not be null; the list is read directly with no check.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed, and every id is 0; callers work only from the position given to
        // longClickHelp.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sysmsg_detail, null);
            holder = new Holder();
            holder.msg_time = convertView.findViewById(R.id.msg_time);
            holder.msg_content = convertView.findViewById(R.id.msg_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MessageInfo info = infos.get(position);
        holder.msg_time.setText(DateUtils.getMsgTime(info.getMsgTime()));
        // String.valueOf shows the extra's toString, and a null extra shows as the text "null".
        holder.msg_content.setText(String.valueOf(info.getExtra()));
        // Set again on every bind, so a recycled row reports its current position, not the one it
        // was created for. Returning true consumes the press.
        holder.msg_content.setOnLongClickListener(v -> {
            longClickHelp.onItemChildViewLongClick(v, position);
            return true;
        });
        return convertView;
    }

    private class Holder {
        private TextView msg_time;
        private TextView msg_content;
    }
}

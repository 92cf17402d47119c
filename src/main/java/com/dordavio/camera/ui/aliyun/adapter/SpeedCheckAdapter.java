/*
 * Backs a list of playback speed choices. Each row shows one VideoSpeedInfo's text. The checked
 * entry gets a visible marker and bold text at size 18, and the others get plain text at size 16.
 * Row clicks are passed with their position to the supplied ListViewClickHelp. The adapter keeps
 * the caller's list itself, not a copy.
 */
package com.dordavio.camera.ui.aliyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.aliyun.model.VideoSpeedInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class SpeedCheckAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<VideoSpeedInfo> videoSpeedInfos;
    private ListViewClickHelp help;


    public SpeedCheckAdapter(Context context, ArrayList<VideoSpeedInfo> list, ListViewClickHelp help) {
        this.mContext = context;
        this.videoSpeedInfos = list;
        this.help = help;
    }

    @Override
    public int getCount() {
        return videoSpeedInfos.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are cached in a Holder kept as the tag; recycled rows reuse that Holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speed_check, null);
            holder = new Holder();
            holder.video_speed = (TextView) convertView.findViewById(R.id.video_speed);
            holder.checked_point = convertView.findViewById(R.id.checked_point);
            holder.parent_layout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        VideoSpeedInfo speedInfo = videoSpeedInfos.get(position);
        // Both branches set visibility, size and bold, because a recycled row may still carry the
        // styling of the row it last showed.
        if (speedInfo.isChecked()) {
            holder.checked_point.setVisibility(View.VISIBLE);
            holder.video_speed.setTextSize(18);
            holder.video_speed.getPaint().setFakeBoldText(true);
        } else {
            // INVISIBLE keeps the marker's space in the layout, unlike GONE.
            holder.checked_point.setVisibility(View.INVISIBLE);
            holder.video_speed.setTextSize(16);
            holder.video_speed.getPaint().setFakeBoldText(false);
        }
        holder.video_speed.setText(speedInfo.getSpeedText());
        // A new listener is attached on every bind, so the captured position always matches the
        // row now shown.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, position);
            }
        });
        return convertView;
    }

    private class Holder {
        private TextView video_speed;
        private View checked_point;
        private RelativeLayout parent_layout;
    }
}

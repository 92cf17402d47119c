/*
 * Shows ShortMissInfo entries as checkable text rows and reuses a Holder for each recycled row.
 * Each bind picks the check icon and the text color from the entry's checked flag, then sets the
 * text. Clicks on the whole row and on the check icon both go to ListViewClickHelp with the row
 * position.
 */
package com.dordavio.camera.ui.diary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.diary.model.ShortMissInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class ShortMissAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShortMissInfo> infos;
    private ListViewClickHelp clickHelp;

    public ShortMissAdapter(Context context, ArrayList<ShortMissInfo> infos, ListViewClickHelp clickHelp) {
        this.mContext = context;
        this.infos = infos;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    /**
     * No item object or stable id is exposed; listeners identify rows only by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // Views are inflated only when nothing can be reused; a recycled view gets its Holder back
        // from getTag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shor_miss, null);
            holder = new Holder();
            holder.checked_image = view.findViewById(R.id.checked_image);
            holder.input_text = view.findViewById(R.id.input_text);
            holder.parent_layout = view.findViewById(R.id.parent_layout);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        ShortMissInfo missInfo = infos.get(position);
        // Checked and unchecked rows each set both the icon and the color, so a recycled view
        // shows the state of its current entry.
        if (missInfo.isChecked()) {
            holder.checked_image.setImageResource(R.mipmap.diary_short_miss_checked);
            holder.input_text.setTextColor(Color.parseColor("#74161D"));
        } else {
            holder.checked_image.setImageResource(R.mipmap.diary_short_miss_nochecked);
            holder.input_text.setTextColor(Color.parseColor("#666666"));
        }
        holder.input_text.setText(missInfo.getMisText());
        // Both listeners are replaced on every bind and pass the same position, so the handler
        // tells them apart by the View it receives.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, position);
            }
        });
        holder.checked_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, position);
            }
        });
        return view;
    }

    private class Holder {
        private ImageView checked_image;
        private TextView input_text;
        private LinearLayout parent_layout;
    }
}

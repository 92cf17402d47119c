/*
 * Shows the chosen tags as a ListView of rows, each with a name, a delete icon and a divider line
 * above every row but the first. Delete taps go to the ListViewClickHelp with the row position.
 * The adapter removes nothing itself, so the caller edits infos and refreshes.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class TitleTagListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's own list, kept by reference; its size is the row count.
	 */
	private ArrayList<TagsInfo> infos;
	private ListViewClickHelp help;

	public TitleTagListAdapter(Context mContext, ArrayList<TagsInfo> infos, ListViewClickHelp help) {
		this.mContext = mContext;
		this.infos = infos;
		this.help = help;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title_tag_list, parent, false);
			holder = new Holder();
			holder.fg_line = convertView.findViewById(R.id.fg_line);
			holder.title_name = (TextView) convertView.findViewById(R.id.title_name);
			holder.delete_icon = (ImageView) convertView.findViewById(R.id.delete_icon);
			holder.parent_layout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// The divider is hidden on row 0 and shown on every other row, so rows 1 and 2 each get a
		// line above them. Both states are set because a recycled view may come from either kind
		// of row.
		if(position == 0){
			holder.fg_line.setVisibility(View.INVISIBLE);
		}else {
			holder.fg_line.setVisibility(View.VISIBLE);
		}
		if (position < infos.size()) {
			TagsInfo info = infos.get(position);
			holder.title_name.setText(info.getTagName());
			holder.delete_icon.setVisibility(View.VISIBLE);
		}
		// Rebound on every call so that a recycled icon reports its new position, not the one it
		// was created for.
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help.onItemChildViewClick(v,position);
			}
		});
		holder.parent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private class Holder{
		private View fg_line;
		private TextView title_name;
		private ImageView delete_icon;
		private RelativeLayout parent_layout;
	}
}

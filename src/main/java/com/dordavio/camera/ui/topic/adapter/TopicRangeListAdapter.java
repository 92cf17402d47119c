/*
 * Drives an expandable list of TopicRangeInfo groups, each header showing a title, content and a
 * checked icon. Every group after the first expands to one row per CircleInfo plus one trailing
 * row that shows only the show_hidden_circle view. Only the header of group 0 takes click
 * listeners. Circle rows, their check icons and the trailing row all report to
 * ExpandableListViewClickHelp with the group and child positions, and the caller updates the
 * checked flags and refreshes.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.topic.model.TopicRangeInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;

import java.util.ArrayList;

public class TopicRangeListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Order matters: index 0 is treated specially in getChildrenCount and getGroupView.
	 */
	private ArrayList<TopicRangeInfo> infos;
	private ExpandableListViewClickHelp help;

	public TopicRangeListAdapter(Context mContext, ArrayList<TopicRangeInfo> infos, ExpandableListViewClickHelp help) {
		this.mContext = mContext;
		this.infos = infos;
		this.help = help;
	}

	@Override
	public int getGroupCount() {
		return infos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			return 0;
		}
		return infos.get(groupPosition).getCircleInfos().size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are all 0, so the list cannot track rows by id.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_range_list_group, null);
			holder = new GroupHolder();
			holder.checked_status = (ImageView) convertView.findViewById(R.id.checked_status);
			holder.range_content = (TextView) convertView.findViewById(R.id.range_content);
			holder.range_type = (TextView) convertView.findViewById(R.id.range_type);
			holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		TopicRangeInfo info = infos.get(groupPosition);
		// The header icon is set from isChecked on every bind, so recycled headers don't keep
		// stale state.
		if (info.isChecked()) {
			holder.checked_status.setImageResource(R.mipmap.contacts_checked_icon);
		} else {
			holder.checked_status.setImageResource(R.mipmap.contacts_nochecked_icon);
		}
		// Only group 0 gets listeners here. Headers of other groups get none, so their taps fall
		// to the list's default group handling.
		if (groupPosition == 0) {
			holder.parent_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					help.onItemGroupViewClick(v, groupPosition);
				}
			});
			holder.checked_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					help.onItemGroupViewClick(v, groupPosition);
				}
			});
		} else {
			// Clearing the listeners and the clickability matters for recycled views, since a
			// header first built for group 0 would otherwise keep group 0's handlers.
			holder.parent_layout.setOnClickListener(null);
			holder.parent_layout.setClickable(false);
			holder.checked_status.setOnClickListener(null);
			holder.checked_status.setClickable(false);
		}
		holder.range_type.setText(info.getTitle());
		holder.range_content.setText(info.getContent());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_range_list_child, null);
			holder = new ChildHolder();
			holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
			holder.checked_status = (ImageView) convertView.findViewById(R.id.checked_status);
			holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name);
			holder.show_hidden_circle = (TextView) convertView.findViewById(R.id.show_hidden_circle);
			holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// the last child is the "show hidden circles" entry
		if (isLastChild) {
			holder.parent_layout.setVisibility(View.GONE);
			holder.show_hidden_circle.setVisibility(View.VISIBLE);
		} else {
			holder.show_hidden_circle.setVisibility(View.GONE);
			holder.parent_layout.setVisibility(View.VISIBLE);
			CircleInfo info = infos.get(groupPosition).getCircleInfos().get(childPosition);
			holder.circle_name.setText(info.getCirclename());
			// A missing owner or nickname leaves the creator line empty instead of showing the
			// label prefix.
			if (info.getOwner() != null && info.getOwner().getNickname() != null) {
				holder.creater_name.setText("创建人：" + info.getOwner().getNickname());
			} else {
				holder.creater_name.setText("");
			}
			if (info.isChecked()) {
				// Circle rows use a radio-button icon pair, separate from the header's check
				// icons.
				holder.checked_status.setImageResource(R.mipmap.create_circle_radiobtn_seleted_icon);
			} else {
				holder.checked_status.setImageResource(R.mipmap.create_circle_radiobtn_noselete_icon);
			}
			// HIDDEN_STATUS_HIDDEN adds the hidden icon after the name. Any other value removes the
			// icon, which also clears what a recycled row had.
			if (info.getHiddenstatus() == CircleInfo.HIDDEN_STATUS_HIDDEN) {
				holder.circle_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
						mContext.getResources().getDrawable(R.mipmap.pop_circle_hidden_icon), null);
			} else {
				holder.circle_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		// All three listeners are set on every row. The caller recognises trailing-row taps by a
		// childPosition equal to that group's circle count.
		holder.show_hidden_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help.onItemChildViewClick(v, groupPosition, childPosition);
			}
		});
		holder.checked_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help.onItemChildViewClick(v, groupPosition, childPosition);
			}
		});
		holder.parent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help.onItemChildViewClick(v, groupPosition, childPosition);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so row taps arrive only through the listeners set in
		// getChildView.
		return false;
	}

	private class GroupHolder {
		private TextView range_type;
		private TextView range_content;
		private ImageView checked_status;
		private LinearLayout parent_layout;
	}

	private class ChildHolder {
		private ImageView checked_status;
		private TextView circle_name;
		private TextView creater_name;
		private TextView show_hidden_circle;
		private LinearLayout parent_layout;
	}
}

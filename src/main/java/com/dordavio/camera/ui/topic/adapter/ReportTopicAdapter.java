/*
 * Binds a list of report-reason rows to a ListView, one inflated row per ReportTopicInfo showing
 * its text, a checked or unchecked icon and a matching text color. Taps on a row are not handled
 * here but are forwarded to the supplied ListViewClickHelp with the row position, so the caller
 * updates the checked flags and then refreshes the list.
 */
package com.dordavio.camera.ui.topic.adapter;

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
import com.dordavio.camera.ui.topic.model.ReportTopicInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class ReportTopicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; getCount and getView read it live, so the caller's edits show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ReportTopicInfo> infos;
	private ListViewClickHelp clickHelp;

	public ReportTopicAdapter(Context mContext, ArrayList<ReportTopicInfo> infos, ListViewClickHelp clickHelp) {
		this.mContext = mContext;
		this.infos = infos;
		this.clickHelp = clickHelp;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled, and the Holder stored as the view's tag saves the findViewById
		// lookups on later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_topic, parent, false);
			holder = new Holder();
			holder.report_content = (TextView) convertView.findViewById(R.id.report_content);
			holder.checked_status = (ImageView) convertView.findViewById(R.id.checked_status);
			holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ReportTopicInfo info = infos.get(position);
		holder.report_content.setText(info.getReportContent());
		// Both branches set the icon and the text color, so a recycled row never keeps the
		// previous row's checked look.
		if(info.isChecked()){
			holder.checked_status.setImageResource(R.mipmap.diary_privacy_checked_icon);
			holder.report_content.setTextColor(Color.parseColor("#74151D"));
		}else {
			holder.checked_status.setImageResource(R.mipmap.diary_privacy_nochecked_icon);
			holder.report_content.setTextColor(Color.parseColor("#999999"));
		}
		// A new listener on each bind keeps the reported position matching the row now shown, not
		// the row the view was first built for.
		holder.parent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHelp.onItemChildViewClick(v,position);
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
	public class Holder{
		private TextView report_content;
		private ImageView checked_status;
		private LinearLayout parent_layout;
	}
}

/*
 * Lists the comments under a topic, each row showing the commenter's round avatar and the reply
 * text. The list starts empty and is filled only through setCommentsInfos, which swaps in a new
 * list and asks the ListView to rebind.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.topic.model.TopicListCommentsInfo;
import com.dordavio.camera.ui.view.CircleImageView;

import java.util.ArrayList;

public class TopicListCommentsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until setCommentsInfos is called. getCount reports 0 until then, so getView is never
	 * reached for a null list.
	 */
	private ArrayList<TopicListCommentsInfo> commentsInfos;

	public TopicListCommentsAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return commentsInfos == null ? 0 : commentsInfos.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topiclist_comments, parent, false);
			holder = new Holder();
			holder.commenter_user_photo = (CircleImageView) convertView.findViewById(R.id.commenter_user_photo);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TopicListCommentsInfo info = commentsInfos.get(position);
		// The same icon is passed for both resource arguments, so loading and failure look alike.
		GlideHelp.downloadImage(mContext, info.getAvater(), holder.commenter_user_photo,
				R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
		holder.comment_content.setText(info.getReplycontent());
		return convertView;
	}

	/**
	 * Keeps the caller's list by reference and calls notifyDataSetChanged; passing null empties
	 * the list.
	 */
	public void setCommentsInfos(ArrayList<TopicListCommentsInfo> commentsInfos) {
		this.commentsInfos = commentsInfos;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class Holder {
		private CircleImageView commenter_user_photo;
		private TextView comment_content;
	}
}

/*
 * Feeds a photo-picking grid. Each cell loads the CheckedPhotoInfo's path with Glide into a square
 * thumbnail, shows a badge on GIF files and draws the check box with its checked or unchecked
 * background. The thumbnail and the check box forward taps to the same ListViewClickHelp call with
 * the position, so the caller tells them apart by the clicked view and toggles isChecked itself.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.view.SquareImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.List;

public class TopicCheckImageAdapter extends BaseAdapter {
	private Context context;
	private List<CheckedPhotoInfo> infos;
	private ListViewClickHelp clickHelp;

	public TopicCheckImageAdapter(Context context, List<CheckedPhotoInfo> infos, ListViewClickHelp clickHelp) {
		this.context = context;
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
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the XML root are not applied
			// and the grid supplies its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_check_layout, null);
			holder = new Holder();
			holder.ivPhotoThumb = (SquareImageView) convertView.findViewById(R.id.iv_photo_thumb);
			holder.ivPhotoChecked = (TextView) convertView.findViewById(R.id.iv_photo_checked);
			holder.ivGifImage = (ImageView) convertView.findViewById(R.id.iv_gif_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CheckedPhotoInfo info = infos.get(position);
		Glide.with(context).load(info.getPath()).into(holder.ivPhotoThumb);
		// GIF detection is a case-insensitive suffix test on the path: photo.GIF shows the badge,
		// while photo.jpg hides it.
		if (info.getPath().toLowerCase().endsWith("gif")){
			holder.ivGifImage.setVisibility(View.VISIBLE);
		}else {
			holder.ivGifImage.setVisibility(View.GONE);
		}
		if (info.isChecked()) {
			holder.ivPhotoChecked.setBackgroundResource(R.drawable.image_checked_text_bg);
		} else {
			holder.ivPhotoChecked.setBackgroundResource(R.drawable.compose_photo_preview_default);
		}
		// Both listeners pass v, so the check box and the thumbnail are told apart only by the
		// view handed to the callback.
		holder.ivPhotoChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHelp.onItemChildViewClick(v, position);
			}
		});
		holder.ivPhotoThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHelp.onItemChildViewClick(v, position);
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

	private class Holder {
		private SquareImageView ivPhotoThumb;
		private TextView ivPhotoChecked;
		private ImageView ivGifImage;
	}
}

/*
 * Lists users an album is shared with, one row per AlbumSharedInfo, each with a check icon that
 * follows isChecked and a display name. Taps on the icon go to the ListViewClickHelp with the row
 * position. The adapter never changes isChecked itself, so the caller must update the model and
 * call notifyDataSetChanged before the icon changes. Row views are recycled through a Holder
 * stored in the view tag.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.model.AlbumSharedInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class DeleteSharedUserAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AlbumSharedInfo> albumSharedInfos;
    private ListViewClickHelp help;

    public DeleteSharedUserAdapter(Context mContext, ArrayList<AlbumSharedInfo> albumSharedInfos, ListViewClickHelp help) {
        this.mContext = mContext;
        this.albumSharedInfos = albumSharedInfos;
        this.help = help;
    }

    @Override
    public int getCount() {
        return albumSharedInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout
                    .item_delete_share_user, null);
            holder = new Holder();
            holder.check_photo_image = view.findViewById(R.id.check_photo_image);
            holder.user_name = view.findViewById(R.id.user_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        AlbumSharedInfo sharedInfo = albumSharedInfos.get(position);
        // Both branches set an image, so a recycled row never keeps the previous user's check
        // state.
        if (sharedInfo.isChecked()) {
            holder.check_photo_image.setImageResource(R.mipmap.photo_image_checked);
        } else {
            holder.check_photo_image.setImageResource(R.mipmap.photo_image_nochecked);
        }
        // The shown name is whatever TextUtils.nullStrToStr returns for the nickname and username
        // pair.
        holder.user_name.setText(TextUtils.nullStrToStr(sharedInfo.getNickname(), sharedInfo.getUsername()));
        // A new listener is attached on each call so a recycled row reports its current position.
        holder.check_photo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view, position);
            }
        });
        return view;
    }


    private class Holder {
        private TextView user_name;
        private ImageView check_photo_image;
    }
}

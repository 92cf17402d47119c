/*
 * Binds a strip of chosen photos and videos. Each cell shows a thumbnail, a duration label, a
 * checked overlay, and add and cancel controls. Every control forwards its view and bound position
 * to the shared ListViewClickHelp, which tells them apart by the view. Thumbnails are cached by
 * path in a view tag, so unchanged cells are not reloaded.
 */
package com.dordavio.camera.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class ImportResRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PHOTO_ITEM = 2;

    private ArrayList<CheckedPhotoInfo> photoInfos;
    private ListViewClickHelp clickHelp;
    private Context mContext;

    public ImportResRecyclerAdapter(Context context,ArrayList<CheckedPhotoInfo> photoInfos,ListViewClickHelp clickHelp){
        this.mContext = context;
        this.photoInfos = photoInfos;
        this.clickHelp = clickHelp;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(mContext).inflate(R.layout.item_import_res,parent,false);
        return new ItemHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof ItemHolder){
            ItemHolder itemHolder = (ItemHolder)holder;
            CheckedPhotoInfo photoInfo = photoInfos.get(position);

            // Reloads only when the tag path differs from the entry path; a fresh holder has no
            // tag, so its first bind always loads.
            if(!photoInfos.get(position).getPath().equals(itemHolder.cover_image.getTag(R.id.cover_image))){
                GlideHelp.showSdcardImage(mContext,photoInfos.get(position).getPath(),itemHolder.cover_image);
                itemHolder.cover_image.setTag(R.id.cover_image,photoInfos.get(position).getPath());
            }

            // Videos (content type 1) show whole seconds, taken by multiplying by 0.001 and
            // truncating. The play time is used when crop info exists, otherwise the full
            // duration, so 12500 shows "12s". Any other type shows a fixed "2s".
            if(photoInfo.getContentType() == 1){
                if(photoInfo.getVideoCropInfos() != null){
                    itemHolder.duration_text.setText((int)(photoInfo.getVideoPlayTime() * 0.001) + "s");
                }else{
                    itemHolder.duration_text.setText((int)(photoInfo.getDuration() * 0.001) + "s");
                }
            }else{
                itemHolder.duration_text.setText("2s");
            }

            if(photoInfo.isChecked()){
                itemHolder.menban_view.setVisibility(View.VISIBLE);
            }else{
                itemHolder.menban_view.setVisibility(View.GONE);
            }

            // Only the last cell shows the right add icon, while the left one is on every cell.
            // Because this depends on getItemCount at bind time, changing the list size needs the
            // former last cell rebound to update its icon.
            if(position == (getItemCount() - 1)){
                itemHolder.right_add_icon.setVisibility(View.VISIBLE);
            }else{
                itemHolder.right_add_icon.setVisibility(View.GONE);
            }

            // All four listeners pass the same position, so the handler must decide the action
            // from the clicked view.
            itemHolder.left_add_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v,position);
                }
            });

            itemHolder.right_add_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v,position);
                }
            });

            itemHolder.cancel_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v,position);
                }
            });

            itemHolder.cover_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v,position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return this.photoInfos.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder{
        private ImageView left_add_icon,right_add_icon;
        private RoundedImageView cover_image;
        private ImageView cancel_icon;
        private TextView duration_text;
        private View menban_view;

        /**
         * Child views are looked up once per holder, so each bind reuses them.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            left_add_icon = itemView.findViewById(R.id.left_add_icon);
            right_add_icon = itemView.findViewById(R.id.right_add_icon);
            cover_image = itemView.findViewById(R.id.cover_image);
            cancel_icon = itemView.findViewById(R.id.cancel_icon);
            duration_text = itemView.findViewById(R.id.duration_text);
            menban_view = itemView.findViewById(R.id.menban_view);
        }
    }
}

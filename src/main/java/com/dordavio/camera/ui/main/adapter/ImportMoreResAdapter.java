/*
 * Binds a grid of photo and video entries for multi-selection; an entry flagged as the camera icon
 * shows a fixed record icon instead of a thumbnail. Each bind reads its entry from photoInfos. For
 * a checked entry, it finds the selection order by matching paths in checkedList, so the caller
 * must keep both lists in step before refreshing. Thumbnails load through GlideHelp, and the path
 * is kept in a view tag so that rebinding the same path skips the reload. Taps on the cover go
 * back through ListViewClickHelp with the bound position.
 */
package com.dordavio.camera.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImportMoreResAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CheckedPhotoInfo> photoInfos;
    private ListViewClickHelp clickHelp;
    private Context mContext;
    /**
     * Selected entries in selection order; a cell's badge number is its index here plus one.
     */
    private List<CheckedPhotoInfo> checkedList;

    private boolean withCamera;

    public ImportMoreResAdapter(Context mContext, ArrayList<CheckedPhotoInfo> photoInfos, List<CheckedPhotoInfo> checkedList,
                                ListViewClickHelp clickHelp) {
        this(mContext, photoInfos, checkedList, clickHelp, true);
    }

    public ImportMoreResAdapter(Context mContext, ArrayList<CheckedPhotoInfo> photoInfos, List<CheckedPhotoInfo> checkedList,
                                ListViewClickHelp clickHelp, boolean withCamera) {
        this.mContext = mContext;
        this.photoInfos = photoInfos;
        this.checkedList = checkedList;
        this.clickHelp = clickHelp;
        this.withCamera = withCamera;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_import_more_res, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;

            CheckedPhotoInfo photoInfo = photoInfos.get(position);
            // The camera entry clears any pending Glide load first, so a load started for a
            // recycled holder cannot later replace the record icon. It also nulls the path tag, so
            // rebinding this holder to a photo always reloads.
            if (photoInfo.isCameraIcon()) {
                itemHolder.duration_text.setVisibility(View.GONE);
                itemHolder.cover_image.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                Glide.with(mContext).clear(itemHolder.cover_image);
                itemHolder.cover_image.setImageResource(R.mipmap.photo_list_video_record_icon);
                itemHolder.cover_image.setTag(R.id.cover_image, null);
                itemHolder.checked_count.setVisibility(View.GONE);
                itemHolder.menban_image.setVisibility(View.GONE);
            } else {
                itemHolder.checked_count.setVisibility(View.VISIBLE);
                if (photoInfo.isChecked()) {
                    int size = checkedList.size();
                    // The selection number is the 1-based index of the first checkedList entry
                    // with the same path, so a photo that is third in checkedList shows "3".
                    for (int i = 0; i < size; i++) {
                        if (photoInfo.getPath().equals(checkedList.get(i).getPath())) {
                            itemHolder.checked_count.setText(String.valueOf(i + 1));
                            itemHolder.checked_count.setEnabled(true);
                            break;
                        }
                    }
                    itemHolder.menban_image.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.menban_image.setVisibility(View.GONE);
                    itemHolder.checked_count.setEnabled(false);
                    // An unchecked cell keeps its badge visible but disabled, with a blank space
                    // as text.
                    itemHolder.checked_count.setText(" ");
                }
                // Content type 1 is treated as video and gets a duration label; every other type
                // hides it.
                if(photoInfo.getContentType() == 1){
                    itemHolder.duration_text.setVisibility(View.VISIBLE);
                    itemHolder.duration_text.setText(DateUtils.getVideoDuration(photoInfo.getDuration()));
                }else{
                    itemHolder.duration_text.setVisibility(View.GONE);
                }
            }

            // The tag holds the path last loaded into this view, so rebinding the same photo, for
            // example after a selection change, skips a new load. The camera entry is excluded
            // because its icon was already set above.
            if (!photoInfo.isCameraIcon()
                    && !photoInfo.getPath().equals(itemHolder.cover_image.getTag(R.id.cover_image))) {
                GlideHelp.showSdcardImage(mContext, photoInfo.getPath(), itemHolder.cover_image);
                itemHolder.cover_image.setTag(R.id.cover_image, photoInfo.getPath());
            }

            // The listener receives the tapped view and the bound position, so it can look up the
            // entry in photoInfos.
            itemHolder.cover_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return this.photoInfos.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parent_layout;
        private RoundedImageView cover_image, menban_image;
        private TextView checked_count,duration_text;

        public ItemHolder(View itemView) {
            super(itemView);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            cover_image = itemView.findViewById(R.id.cover_image);
            menban_image = itemView.findViewById(R.id.menban_image);
            duration_text = itemView.findViewById(R.id.duration_text);
            checked_count = itemView.findViewById(R.id.checked_count);
            // Makes each cell square, with each side a quarter of the window width minus
            // dip2px(6f). With a 1080 px window and dip2px(6f) giving 18, each side is 270 - 18 =
            // 252 px. The cast requires parent_layout's layout params to be RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent_layout.getLayoutParams();
            layoutParams.width = (int) (DensityUtil.getWindowWidth() / 4f - DensityUtil.dip2px(6f));
            layoutParams.height = layoutParams.width;
            parent_layout.setLayoutParams(layoutParams);
        }
    }

}

/*
 * Binds a grid of photo and video thumbnails for a picker, where an item flagged as the camera
 * icon shows a fixed record icon instead of a loaded image. Each bind reads the item list and the
 * checked list passed in by the caller. The adapter keeps those lists by reference and never
 * changes them, so the caller updates them and refreshes the adapter. Taps on the thumbnail and on
 * the check area both go to the click callback with the item position, and the caller handles all
 * selection logic. The value passed to setMaxCheckedCount chooses between numbered order badges
 * and a single selected mark.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.view.SquareImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;

import java.util.List;

public class ImageCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CheckedPhotoInfo> list;
    private ListViewClickHelp clickHelp;
    private List<CheckedPhotoInfo> checkedList;
    private boolean isNoShowChecked;//是否不显示选择按钮
    /**
     * Stays 0 until setMaxCheckedCount is called, and any value other than 1 gives numbered
     * badges.
     */
    private int maxCheckedCount;//最多可以选择的数量

    public ImageCheckAdapter(Context context, List<CheckedPhotoInfo> list, List<CheckedPhotoInfo> checkedList, ListViewClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
        this.checkedList = checkedList;
    }

    /**
     * When isNoShowChecked is true, no photo shows a check badge; the four-argument constructor
     * leaves it false.
     */
    public ImageCheckAdapter(Context context, List<CheckedPhotoInfo> list, List<CheckedPhotoInfo> checkedList, ListViewClickHelp clickHelp, boolean isNoShowChecked) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
        this.checkedList = checkedList;
        this.isNoShowChecked = isNoShowChecked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_check_layout, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        final CheckedPhotoInfo photoInfo = list.get(position);
        // A camera entry resets every view state a recycled holder may carry from a photo, and
        // clears any pending Glide load so it cannot later overwrite the icon.
        if (photoInfo.isCameraIcon()) {
            photoHolder.video_duration.setVisibility(View.GONE);
            photoHolder.ivPhotoThumb.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            Glide.with(context).clear(photoHolder.ivPhotoThumb);
            photoHolder.ivPhotoThumb.setImageResource(R.mipmap.photo_list_video_record_icon);
            photoHolder.ivPhotoThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            photoHolder.ivPhotoChecked.setVisibility(View.GONE);
            photoHolder.ivGifImage.setVisibility(View.GONE);
        } else {
            // A recycled holder may still have the camera icon's CENTER_INSIDE scale and hidden
            // badge, so both are restored here.
            photoHolder.ivPhotoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoHolder.ivPhotoChecked.setVisibility(View.VISIBLE);
            Glide.with(context).load(photoInfo.getPath()).into(photoHolder.ivPhotoThumb);
            // The GIF marker depends only on the path suffix and ignores case, so "IMG.GIF" shows
            // it.
            String filePath = photoInfo.getPath().toLowerCase();
            if (filePath.endsWith("gif")) {
                photoHolder.ivGifImage.setVisibility(View.VISIBLE);
            } else {
                photoHolder.ivGifImage.setVisibility(View.GONE);
            }
            // An item flagged as shown in the attacher gets the checked background, and its
            // thumbnail taps are ignored further down.
            if (photoInfo.isShowedInAttacher()) {
                photoHolder.ivPhotoThumb.setBackgroundResource(R.mipmap.image_check_item_checked_bg);
            } else {
                photoHolder.ivPhotoThumb.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            // Content type 0 is a picture; any other value is treated as a video and shows the
            // formatted duration.
            if (photoInfo.getContentType() == 0) {//图片
                photoHolder.video_duration.setVisibility(View.GONE);
            } else {//视频
                photoHolder.video_duration.setVisibility(View.VISIBLE);
                photoHolder.video_duration.setText(DateUtils.getVideoDuration(photoInfo.getDuration()));
            }
            if (isNoShowChecked) {//不显示选择
                photoHolder.ivPhotoChecked.setVisibility(View.GONE);
            } else {
                if (photoInfo.isChecked()) {
                    if (maxCheckedCount != 1) {
                        photoHolder.ivPhotoChecked.setBackgroundResource(R.drawable.image_checked_text_bg);
                        // The badge number is the item's 1-based position in checkedList, matched
                        // by path: if the photo is third in checkedList, the badge reads 3.
                        for (int i = 0, size = checkedList.size(); i < size; i++) {
                            if (photoInfo.getPath().equals(checkedList.get(i).getPath())) {
                                photoHolder.ivPhotoChecked.setText(String.valueOf(i + 1));
                                break;
                            }
                        }
                    } else {
                        // With a limit of 1 there is no order to show, so a single selected mark
                        // replaces the number.
                        photoHolder.ivPhotoChecked.setBackgroundResource(R.mipmap.create_circle_radiobtn_seleted_icon);
                    }
                } else {
                    // The text is cleared so that a recycled badge does not keep an old number.
                    photoHolder.ivPhotoChecked.setText("");
                    photoHolder.ivPhotoChecked.setBackgroundResource(R.drawable.compose_photo_preview_default);
                }
            }
            // The listener reports the position captured at bind time.
            photoHolder.photo_checked_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v, position);
                }
            });
        }
        // This listener is set for camera entries too, so a tap on the camera icon also reaches
        // the callback unless the item is flagged as shown in the attacher.
        photoHolder.ivPhotoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photoInfo.isShowedInAttacher()) {
                    clickHelp.onItemChildViewClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setMaxCheckedCount(int maxCheckedCount) {
        this.maxCheckedCount = maxCheckedCount;
    }

    /**
     * Looks up the item views once per inflated layout so that later binds reuse them.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {
        private SquareImageView ivPhotoThumb;
        private TextView ivPhotoChecked;
        private ImageView ivGifImage;
        private LinearLayout photo_checked_layout;
        private TextView video_duration;

        PhotoHolder(View itemView) {
            super(itemView);
            ivPhotoThumb = (SquareImageView) itemView.findViewById(R.id.iv_photo_thumb);
            ivPhotoChecked = (TextView) itemView.findViewById(R.id.iv_photo_checked);
            ivGifImage = (ImageView) itemView.findViewById(R.id.iv_gif_image);
            photo_checked_layout = (LinearLayout) itemView.findViewById(R.id.photo_checked_layout);
            video_duration = (TextView) itemView.findViewById(R.id.video_duration);
        }
    }

}

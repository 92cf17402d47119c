/*
 * Feeds a RecyclerView with photo thumbnails taken from lists of CheckedPhotoInfo, in one of two
 * layouts fixed at construction. In checked mode every row is a photo from list; otherwise the
 * rows are a title, the noPushList photos, a second title, then the list photos. getItemViewType,
 * onBindViewHolder and getItemCount share the same offset arithmetic built on
 * HEADER_COUNT_BEAFOR_NO_PUSH, so a change to one must be matched in the others. Taps on a photo's
 * check icon or a title's select-all icon go to the listener with the row position taken from the
 * view's tag; the adapter only reads check state and the select-all flags, never changes them.
 */
package com.talretix.photoselector.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talretix.photoselector.R;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.view.SquareImageView;

import java.util.List;

/**
 * 图片列表Adapter
 */
public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "PhotoListAdapter";

    /**
     * The view type constants; TYPE_NO_PUSH_TITLE is also compared directly with the position,
     * since the first title row always sits at position 0.
     */
    public static final int TYPE_NO_PUSH_TITLE = 0;
    public static final int TYPE_NO_PUSH_LIST = 1;
    public static final int TYPE_MOBILE_PHOTOS_TITLE = 2;
    public static final int TYPE_MOBILE_PHOTOS_LIST = 3;
    /**
     * Counts the single title row ahead of a section; getItemCount doubles it because each of the
     * two sections has one title.
     */
    public static final int HEADER_COUNT_BEAFOR_NO_PUSH = 1;

    private Context context;
    private List<CheckedPhotoInfo> list;
    private List<CheckedPhotoInfo> noPushList;
    /**
     * When true, only list is shown with no titles and noPushList is not read; when false, the
     * two-section layout is used.
     */
    private boolean isCheckedPhotos;
    private OnRecyclerViewItemClickListener listener;

    /**
     * These select-all flags are read only when title rows are bound; their setters do not notify,
     * so the caller must refresh the adapter to show a change.
     */
    private boolean isNoPushSeleteAll;
    private boolean isMobileSeleteAll;


    public PhotoListAdapter(Context context, boolean isCheckedPhotos, List<CheckedPhotoInfo> list, List<CheckedPhotoInfo> noPushList) {
        this.context = context;
        this.list = list;
        this.noPushList = noPushList;
        this.isCheckedPhotos = isCheckedPhotos;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only list is replaced; noPushList stays as passed to the constructor, and
     * notifyDataSetChanged rebinds every row against the new size.
     */
    public void setData(List<CheckedPhotoInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both title types inflate the same title layout and both photo types the same photo
        // layout; binding tells the sections apart by holder class and position, not by view type.
        switch (viewType) {
            case TYPE_NO_PUSH_TITLE:
                View viewPopwindow = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_res_title, parent, false);
                ItemTitleHolder itemTitleHolder = new ItemTitleHolder(viewPopwindow);
                return itemTitleHolder;
            case TYPE_NO_PUSH_LIST:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
                PhotoHolder holder = new PhotoHolder(view1);
                return holder;

            case TYPE_MOBILE_PHOTOS_TITLE:
                View viewPopwindow2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_res_title, parent, false);
                ItemTitleHolder itemTitleHolder2 = new ItemTitleHolder(viewPopwindow2);
                return itemTitleHolder2;

            case TYPE_MOBILE_PHOTOS_LIST:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
                PhotoHolder holder3 = new PhotoHolder(view3);
                return holder3;

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PhotoHolder) {
            final PhotoHolder photoHolder = (PhotoHolder) holder;

            // In checked mode the position indexes list directly, with no header offset.
            if (isCheckedPhotos) {
                final CheckedPhotoInfo photoInfo = list.get(position);
                Log.i("sycamera", photoInfo.getPath());

                Glide.with(context)
                        .load(photoInfo.getPath())
                        .into(photoHolder.ivPhotoThumb);

                // The GIF badge depends only on the path suffix after lowercasing, so "IMG.GIF"
                // shows it; this branch calls getPath without a null check, unlike the no-push
                // branch.
                if (!photoInfo.getPath().toLowerCase().endsWith("gif")) {
                    photoHolder.ivGifImage.setVisibility(View.GONE);
                } else {
                    photoHolder.ivGifImage.setVisibility(View.VISIBLE);
                }

                if (photoInfo.isChecked()) {
                    photoHolder.ivPhotoChecked.setImageResource(R.drawable.compose_photo_preview_right);
                } else {
                    photoHolder.ivPhotoChecked.setImageResource(R.drawable.compose_photo_preview_default);
                }
                // The position stored as the tag is what onClick passes to the listener.
                photoHolder.ivPhotoChecked.setOnClickListener(this);
                photoHolder.ivPhotoChecked.setTag(position);

            } else {
                // Same range test as getItemViewType: with three no-push photos, positions 1 to 3
                // map to noPushList indexes 0 to 2.
                if (position >= HEADER_COUNT_BEAFOR_NO_PUSH && position < noPushList.size() + HEADER_COUNT_BEAFOR_NO_PUSH) {
                    final CheckedPhotoInfo photoInfo = noPushList.get(position - HEADER_COUNT_BEAFOR_NO_PUSH);
                    Glide.with(context)
                            .load(photoInfo.getPath())
                            .into(photoHolder.ivPhotoThumb);


                    // A null path hides the GIF badge instead of testing the suffix.
                    if (photoInfo.getPath() != null) {
                        if (!photoInfo.getPath().toLowerCase().endsWith("gif")) {
                            photoHolder.ivGifImage.setVisibility(View.GONE);
                        } else {
                            photoHolder.ivGifImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        photoHolder.ivGifImage.setVisibility(View.GONE);
                    }

                    if (photoInfo.isChecked()) {
                        photoHolder.ivPhotoChecked.setImageResource(R.drawable.compose_photo_preview_right);
                    } else {
                        photoHolder.ivPhotoChecked.setImageResource(R.drawable.compose_photo_preview_default);
                    }
                    photoHolder.ivPhotoChecked.setOnClickListener(this);
                    photoHolder.ivPhotoChecked.setTag(position);

                } else {
                    // Subtracts the no-push photos, the first title and the second title. With
                    // three no-push photos, position 4 is the phone title and position 5 maps to
                    // list index 0.
                    final CheckedPhotoInfo photoInfo = list.get(position - noPushList.size() - HEADER_COUNT_BEAFOR_NO_PUSH - 1);


                    Glide.with(context)
                            .load(photoInfo.getPath())
                            .into(photoHolder.ivPhotoThumb);

                    if (!photoInfo.getPath().toLowerCase().endsWith("gif")) {
                        photoHolder.ivGifImage.setVisibility(View.GONE);
                    } else {
                        photoHolder.ivGifImage.setVisibility(View.VISIBLE);
                    }

                    if (photoInfo.isChecked()) {
                        photoHolder.ivPhotoChecked.setImageResource(R.drawable.compose_photo_preview_right);
                    } else {
                        photoHolder.ivPhotoChecked.setImageResource(R.drawable.compose_photo_preview_default);
                    }
                    photoHolder.ivPhotoChecked.setOnClickListener(this);
                    photoHolder.ivPhotoChecked.setTag(position);
                }
            }

        } else if (holder instanceof ItemTitleHolder) {
            ItemTitleHolder itemTitleHolder = (ItemTitleHolder) holder;
            //没有上传的照片
            if (position == TYPE_NO_PUSH_TITLE) {
                itemTitleHolder.item_title.setText("本相册未上传照片");
                if (isNoPushSeleteAll) {
                    itemTitleHolder.image_checked_icon.setImageResource(R.drawable.check_photo_image_checked);
                } else {
                    itemTitleHolder.image_checked_icon.setImageResource(R.drawable.check_photo_image);
                }
            } else {//手机的照片
                itemTitleHolder.item_title.setText("手机相册");
                if (isMobileSeleteAll) {
                    itemTitleHolder.image_checked_icon.setImageResource(R.drawable.check_photo_image_checked);
                } else {
                    itemTitleHolder.image_checked_icon.setImageResource(R.drawable.check_photo_image);
                }
            }
            // The tag is 0 for the no-push title or noPushList.size() + 1 for the phone title,
            // which lets the listener tell which section's select-all was tapped.
            itemTitleHolder.image_checked_icon.setOnClickListener(this);
            itemTitleHolder.image_checked_icon.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example without checked mode: ten phone photos and three no-push photos give 15 rows,
        // namely title 0, photos 1 to 3, title 4 and photos 5 to 14.
        if (isCheckedPhotos) {
            return list.size();
        } else {
            return (list.size() + noPushList.size()) + HEADER_COUNT_BEAFOR_NO_PUSH * 2;
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (isCheckedPhotos) {
            return TYPE_MOBILE_PHOTOS_LIST;
        } else {
            // Checked in order: position 0, the no-push range, the row right after it, and
            // everything beyond as phone photos.
            if (position == TYPE_NO_PUSH_TITLE) {
                return TYPE_NO_PUSH_TITLE;
            } else if (position >= HEADER_COUNT_BEAFOR_NO_PUSH && position < noPushList.size() + HEADER_COUNT_BEAFOR_NO_PUSH) {
                return TYPE_NO_PUSH_LIST;
            } else if (position == (noPushList.size() + HEADER_COUNT_BEAFOR_NO_PUSH)) {
                return TYPE_MOBILE_PHOTOS_TITLE;
            } else {
                return TYPE_MOBILE_PHOTOS_LIST;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Every bind path sets an Integer tag before attaching this listener, so the cast
            // finds a position.
            listener.onRecyclerViewItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Holds the square thumbnail, the check-state icon and the GIF badge of one photo row.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {

        private SquareImageView ivPhotoThumb;
        private ImageView ivPhotoChecked;
        private ImageView ivGifImage;

        PhotoHolder(View view) {
            super(view);
            ivPhotoThumb = (SquareImageView) view.findViewById(R.id.iv_photo_thumb);
            ivPhotoChecked = (ImageView) view.findViewById(R.id.iv_photo_checked);
            ivGifImage = (ImageView) view.findViewById(R.id.iv_gif_image);
        }
    }

    /**
     * The position given is the adapter row, including title rows, so the receiver must apply the
     * same offsets to find the list index.
     */
    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View view, int position);
    }

    /**
     * Holds a section title's text and its select-all icon.
     */
    class ItemTitleHolder extends RecyclerView.ViewHolder {

        private TextView item_title;
        private ImageView image_checked_icon;

        public ItemTitleHolder(View view) {
            super(view);
            item_title = (TextView) view.findViewById(R.id.item_title);
            image_checked_icon = (ImageView) view.findViewById(R.id.image_checked_icon);
        }
    }

    public boolean isNoPushSeleteAll() {
        return isNoPushSeleteAll;
    }

    /**
     * Changes only the field; the title keeps its old icon until that row is bound again.
     */
    public void setNoPushSeleteAll(boolean noPushSeleteAll) {
        isNoPushSeleteAll = noPushSeleteAll;
    }

    public boolean isMobileSeleteAll() {
        return isMobileSeleteAll;
    }

    public void setMobileSeleteAll(boolean mobileSeleteAll) {
        isMobileSeleteAll = mobileSeleteAll;
    }
}

/*
 * Shows a RecyclerView with one title row followed by a checkable thumbnail for each
 * AlbumPhotoInfo in photoInfos, so adapter positions run BEFORE_PHOTO_HEAD ahead of list indexes.
 * getItemViewType picks the row kind, onCreateViewHolder builds and sizes each view, and
 * onBindViewHolder loads the image and sets the check icon from isChecked. Taps on a thumbnail or
 * its check icon go to the ListViewClickHelp with the list index. The adapter never changes
 * isChecked itself, so the caller must update the model and refresh the adapter before the icon
 * changes.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class AlbumCoverCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<AlbumPhotoInfo> photoInfos;
    private ListViewClickHelp help;
    private String albumName;
    private LayoutInflater inflater;
    /**
     * Offset between adapter positions and photoInfos indexes: getItemCount adds it and
     * onBindViewHolder subtracts it, while getItemViewType tests for position 0 directly, so the
     * two must agree.
     */
    public static final int BEFORE_PHOTO_HEAD = 1;//照片列表前的标题项数量
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_PHOTO = 1;

    public AlbumCoverCheckAdapter(Context mContext, String albumName, ArrayList<AlbumPhotoInfo> photoInfos, ListViewClickHelp help) {
        this.mContext = mContext;
        this.photoInfos = photoInfos;
        this.albumName = albumName;
        this.help = help;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_TITLE for row 0, TYPE_PHOTO for every other row.
        switch (viewType) {
            case TYPE_TITLE:
                View title = inflater.inflate(R.layout.item_album_cover_check_title, null);
                TitleHolder titleHolder = new TitleHolder(title);
                // The album name is written when the title holder is created, and onBindViewHolder
                // ignores TitleHolder; this holds because albumName is fixed for the adapter's
                // life. An empty name gets the fixed fallback text instead.
                if (TextUtils.isStrEmpty(albumName)) {
                    titleHolder.content_text.setText("当前相册为未命名相册");
                } else {
                    titleHolder.content_text.setText("当前相册为《" + albumName + "》");
                }
                return titleHolder;
            case TYPE_PHOTO:
                View cover = inflater.inflate(R.layout.item_album_cover_check_photo, null);
                PhotoHolder photoHolder = new PhotoHolder(cover);
                // mContext must be a BaseActivity, or this cast throws ClassCastException. Each
                // thumbnail is made square with side (screen width - 100) / 4 pixels, so a 1080 px
                // wide screen gives 980 / 4 = 245 px.
                Display display = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                int width = dm.widthPixels;
                int witdth = (width - 100) / 4;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoHolder.photo_image.getLayoutParams();
                layoutParams.width = witdth;
                layoutParams.height = witdth;
                photoHolder.photo_image.setLayoutParams(layoutParams);
                return photoHolder;
            default:
                break;
        }
        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoHolder) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // Subtracting the header count maps an adapter position to a list index: position 1 is
            // photoInfos[0] and position 5 is photoInfos[4].
            AlbumPhotoInfo photoInfo = photoInfos.get(position - BEFORE_PHOTO_HEAD);
            if (photoInfo.isChecked()) {
                photoHolder.check_image.setImageResource(R.mipmap.photo_image_checked);
            } else {
                photoHolder.check_image.setImageResource(R.mipmap.photo_image_nochecked);
            }
            GlideHelp.downloadImage(mContext, photoInfo.getPhotourl(), photoHolder.photo_image);
            // The listeners are replaced on every bind, so a recycled holder reports the row it
            // now shows; each one captures the position passed to this bind.
            photoHolder.photo_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    help.onItemChildViewClick(view, position - BEFORE_PHOTO_HEAD);
                }
            });
            photoHolder.check_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    help.onItemChildViewClick(view, position - BEFORE_PHOTO_HEAD);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // An empty photo list still yields one row, the title.
        return photoInfos.size() + BEFORE_PHOTO_HEAD;
    }


    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView content_text;


        public TitleHolder(View view) {
            super(view);
            content_text = view.findViewById(R.id.content_text);
        }
    }


    private class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView photo_image, check_image;

        public PhotoHolder(View view) {
            super(view);
            photo_image = view.findViewById(R.id.photo_image);
            check_image = view.findViewById(R.id.check_image);
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_PHOTO;
        }
    }
}

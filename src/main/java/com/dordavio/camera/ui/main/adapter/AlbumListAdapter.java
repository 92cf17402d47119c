/*
 * Feeds a RecyclerView one flat list built from two album lists. The rows are a date and location
 * header at position 0, the own-album group header at 1, the user's own albums, the shared group
 * header, the shared albums, and a closing tips row that exists only when there are at least two
 * albums in total. getItemCount and getItemViewType work out this layout from the current list
 * sizes, and onBindViewHolder maps positions back to list indices with the same offsets, so all
 * three must change together. Each click is forwarded with its adapter position to the
 * ListViewClickHelp given at construction.
 */
package com.dordavio.camera.ui.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.main.model.MarqueeImage;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; the two group-header types share one holder, and so
     * do the two album types.
     */
    public static final int DATE_HEADER = 0;
    public static final int MY_ALBUM_HEADER = 1;
    public static final int MY_ALBUM = 2;
    public static final int SHARED_ALBUM_HEADER = 3;
    public static final int SHARED_ALBUM = 4;
    public static final int ITEM_BOTTOM_TIPS = 5;

    /**
     * Rows ahead of the first own album (date header and own header), and ahead of the first
     * shared album once myAlbum.size() is added (the shared header as well). With 3 own albums the
     * first shared album sits at 3 + 3 = 6.
     */
    public static final int BEROR_MY_ALBUM_COUNT = 2;
    public static final int BEFOR_SHARED_ALBUM_COUNT = 3;

    private Context mContext;
    /**
     * Neither album list may be null, because getItemCount and getItemViewType call size() on
     * both; only marqueeImages is null-checked. The lists are read at each call, so the caller
     * must notify the adapter after changing them.
     */
    private ArrayList<AlbumInfo> myAlbum;
    private ArrayList<MarqueeImage> marqueeImages;
    private ArrayList<AlbumInfo> sharedAlbum;
    private LayoutInflater inflater;

    private ListViewClickHelp help;

    public AlbumListAdapter(Context context, ArrayList<AlbumInfo> myAlbum,
                            ArrayList<MarqueeImage> marqueeImages,
                            ArrayList<AlbumInfo> sharedAlbum, ListViewClickHelp help) {
        this.mContext = context;
        this.myAlbum = myAlbum;
        this.marqueeImages = marqueeImages;
        this.sharedAlbum = sharedAlbum;
        this.help = help;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Null is returned only for an unknown type, but getItemViewType yields just the handled
        // constants.
        switch (viewType) {
            case DATE_HEADER:
                View view = inflater.inflate(R.layout.album_list_header, parent, false);
                return new HeaderHolder(view);
            case MY_ALBUM_HEADER:
            case SHARED_ALBUM_HEADER:
                view = inflater.inflate(R.layout.item_album_list_group, parent, false);
                return new ItemHeaderHolder(view);
            case MY_ALBUM:
            case SHARED_ALBUM:
                view = inflater.inflate(R.layout.item_album_list_child, parent, false);
                return new ImageHolder(view);
            case ITEM_BOTTOM_TIPS:
                view = inflater.inflate(R.layout.item_album_list_bottom_tips, parent, false);
                return new BottomHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.date_text.setText(DateUtils.getChineseDay());
            // The location line falls back to a fixed placeholder when no city is stored.
            // Otherwise city and district are joined by two tabs, and both are read from shared
            // preferences on every bind.
            if (TextUtils.isStrNull(SharedPreferenceUtil.getStringFromSp("city"))) {
                headerHolder.user_district.setText("世界某处");
            } else {
                headerHolder.user_district.setText(SharedPreferenceUtil.getStringFromSp("city") + "\t\t" + SharedPreferenceUtil.getStringFromSp("district"));
            }
            // Only the first marquee image is shown. Its URL is kept as a tag on the view, so
            // rebinding the header with the same URL starts no new download. The tag is set as
            // soon as the load starts, not when it finishes.
            if (marqueeImages != null && marqueeImages.size() > 0) {
                if (!marqueeImages.get(0).getImageUrl().equals(headerHolder.marquee_image.getTag(R.id.marquee_image))) {
                    GlideHelp.downloadBannerImage(mContext, marqueeImages.get(0).getImageUrl(), headerHolder.marquee_image, R.mipmap.main_marquee_default_image, R.mipmap.main_marquee_default_image);
                    headerHolder.marquee_image.setTag(R.id.marquee_image, marqueeImages.get(0).getImageUrl());
                }
            } else {
                headerHolder.marquee_image.setImageResource(R.mipmap.main_marquee_default_image);
            }
        } else if (holder instanceof ItemHeaderHolder) {
            ItemHeaderHolder itemHeaderHolder = (ItemHeaderHolder) holder;
            // Both group headers use this holder. Position 1 is always the own-album header, and
            // any other position here is the shared header, which also hides its title when there
            // are no shared albums.
            if (position == 1) {
                itemHeaderHolder.album_group_name.setText("我的相册");
                itemHeaderHolder.create_album.setVisibility(View.VISIBLE);
            } else {
                itemHeaderHolder.album_group_name.setText("共享相册");
                itemHeaderHolder.create_album.setVisibility(View.GONE);
                if (sharedAlbum.size() == 0) {
                    itemHeaderHolder.album_group_name.setVisibility(View.GONE);
                } else {
                    itemHeaderHolder.album_group_name.setVisibility(View.VISIBLE);
                }
            }
            // Listeners are attached again on each bind so that the captured position matches the
            // row the holder now shows.
            itemHeaderHolder.create_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    help.onItemChildViewClick(v, position);
                }
            });
        } else if (holder instanceof ImageHolder) {
            final ImageHolder imageHolder = (ImageHolder) holder;
            final AlbumInfo info;
            // Below myAlbum.size()+2 is a my-album row. With 2 mine: position 3 gives myAlbum[1],
            // and position 5 gives sharedAlbum[0].
            if (position < myAlbum.size() + 2) {
                info = myAlbum.get(position - BEROR_MY_ALBUM_COUNT);
            } else {
                info = sharedAlbum.get(position - BEFOR_SHARED_ALBUM_COUNT - myAlbum.size());
            }
            // ALBUM_TYPE_HIDDEN shows both hidden markers. Other types must hide them explicitly,
            // since holders are recycled.
            if (info.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN) {
                imageHolder.hidden_album.setVisibility(View.VISIBLE);
                imageHolder.album_hiddened.setVisibility(View.VISIBLE);
            } else {
                imageHolder.hidden_album.setVisibility(View.GONE);
                imageHolder.album_hiddened.setVisibility(View.GONE);
            }
            imageHolder.hidden_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    help.onItemChildViewClick(v, position);
                }
            });
            // An empty cover URL shows the loading placeholder. Otherwise the load is skipped when
            // the view's R.id.album_cover tag already equals the URL; if not, it starts through
            // GlideHelp with the same placeholder.
            if (TextUtils.isStrNull(info.getAlbumcover())) {
                imageHolder.album_cover.setImageResource(R.mipmap.album_cover_loading_image);
            } else if (!info.getAlbumcover().equals(imageHolder.album_cover.getTag(R.id.album_cover))) {
                GlideHelp.loadImageAsBitmap(mContext, info.getAlbumcover(), R.mipmap.album_cover_loading_image, new BitmapCallBack() {
                    @Override
                    public void success(Bitmap bitmap) {
                        // The holder may have been recycled for another row before the bitmap
                        // arrives; comparing its current adapter position with the bound one drops
                        // such stale results.
                        if (imageHolder.getAdapterPosition() != position) {
                            return;
                        }
                        imageHolder.album_cover.setImageBitmap(bitmap);
                        imageHolder.album_cover.setTag(R.id.checked_image, info.getAlbumcover());
                    }

                    @Override
                    public void error(String msg) {
                        if (imageHolder.getAdapterPosition() != position) {
                            return;
                        }
                        // When GlideHelp fails, the placeholder stays up while dowloadImageToShow
                        // downloads the cover to a file and shows it from there.
                        imageHolder.album_cover.setImageResource(R.mipmap.album_cover_loading_image);
                        dowloadImageToShow(info.getAlbumcover(), imageHolder.album_cover);
                    }
                });
            }
            // Albums with no name get the default name passed to TextUtils.nullStrToStr.
            imageHolder.album_name.setText(TextUtils.nullStrToStr(info.getAlbumname(), "未命名相册"));
            // The camera icon and the whole row report clicks the same way as the hidden marker.
            // The receiver gets the clicked view and the raw adapter position, so it must map the
            // position back to an album with the same offsets used above.
            imageHolder.camera_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    help.onItemChildViewClick(v, position);
                }
            });
            imageHolder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    help.onItemChildViewClick(v, position);
                }
            });
            // The stats text starts with a newline, so an added creator prefix sits on its own
            // line above the city and photo counts. A guid of "0" replaces all of it with a fixed
            // introduction.
            String content = "\n覆盖" + info.getCityscount() + "个城市\n包含" + info.getPhotocount() + "张照片";
            if ("0".equals(info.getGuid())) {
                content = "相册会记载每张照片拍摄的地址和时间，也可以邀请好友共同管理相册。";
            } else {
                if (info.getOwner() != null) {
                    content = "创建人:" + info.getOwner().getNickname() + content;
                }
            }

            imageHolder.camera_content.setText(content);
        }

    }

    /**
     * Fallback loader: it downloads the URL through ImageDownloadUtils and, on success, has Glide
     * load the saved file into the view; on failure nothing changes. mContext must be a
     * MainActivity, since it is cast to one.
     */
    private void dowloadImageToShow(String url, final ImageView checked_image) {
        ImageDownloadUtils.downLoadFile(url, new ImageDownloadUtils.IDownloadCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onSuccess(String filePath) {
                // The memory cache is skipped, and the bitmap is fitted inside the view without
                // animation.
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .priority(Priority.NORMAL)
                        .fitCenter()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                // The download can finish after the screen is gone, and Glide refuses loads tied
                // to a destroyed activity. isDestroyed needs API 17, hence the RequiresApi mark
                // above.
                if (((MainActivity) mContext).isDestroyed()) {
                    return;
                }
                Glide.with((MainActivity) mContext).asBitmap().load(filePath).apply(options).into(checked_image);
                // Records the URL on the view under the R.id.checked_image key, as the GlideHelp
                // success path does.
                checked_image.setTag(R.id.checked_image, url);
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 own and 2 shared albums: 0 is the date header, 1 the own header, 2-4 own albums,
        // 5 the shared header, 6-7 shared albums and 8 the tips row. Any position not matched
        // earlier falls to SHARED_ALBUM, so the tips check must stay ahead of the else.
        if (position == 0) {
            return DATE_HEADER;
        } else if (position == 1) {
            return MY_ALBUM_HEADER;
        } else if (position >= 2 && position < myAlbum.size() + 2) {
            return MY_ALBUM;
        } else if (position == myAlbum.size() + 2) {
            return SHARED_ALBUM_HEADER;
        } else if (position == myAlbum.size() + sharedAlbum.size() + 2 + 1) {
            return ITEM_BOTTOM_TIPS;
        } else {
            return SHARED_ALBUM;
        }
    }

    @Override
    public int getItemCount() {
        // The tips row is added only when there are at least two albums in total: 3 own and 2
        // shared give 3+2+2+2 = 9 rows, while 1 own and 0 shared give 1+0+2+1 = 4 rows, the last
        // being the shared header. The shared header row is there even when the shared list is
        // empty.
        if ((myAlbum.size() + sharedAlbum.size()) >= 2) {
            return myAlbum.size() + sharedAlbum.size() + 2 + 2;
        }
        return myAlbum.size() + sharedAlbum.size() + 2 + 1;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView date_text;//日期文本;
        private ImageView marquee_image;//轮播图;
        private TextView user_district;//用户所在地区文字说明;

        public HeaderHolder(View view) {
            super(view);
            date_text = (TextView) view.findViewById(R.id.date_text);
            marquee_image = (ImageView) view.findViewById(R.id.marquee_image);
            user_district = (TextView) view.findViewById(R.id.user_district);
        }
    }

    class ItemHeaderHolder extends RecyclerView.ViewHolder {
        private TextView album_group_name;//相册组名（我的/共享）;
        private TextView create_album;//创建相册文本;

        public ItemHeaderHolder(View view) {
            super(view);
            album_group_name = (TextView) view.findViewById(R.id.album_group_name);
            create_album = (TextView) view.findViewById(R.id.create_album);
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView album_cover;//相册封面;
        private TextView album_name;//相册名称;
        private ImageView camera_image;//底部像机图标;
        private TextView camera_content;//底部像机文字说明;
        private LinearLayout parent_layout;
        private ImageView hidden_album;//隐藏相册;
        private ImageView album_hiddened;//已隐藏标记;

        public ImageHolder(View view) {
            super(view);
            album_cover = (ImageView) view.findViewById(R.id.album_cover);
            album_name = (TextView) view.findViewById(R.id.album_name);
            camera_image = (ImageView) view.findViewById(R.id.camera_image);
            camera_content = (TextView) view.findViewById(R.id.camera_content);
            parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
            hidden_album = (ImageView) view.findViewById(R.id.hidden_album);
            album_hiddened = (ImageView) view.findViewById(R.id.album_hiddened);
        }
    }

    /**
     * Tips row: its content comes from the layout alone, and onBindViewHolder binds nothing for
     * it.
     */
    class BottomHolder extends RecyclerView.ViewHolder {

        public BottomHolder(View view) {
            super(view);

        }
    }
}

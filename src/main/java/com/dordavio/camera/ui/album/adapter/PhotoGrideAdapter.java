/*
 * Fills a grid of album photo cells from a list of AlbumPhotoInfo, deciding per cell whether a
 * selection icon or a dimming mask shows according to opeartionIndex, and loading the picture from
 * a local path or from a URL. Each cell's ImageView stores the source it is showing as a tag under
 * R.id.checked_image. A load is skipped when that tag already matches, and most asynchronous
 * callbacks check the tag again before touching the view, so results meant for a since-recycled
 * row are dropped. When a URL bitmap load reports an error, dowloadImageToShow downloads the file
 * and shows it through Glide. Taps on the picture or the icon go to the ListViewClickHelp along
 * with the row position.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class PhotoGrideAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AlbumPhotoInfo> photoInfos;
    private int opeartionIndex;//操作类型 0为正常 1为只可选择自己的图片 2为多选
    /**
     * Cell size in pixels. Both stay 0 with the four-argument constructor, which keeps the size
     * from the item layout, because getView resizes only when both are non-zero.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * Receives every tap on a cell's picture or icon, together with the row position.
     */
    private ListViewClickHelp help;

    public PhotoGrideAdapter(Context context, int operationIndex, ArrayList<AlbumPhotoInfo> photoInfos, ListViewClickHelp help) {
        this.mContext = context;
        this.photoInfos = photoInfos;
        this.opeartionIndex = operationIndex;
        this.help = help;
    }

    public PhotoGrideAdapter(Context context, int operationIndex, ArrayList<AlbumPhotoInfo> photoInfos, int itemHeight, int itemWidth, ListViewClickHelp help) {
        this.mContext = context;
        this.photoInfos = photoInfos;
        this.itemHeight = itemHeight;
        this.opeartionIndex = operationIndex;
        this.itemWidth = itemWidth;
        this.help = help;
    }

    @Override
    public int getCount() {
        // The list must be non-null when the grid asks for its count, or this throws a
        // NullPointerException.
        return photoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position: every row gives null here and 0 as its id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_gride, null);
            holder = new Holder();
            holder.checked_image = convertView.findViewById(R.id.checked_image);
            holder.checked_icon = convertView.findViewById(R.id.checked_icon);
            holder.imagw_show_rl = convertView.findViewById(R.id.imagw_show_rl);
            holder.mask_image = convertView.findViewById(R.id.mask_image);
            // Sizing happens only when a cell is first inflated. Cells that are already recycled
            // keep their old size after setItemWidth or setItemHeight. The cast needs
            // imagw_show_rl to sit inside a LinearLayout in item_photo_gride, or a
            // ClassCastException follows.
            if (itemWidth != 0 && itemHeight != 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imagw_show_rl.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                holder.imagw_show_rl.setLayoutParams(layoutParams);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The enabled flag stays on a recycled view, so it is reset here before the mode branches
        // run. Otherwise a cell disabled in mode 1 or 2 would stay disabled when it shows a photo
        // in another mode.
        holder.checked_image.setEnabled(true);
        final AlbumPhotoInfo photoInfo = photoInfos.get(position);

        // A photo counts as the user's own when its userid equals the "user_id" value stored in
        // shared preferences. Own photos get the check icon. Other photos get the mask and no
        // icon. A null userid throws here.
        if (opeartionIndex == 1) {
            if (photoInfo.getUserid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
                holder.mask_image.setVisibility(View.GONE);
                holder.checked_icon.setVisibility(View.VISIBLE);
                holder.checked_image.setEnabled(false);
                if (photoInfo.isChecked()) {
                    holder.checked_icon.setImageResource(R.mipmap.photo_image_checked);
                } else {
                    holder.checked_icon.setImageResource(R.mipmap.photo_image_nochecked);
                }
            } else {
                holder.mask_image.setVisibility(View.VISIBLE);
                holder.checked_icon.setVisibility(View.GONE);
            }
        } else if (opeartionIndex == 2) {
            // In this mode every photo gets the check icon, which is checked or unchecked by
            // isChecked, and no mask.
            holder.checked_image.setEnabled(false);
            holder.mask_image.setVisibility(View.GONE);
            holder.checked_icon.setVisibility(View.VISIBLE);
            if (photoInfo.isChecked()) {
                holder.checked_icon.setImageResource(R.mipmap.photo_image_checked);
            } else {
                holder.checked_icon.setImageResource(R.mipmap.photo_image_nochecked);
            }
        } else {
            holder.checked_icon.setVisibility(View.GONE);
            holder.mask_image.setVisibility(View.GONE);
        }

        // IMAGE_RES_SDCARD loads from the local path; every other value loads from photourl.
        if (photoInfo.getImageRes() == AlbumPhotoInfo.IMAGE_RES_SDCARD) {
            // The same local path is not loaded twice into one view. The tag is written only after
            // the load is started, and a null path throws on equals.
            if (!photoInfo.getPhotoSdPath().equals(holder.checked_image.getTag(R.id.checked_image))) {
                GlideHelp.showSdcardImage(mContext, photoInfo.getPhotoSdPath(), holder.checked_image, R.mipmap.photo_loading_image, R.mipmap.photo_loading_image);
                holder.checked_image.setTag(R.id.checked_image, photoInfo.getPhotoSdPath());
            }
        } else {
            if (!photoInfo.getPhotourl().equals(holder.checked_image.getTag(R.id.checked_image))) {
                // The tag is written before the load starts so the callbacks below can tell
                // whether the cell still belongs to this URL.
                holder.checked_image.setTag(R.id.checked_image, photoInfo.getPhotourl());
                GlideHelp.loadImageAsBitmap(mContext, photoInfo.getPhotourl(), R.mipmap.photo_loading_image, new BitmapCallBack() {
                    @Override
                    public void success(Bitmap bitmap) {
                        // If the cell was rebound while loading, its tag now holds the new URL and
                        // this result is ignored. For example, a cell shows URL A, scrolls off,
                        // and is rebound to URL B; when A's bitmap arrives the tag reads B, so the
                        // method returns without drawing.
                        if (!photoInfo.getPhotourl().equals(holder.checked_image.getTag(R.id.checked_image))) {
                            return;
                        }
                        holder.checked_image.setImageBitmap(bitmap);
                        holder.checked_image.setTag(R.id.checked_image, photoInfo.getPhotourl());
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (!photoInfo.getPhotourl().equals(holder.checked_image.getTag(R.id.checked_image))) {
                            return;
                        }
                        // On error the placeholder is shown first, and then the file is fetched
                        // directly as a fallback.
                        holder.checked_image.setImageResource(R.mipmap.photo_loading_image);
                        dowloadImageToShow(photoInfo.getPhotourl(),
                                holder.checked_image);
                    }
                });
            }
        }

        // Listeners are attached again on every bind so the captured position matches the row the
        // recycled view now shows.
        holder.checked_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, position);
            }
        });

        holder.checked_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v, position);
            }
        });

        return convertView;
    }


    /**
     * Caches the child views of one inflated cell; it is stored as the view tag and read back when
     * the cell is recycled.
     */
    public class Holder {
        private ImageView checked_image;
        private ImageView checked_icon;
        private RelativeLayout imagw_show_rl;
        private ImageView mask_image;
    }

    //先下载图片文件再显示
    private void dowloadImageToShow(final String url,
                                    final ImageView checked_image
                                    ) {
        // mContext must be a BaseActivity, because the success path casts it for isDestroyed and
        // Glide.with. The decoded bitmap skips the memory cache, while the disk cache keeps all
        // variants.
        ImageDownloadUtils.downLoadFile(url, new ImageDownloadUtils.IDownloadCallback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String fileName) {
                RequestOptions options = new RequestOptions().skipMemoryCache(true).priority(Priority.NORMAL).fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide refuses to start a load for a destroyed activity, so the callback stops
                // here when the screen has already gone away.
                if (((BaseActivity) mContext).isDestroyed()) {
                    return;
                }
                if (!url.equals(checked_image.getTag(R.id.checked_image))) {
                    return;
                }
                Glide.with((BaseActivity) mContext)
                        .asBitmap()
                        .load(fileName)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Checked again on arrival because the cell may have been rebound
                                // during Glide's decode of the downloaded file.
                                if (!url.equals(checked_image.getTag(R.id.checked_image))) {
                                    return;
                                }
                                checked_image.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                checked_image.setImageResource(R.mipmap.photo_loading_image);
                            }
                        });
                checked_image.setTag(R.id.checked_image, url);
            }

            @Override
            public void onFail() {
                // The tag is cleared only if the cell still belongs to this URL. A later getView
                // for the same URL then sees no match and tries to load again.
                if (url.equals(checked_image.getTag(R.id.checked_image))) {
                    checked_image.setTag(R.id.checked_image, null);
                }
            }
        });
    }

    /**
     * Only replaces the reference; the grid redraws after the caller notifies the adapter that the
     * data changed.
     */
    public void setPhotoInfos(ArrayList<AlbumPhotoInfo> photoInfos) {
        this.photoInfos = photoInfos;
    }

    /**
     * opeartionIndex is read on every bind, so a new mode reaches all cells at the next redraw,
     * unlike the item size.
     */
    public void setOpeartionIndex(int opeartionIndex) {
        this.opeartionIndex = opeartionIndex;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setHelp(ListViewClickHelp help) {
        this.help = help;
    }
}

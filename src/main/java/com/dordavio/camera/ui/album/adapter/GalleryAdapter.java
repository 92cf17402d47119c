/*
 * Builds the pages of a photo Gallery, one page for each AlbumPhotoInfo in the list given to the
 * constructor. getView inflates a page once, caches its views in a Holder tagged on that view,
 * then fills in address, shooting time and description and starts a bitmap load through GlideHelp.
 * When a bitmap arrives, its shape picks which of two layouts is shown, and the Holder's stored
 * position drops results for pages rebound in the meantime. Page width is fixed in the constructor
 * from the screen width, while getWidth and getHeight offer a separate sizing from display
 * metrics.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.R;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.PhotoContentUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Filled lazily by getWidth and kept apart from the metrics the constructor measures.
     */
    private DisplayMetrics displayMetrics;
    private ArrayList<AlbumPhotoInfo> photoInfos;
    private int width;

    /**
     * The context must be a BaseActivity, since its window manager is read to measure the screen;
     * any other Context fails the cast.
     */
    public GalleryAdapter(Context context, ArrayList<AlbumPhotoInfo> photoInfos){
        this.mContext = context;
        this.photoInfos = photoInfos;
        //获取屏幕宽度
        Display display = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Each page is the screen width less 60 dp as converted by DensityUtil, computed once here
        // for all pages.
        width = outMetrics.widthPixels - DensityUtil.dip2px(mContext,60.0F);
    }

    @Override
    public int getCount() {
        // Count follows the list passed in, which must be non-null; an empty list yields no pages.
        return photoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Pages are built straight from photoInfos in getView, so no item object or stable id is
        // exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_deatil_image,null);
            holder = new Holder();
            holder.photo_image_v = (ImageView) convertView.findViewById(R.id.photo_image_v);
            holder.photo_address_v = (TextView) convertView.findViewById(R.id.photo_address_v);
            holder.update_content = (TextView) convertView.findViewById(R.id.update_content);
            holder.photo_time_v = (TextView) convertView.findViewById(R.id.photo_time_v);
            holder.update_user = (TextView) convertView.findViewById(R.id.update_user);
            holder.photo_content = (EditText) convertView.findViewById(R.id.photo_content);
            holder.photo_image_h = (ImageView) convertView.findViewById(R.id.photo_image_h);
            holder.photo_address_h = (TextView) convertView.findViewById(R.id.photo_address_h);
            holder.photo_time_h = (TextView) convertView.findViewById(R.id.photo_time_h);
            holder.photo_layout_h = (RelativeLayout) convertView.findViewById(R.id.photo_layout_h);
            holder.photo_layout_v = (RelativeLayout) convertView.findViewById(R.id.photo_layout_v);
            holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            //设置parent_layout的宽度
            // The width is applied only when a page is first inflated, and recycled pages keep it.
            // The cast requires parent_layout to sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.parent_layout.getLayoutParams();
            layoutParams.width = width;
            holder.parent_layout.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        final AlbumPhotoInfo albumPhotoInfo = photoInfos.get(position);
        // Recording the position before the load starts lets the callback check whether this
        // Holder still shows the same photo.
        holder.position = position;
        GlideHelp.loadImageAsBitmap(mContext,albumPhotoInfo.getPhotourl(),R.mipmap.photo_detail_h_laoding_image,
                R.mipmap.photo_detail_h_laod_fail_image, new BitmapCallBack() {
                    @Override
                    public void success(Bitmap bitmap) {
                        // If the load completes after this page was rebound to another position,
                        // the bitmap belongs to a different photo and is dropped so it cannot
                        // overwrite the newer one.
                        if (holder.position != position){
                            return;
                        }
                        // Equal width and height count as landscape: an 800x800 bitmap goes to
                        // photo_layout_v, a 600x800 one to photo_layout_h, and only one of the two
                        // layouts stays visible.
                        if (bitmap.getWidth() >= bitmap.getHeight()){
                            //横图或正方形图片
                            holder.photo_layout_v.setVisibility(View.VISIBLE);
                            holder.photo_layout_h.setVisibility(View.GONE);
                            holder.photo_image_v.setImageBitmap(bitmap);
                        }else{
                            //竖图
                            holder.photo_layout_v.setVisibility(View.GONE);
                            holder.photo_layout_h.setVisibility(View.VISIBLE);
                            holder.photo_image_h.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void error(String message) {

                    }
                });
        //设置地址
        if(albumPhotoInfo.getCity() != null){
            // Only city is checked here. A missing district is appended as an empty string.
            holder.photo_address_v.setText(albumPhotoInfo.getCity() + TextUtils.nullStrToStr(albumPhotoInfo.getDistrict(),""));
            holder.photo_address_h.setText(albumPhotoInfo.getCity() + TextUtils.nullStrToStr(albumPhotoInfo.getDistrict(),""));
        }else{
            holder.photo_address_v.setText("未知地区");
            holder.photo_address_h.setText("未知地区");
        }
        //设置拍摄时间
        holder.photo_time_v.setText(DateUtils.getPhotoDetailDay(albumPhotoInfo.getPhototime()));
        holder.photo_time_h.setText(DateUtils.getPhotoChineseDay(albumPhotoInfo.getPhototime()));
        //设置图片描述
        holder.photo_content.setText(TextUtils.nullStrToStr(albumPhotoInfo.getPhotocontent(),""));
        // Text size is stored 1-based with 0 meaning unset: 0 uses index 1, and a stored 3 uses
        // getTextSizes()[2], so an unset value renders like a stored 2.
        if(albumPhotoInfo.getTextsize() == 0){
            holder.photo_content.setTextSize(PhotoContentUtils.getInstance(mContext).getTextSizes()[1]);
        }else{
            holder.photo_content.setTextSize(PhotoContentUtils.getInstance(mContext).getTextSizes()[albumPhotoInfo.getTextsize()-1]);
        }
        //设置字体样式
        if(albumPhotoInfo.getTexttype() == 0){
            holder.photo_content.setTypeface(PhotoContentUtils.getInstance(mContext).getTypefaces().get(1));
        }else{
            holder.photo_content.setTypeface(PhotoContentUtils.getInstance(mContext).getTypefaces().get(albumPhotoInfo.getTexttype()-1));
        }
        return convertView;
    }

    //按520/640的比例计算图片宽度
    public int getWidth(Context context){
        // Metrics come from the first context passed and are cached, so later calls reuse them
        // whatever context they pass.
        if(displayMetrics == null){
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        int width = displayMetrics.widthPixels;
        // Integer math truncates: a 1080-pixel-wide screen gives 1080 * 520 / 640 = 877.
        return width * 520 / 640;
    }

    public int getHeight(Context context){
        // Keeps an 800:520 aspect on top of getWidth; for the 877 above, 877 * 800 / 520 = 1349.
        return getWidth(context) * 800 / 520;
    }

    /**
     * One Holder per inflated page, stored as the view's tag; position tracks the photo the page
     * was last bound to.
     */
    private class Holder{
        private ImageView photo_image_v,photo_image_h;
        private TextView photo_address_h,photo_address_v,update_content,photo_time_v,photo_time_h,update_user;
        private EditText photo_content;
        private RelativeLayout photo_layout_v,photo_layout_h;
        private LinearLayout parent_layout;
        private int position;
    }
}

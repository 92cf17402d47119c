package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordavio.camera.net.GlideHelp;
import com.talretix.photoselector.models.CheckedPhotoInfo;

import java.util.ArrayList;

/**
 * Preview pager of the photos picked for a new post, one local image per page. A photo's edited
 * copy (attacher path) is shown when it has one, otherwise the original file.
 */
public class CreatePostPageAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<CheckedPhotoInfo> infos;

    public CreatePostPageAdapter(Context context, ArrayList<CheckedPhotoInfo> infos) {
        this.mContext = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CheckedPhotoInfo info = infos.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideHelp.showSdcardImage(mContext, info.getAttacherSdPath() == null ? info.getPath() : info.getAttacherSdPath(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

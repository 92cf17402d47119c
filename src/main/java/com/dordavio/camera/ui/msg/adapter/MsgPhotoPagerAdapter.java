/*
 * Pager adapter that builds a fresh ImageView for each page and starts loading that page's URL
 * into it through GlideHelp, removing the view again when the pager lets the page go.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordavio.camera.net.GlideHelp;

import java.util.ArrayList;

/**
 * One full-size photo per page, loaded from the given URLs.
 */
public class MsgPhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> photoUrls;

    public MsgPhotoPagerAdapter(Context context, ArrayList<String> photoUrls) {
        this.mContext = context;
        this.photoUrls = photoUrls;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself: instantiateItem returns it and destroyItem removes
        // it, so the two must stay matched.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // Scales the whole photo to fit inside the page, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A page scrolled back into range is rebuilt and loads its image again.
        GlideHelp.downloadImage(mContext, photoUrls.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Displays one photo behind a spinning loading indicator until GlideHelp delivers the bitmap. The
 * url comes either from getInstance before the view exists or later through setPhotoUrl, and
 * initView loads it right away when it is already set. A click callback registered with
 * setCallback is forwarded taps on the photo.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.ui.base.BaseFragment;

/***
 * 功能:  查看大图Fragment
 */
public class TopicPhotoFragment extends BaseFragment {

    private String url;
    private View parentView;
    private ImageView photo_image;
    private IImageClickCallback callback;

    private ImageView img;

    public static TopicPhotoFragment getInstance(String url) {
        TopicPhotoFragment fragment = new TopicPhotoFragment();
        fragment.url = url;
        return fragment;
    }

    public static TopicPhotoFragment getInstance(String url, int position) {
        TopicPhotoFragment fragment = new TopicPhotoFragment();
        fragment.url = url;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_topic_photo, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        photo_image = (ImageView) parentView.findViewById(R.id.photo_image);
        img = (ImageView)parentView.findViewById(R.id.img);
        // The listener is attached only if setCallback ran before onCreateView; a callback set
        // later is stored but never wired to the image.
        if (callback != null) {
            photo_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onImageClicked();
                }
            });
        }
        if (url != null) {
            showPhoto();
        }
    }

    /**
     * Only the first url is accepted, and later calls are ignored. showPhoto uses img, so this has
     * to be called after onCreateView has assigned the views.
     */
    public void setPhotoUrl(String url) {
        if (this.url == null) {
            this.url = url;
            showPhoto();
        }
    }

    public void setCallback(IImageClickCallback callback) {
        this.callback = callback;
    }

    /**
     * img is the loading overlay: it is shown and animated first, then stopped and hidden on
     * success, when the bitmap is shown center-cropped. On error the overlay is left as it is and
     * dowloadImageToShow is called.
     */
    private void showPhoto() {
        img.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
        img.startAnimation(anim);

        GlideHelp.loadImage(getActivity(), url, R.mipmap.topic_detail_photo_failed_icon, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                img.clearAnimation();
                img.setVisibility(View.GONE);
                photo_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo_image.setImageBitmap(bitmap);
                photo_image.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(String err) {
                dowloadImageToShow();
            }
        });
    }

    private void dowloadImageToShow() {

    }

    public interface IImageClickCallback {
        void onImageClicked();
    }
}

/*
 * Shows one full-size photo as a pager page and reports taps with the page index. getInstance
 * stores url and position both in fields and in the arguments Bundle, while the click callback
 * lives only in a field. initView falls back to the Bundle when the url field is null, adds an
 * image-processing style query to the URL, loads it with Glide and forwards clicks to the
 * callback.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.adapter.TopicListPhotoPageAdapter;

/***
 * 功能:  查看大图Fragment
 */
public class TopicListPhotoPageFragment extends BaseFragment {

    private String url;

    private View parentView;
    private ImageView photo_image;
    private TopicListPhotoPageAdapter.IPageClickCallback clickCallback;
    private int position;

    /**
     * Use this factory to create the page. url and position are also kept in the arguments Bundle;
     * the callback is held only in a field.
     */
    public static TopicListPhotoPageFragment getInstance(String url,int position
            , TopicListPhotoPageAdapter.IPageClickCallback clickCallback) {
        TopicListPhotoPageFragment fragment = new TopicListPhotoPageFragment();
        fragment.url = url;
        fragment.clickCallback = clickCallback;
        fragment.position = position;
        // The Bundle copy survives the system recreating the fragment, when the fields set above
        // are lost and only the no-argument constructor runs.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("position", position);
        fragment.setArguments(args);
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

        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.topic_detail_photo_loading_icon).error(R.mipmap.topic_detail_photo_failed_icon).dontAnimate().
                priority(Priority.HIGH);
        // The memory cache is skipped, so each display decodes again, while DiskCacheStrategy.ALL
        // keeps both source and transformed data on disk.
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
            position = getArguments().getInt("position");
        }
        // url must be non-null here. Example: "a.jpg" becomes
        // "a.jpg?x-oss-process=style/photodetailstyle", while a url already ending in
        // photodetailstyle is left unchanged, so the suffix is not added twice.
        if(!url.endsWith("photodetailstyle")){
            url = url + "?x-oss-process=style/photodetailstyle";
        }
        Glide.with(getActivity()).asBitmap().load(url).apply(requestOptions).into(photo_image);

        photo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is not in the Bundle, so after recreation it is null and taps do
                // nothing.
                if (clickCallback != null) {
                    clickCallback.onPageClickListener(position);
                }
            }
        });
    }
}

/*
 * Shows a single photo from the URL in the Intent, with zoom support through PhotoViewAttacher. A
 * styled preview is loaded first with Glide; if it fails, or is taller than 1.5 screen heights,
 * the original URL is downloaded to a file by ImageDownloadUtils and that file is decoded and
 * shown instead. mAttacher.update follows each bitmap change so the zoom handling matches the new
 * image.
 */
package com.dordavio.camera.ui.album.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordavio.camera.R;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.imagedetail.PhotoViewAttacher;
import com.dordavio.camera.utils.DensityUtil;

/**
 * <P><b>描述</b></P>
 *  图片详情页面
 *
 */
public class PhotoImageDetailActivity extends BaseActivity {

    public static final String PHOTO_URL = "photo_url";
    private ImageView photoView;
    private PhotoViewAttacher mAttacher;
    private String photoUrl;
    private float photoRatio;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_image_detail);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        photoUrl = getIntent().getStringExtra(PHOTO_URL);
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        photoView = (ImageView) findViewById(R.id.photo_view);
        mAttacher = new PhotoViewAttacher(photoView);
        // Decoded bitmaps skip the memory cache, while the disk cache keeps both the source and
        // the transformed result.
        RequestOptions options = new RequestOptions().fitCenter().dontAnimate().priority(Priority.HIGH)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        // the styled preview url is only used for this first load; downloads use the original url
        String loadUrl = photoUrl;
        // Example: "a.jpg" is loaded as "a.jpg?x-oss-process=style/photodetailstyle", while a URL
        // ending in "mystyle" is loaded unchanged; photoUrl must not be null here.
        if(!photoUrl.endsWith("mystyle"))
            loadUrl = photoUrl + "?x-oss-process=style/photodetailstyle";
        Glide.with(PhotoImageDetailActivity.this).asBitmap().load(loadUrl).apply(options).into((new SimpleTarget<Bitmap>(){
            // isDestroyed needs API 17, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int bitmapHeight = resource.getHeight();
                Display display = PhotoImageDetailActivity.this.getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                // Example on a 1080x1920 screen: a preview 3000 px tall exceeds 2880, so the view
                // is sized to 1080 minus 30dp wide and 1920 minus 80dp tall and the original is
                // downloaded, the preview itself never shown; a 2000 px preview is shown directly.
                int width = dm.widthPixels - DensityUtil.dip2px(PhotoImageDetailActivity.this, 30);
                int height = dm.heightPixels;
                if(bitmapHeight > height * 1.5){
                    ViewGroup.LayoutParams lp = photoView.getLayoutParams();
                    lp.width = width;
                    lp.height = height - DensityUtil.dip2px(PhotoImageDetailActivity.this, 80);
                    photoView.setLayoutParams(lp);
                    // The load can finish after the activity is gone, so no download starts then.
                    if(!PhotoImageDetailActivity.this.isDestroyed())
                        downloadImageToShow();
                }else {
                    photoView.setImageBitmap(resource);
                    mAttacher.update();
                }
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The placeholder stays visible while the original is downloaded as a fallback.
                photoView.setImageResource(R.mipmap.photo_detail_h_laoding_image);
                downloadImageToShow();
            }
        }));

    }

    private void downloadImageToShow(){
        showLoadingDialog("图片加载中，请稍候", true);
        ImageDownloadUtils.downLoadFile(photoUrl, new ImageDownloadUtils.IDownloadCallback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String path) {
                RequestOptions options = new RequestOptions().skipMemoryCache(true).priority(Priority.NORMAL)
                        .fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide refuses to start a load for a destroyed activity, so the check must come
                // before Glide.with.
                if(PhotoImageDetailActivity.this.isDestroyed())
                    return;
                Glide.with(PhotoImageDetailActivity.this).asBitmap().load(path).apply(options).into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        photoView.setImageBitmap(resource);
                        mAttacher.update();
                    }
                });
                // The dialog closes when the decode starts, not when the bitmap is ready.
                dismissLoadingDialog();
            }

            @Override
            public void onFail() {
                // On download failure the view keeps whatever it showed before, such as the
                // placeholder set on a failed preview.
                dismissLoadingDialog();
                Toast.makeText(PhotoImageDetailActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

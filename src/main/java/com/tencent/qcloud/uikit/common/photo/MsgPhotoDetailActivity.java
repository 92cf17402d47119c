/*
 * Full-screen pager over a list of image URLs passed in the intent, opened at a chosen index.
 * Tapping the download icon loads the currently shown URL through Glide as a bitmap. On success,
 * savePicture writes it as a JPEG under a folder on external storage, adds it to MediaStore and
 * requests a media scan. Loading is asynchronous, so the first toast appears at once while the
 * success toast appears only after the write.
 */
package com.tencent.qcloud.uikit.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qcloud.uikit.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public class MsgPhotoDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * These are the intent extra keys callers use to supply the URL list and the start index.
     */
    public static final String PARAM_PHOTO_ULRS = "photo_urls";
    public static final String PARAM_CHECKED_POSITION = "checked_position";
    private ArrayList<String> photoUrls;
    private ViewPager viewpager;
    /**
     * Falls back to 0 when the intent has no index extra.
     */
    private int checkedPosition = 0;
    private MsgPhotoPagerAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgphoto_detail);

        findViewById(R.id.download_icon).setOnClickListener(this);

        // This is null when the extra is missing, and onClick checks for that before indexing.
        photoUrls = getIntent().getStringArrayListExtra(PARAM_PHOTO_ULRS);
        checkedPosition = getIntent().getIntExtra(PARAM_CHECKED_POSITION, 0);
        initView();
    }

    private void initView() {
        viewpager = findViewById(R.id.viewpager);
        pageAdapter = new MsgPhotoPagerAdapter(this, photoUrls);
        viewpager.setAdapter(pageAdapter);
        // The current item is set after the adapter so that the pager has pages to move to.
        viewpager.setCurrentItem(checkedPosition);
        viewpager.addOnPageChangeListener(this);
    }

    /**
     * Page events are unused because the current page is read from the pager at click time.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.download_icon) {
            Toast.makeText(this, "下载图片", Toast.LENGTH_SHORT).show();
            if (photoUrls != null && !photoUrls.isEmpty()) {
                // The pager's current index selects which URL is saved.
                loadImageAsBitmap(photoUrls.get(viewpager.getCurrentItem()));
            }
        }
    }

    public void loadImageAsBitmap(String url) {
        try {
            // The memory cache is skipped but disk caching of all data stays on, so a repeat
            // download can be served from disk rather than the network.
            RequestOptions options = new RequestOptions().fitCenter().dontAnimate()
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        // Glide delivers this on the main thread, so the file write in savePicture
                        // runs on the UI thread.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            savePicture(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load only reaches the superclass, so no file is written and
                            // no message is shown.
                            super.onLoadFailed(errorDrawable);

                        }
                    });

        } catch (Exception e) {

            // Only exceptions thrown while building the request end up here, because load errors
            // arrive through onLoadFailed.
            e.printStackTrace();
            final Writer writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);

        }
    }

    //保存图片到手机相册文件夹 Hong
    public void savePicture(Bitmap mBitmap) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory() + File.separator + "Hong";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates just this one folder, directly inside the external storage root.
            appDir.mkdir();
        }
        // A millisecond timestamp keeps names distinct between saves, as in im_save_<millis>.jpg.
        String fileName = "im_save_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // Either exception returns early, so the MediaStore entry, scan request and success
            // toast only follow a completed write.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // This adds a separate MediaStore entry from the file's contents, titled fileName. If
            // it throws, the scan broadcast and toast still run.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //发送广播通知系统图库刷新数据
        Uri uri = Uri.fromFile(new File(file.getPath()));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        // Shown once the file above has been written.
        Toast.makeText(this, "下载图片成功", Toast.LENGTH_SHORT).show();
    }
}

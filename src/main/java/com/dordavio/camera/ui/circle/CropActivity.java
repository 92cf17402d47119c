/*
 * Lets the user crop the first photo passed in the Intent and saves the result as a JPEG. initView
 * reads the CheckedPhotoInfo list sent under ImageCheckActivity.CHECKED_IMAGE_RSULT and finishes
 * at once when it is missing or empty. Otherwise it attaches a PhotoViewAttacher to the
 * CropImageView for zooming between 1x and 3x and loads the first photo with Glide as a bitmap.
 * The confirm button passes the view's cropped bitmap to savePicture, which writes the file and
 * returns its path under CROP_RESULT_PATH with RESULT_OK. Cancel finishes with no result set.
 */
package com.dordavio.camera.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.crop.CropImageView;
import com.dordavio.camera.ui.view.imagedetail.PhotoViewAttacher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<CheckedPhotoInfo> photoInfos;

    private CropImageView crop_image_view;

    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initView();
    }

    private void initView() {

        // The cast is unchecked; the extra is put as an ArrayList of CheckedPhotoInfo by
        // ImageCheckActivity.
        photoInfos = (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(ImageCheckActivity.CHECKED_IMAGE_RSULT);
        // The return stops initView before any view or the attacher is set up, so those fields
        // stay null on this path.
        if (photoInfos == null || photoInfos.isEmpty()) {
            showToast("\u6570\u636e\u6e90\u9519\u8bef");
            finish();
            return;
        }

        crop_image_view = (CropImageView) findViewById(R.id.crop_image_view);
        crop_image_view.setBaseActivity(this);

        // The attacher is created before the bitmap arrives; the later mAttacher.update() call
        // makes it recompute its state for the new drawable.
        mAttacher = new PhotoViewAttacher(crop_image_view);
        mAttacher.setMinimumScale(1.0f);
        mAttacher.setMaximumScale(3.0f);
        findViewById(R.id.cancel_text).setOnClickListener(this);
        findViewById(R.id.sure_text).setOnClickListener(this);

        // Decoded bitmaps skip the memory cache but are cached on disk, and fitCenter scales the
        // photo to fit inside the view bounds.
        RequestOptions opts = new RequestOptions()
                .skipMemoryCache(true)
                .priority(Priority.NORMAL)
                .fitCenter()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Only the first photo is used, which matches the single-photo limit set in
        // ImageCheckActivity.
        File file = new File(photoInfos.get(0).getPath());
        Glide.with(this)
                .asBitmap()
                .load(file)
                .apply(opts)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        crop_image_view.setImageBitmap(resource);
                        mAttacher.update();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text:
                finish();
                break;
            case R.id.sure_text:
                savePicture(crop_image_view.getCroppedImage());
                break;
        }
    }

    // 保存图片
    public void savePicture(Bitmap bitmap) {
        // The folder sits directly under the external storage root; mkdir creates only this one
        // level.
        File dir = new File(Environment.getExternalStorageDirectory(), "Hong");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The name uses the current time in milliseconds, giving save_<millis>.jpg, so each save
        // writes a new file.
        String fileName = "save_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        // Try-with-resources closes the stream whether or not the write succeeds.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // 将要存储的图片压缩 转换成输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            // The launching Intent is reused as result data, so its original extras, including the
            // photo list, go back together with the new path.
            Intent intent = getIntent();
            intent.putExtra(ImageCheckActivity.CROP_RESULT_PATH, file.getPath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("\u622a\u5c4f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("\u622a\u5c4f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    public void updateCropView() {
        // Both fields stay null when initView returned early for a missing photo list, so the
        // check stops this copy of the crop bounds from failing.
        if (crop_image_view != null && mAttacher != null) {
            mAttacher.setTopY(crop_image_view.getTopY());
            mAttacher.setLeftX(crop_image_view.getLeftX());
            mAttacher.setBottomY(crop_image_view.getBottomY());
            mAttacher.setRightX(crop_image_view.getRightX());
        }
    }

}

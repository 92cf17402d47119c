/*
 * Pages through photo URLs passed in the launching Intent, starting at a chosen index. A download
 * button saves the photo currently shown and asks the media scanner to index the saved file. The
 * two public constants are the extra keys callers use. The page-change callbacks are empty, so
 * page selection drives nothing beyond the pager's own current item.
 */
package com.dordavio.camera.ui.msg;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.R;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.msg.adapter.MsgPhotoPagerAdapter;

import java.io.File;
import java.util.ArrayList;

public class MsgPhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    private ViewPager viewpager ;
    /**
     * Key for an ArrayList<String> extra of photo URLs.
     */
    public  static final String PARAM_PHOTO_ULRS = "photo_urls" ;
    /**
     * Key for the int page to open first; it defaults to 0 when absent.
     */
    public static final String PARAM_CHECKED_POSITION = "checked_position" ;

    private ArrayList<String> photoUrls ;
    private int checkedPosition = 0 ;

    private MsgPhotoPagerAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgphoto_detail);

        findViewById(R.id.download_icon).setOnClickListener(this);

        photoUrls = getIntent().getStringArrayListExtra(PARAM_PHOTO_ULRS);
        checkedPosition = getIntent().getIntExtra(PARAM_CHECKED_POSITION,0);

        initView();
    }

    private void initView(){
        viewpager = findViewById(R.id.viewpager);
        pageAdapter = new MsgPhotoPagerAdapter(this, photoUrls);
        viewpager.setAdapter(pageAdapter);
        // The adapter is set first so the pager has pages when the starting item is applied.
        viewpager.setCurrentItem(checkedPosition);
        viewpager.addOnPageChangeListener(this);



    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_icon:
                showToast("下载图片");
                // Downloads the URL at the pager's current index; each callback only reports the
                // outcome with a toast, plus the scan broadcast on success.
                ImageDownloadUtils.downLoadFile(photoUrls.get(viewpager.getCurrentItem()), new ImageDownloadUtils.IDownloadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        showToast("图片下载成功");

                        int sdkVersion = Build.VERSION.SDK_INT;

                        //发送广播通知更新相册
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the saved file's URI
                        // lets the gallery pick up the new image.
                        File file = new File(path);
                        Uri uri;
                        if (sdkVersion < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(file);
                        } else {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = Uri.fromFile(file);
                        }
                        intent.setData(uri);
                        sendBroadcast(intent);

                    }

                    @Override
                    public void onFail() {
                        showToast("图片下载失败");
                    }
                });


                break;
        }

    }
}

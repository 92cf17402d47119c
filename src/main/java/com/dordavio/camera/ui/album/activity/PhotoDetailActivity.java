/*
 * Shows a swipeable set of photo pages built from the photo list and album passed in the launching
 * Intent, with a share button and, for hidden albums, a button that hands deletion to
 * MainActivity. initView reads the extras and installs a FragmentStatePagerAdapter that creates
 * one PhotoDetailFragment per list entry and records the visible page in setPrimaryItem. Sharing
 * asks that recorded fragment for a bitmap, then builds a full image with a thumbnail and opens
 * the share board. shareListener hides the loading dialog and turns errors into toasts, while
 * onActivityResult and onDestroy forward results to, and release, the share API.
 */
package com.dordavio.camera.ui.album.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.fragment.PhotoDetailFragment;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.utils.ActivityManagerUtils;
import com.dordavio.camera.utils.BitmapUtils;
import com.dordavio.camera.utils.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;

/**
 * <P><b>描述</b></P>
 *  图片详情页面
 *
 */
public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final int REQUEST_UPDATE = 1;
    public static final String EXTRA_ALL_PHOTO_INFO = "photo_info";
    public static final String EXTRA_ALBUM_INFO = "album_info";
    public static final String EXTRA_PHOTO_ID = "photo_id";
    public static final String EXTRA_PHOTO_CHECKED_INDEX = "photo_index";

    private ArrayList<AlbumPhotoInfo> photoInfos;

    private AlbumInfo albumInfo;

    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private IWXAPI iwxapi;

    private ShareAction shareAction;
    private UMImage umImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Stripping the saved fragment state before super.onCreate stops the FragmentManager
            // from restoring old PhotoDetailFragments after recreation, so every page is rebuilt
            // from the Intent extras.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.addActivity(this);
        setContentView(R.layout.activity_photo_detail);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        ImageView shareImageView = (ImageView) findViewById(R.id.title_right_image);
        shareImageView.setImageResource(R.mipmap.share_icon);
        shareImageView.setOnClickListener(this);
        ImageView deleteImageView = (ImageView) findViewById(R.id.left_back_image_2);
        deleteImageView.setImageResource(R.mipmap.cancle_login_dialog);
        deleteImageView.setOnClickListener(this);
        // If this extra is absent photoInfos stays null and the pager simply has zero pages, but
        // the album extra below is dereferenced at once and must be present.
        photoInfos = (ArrayList<AlbumPhotoInfo>) getIntent().getSerializableExtra(EXTRA_ALL_PHOTO_INFO);
        albumInfo = (AlbumInfo) getIntent().getSerializableExtra(EXTRA_ALBUM_INFO);
        // The delete icon is shown only for ALBUM_TYPE_HIDDEN.
        if(albumInfo.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN){
            deleteImageView.setVisibility(View.VISIBLE);
        }
        // The index defaults to 0, and ViewPager clamps it into the page range, so an index of 7
        // with 5 photos opens the last photo.
        int mCurrentIndex = getIntent().getIntExtra(EXTRA_PHOTO_CHECKED_INDEX, 0);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new PagerAdapter(fragmentManager);
        // The adapter must be set before setCurrentItem, otherwise there are no pages to select.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(mCurrentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_image:
                showShareDialog();
                break;
            case R.id.left_back_image_2:
                // No deletion happens here: MainActivity receives the album type under
                // "delete_type" and its secret under "delete_secret".
                Intent mIntent = new Intent(PhotoDetailActivity.this, MainActivity.class);
                mIntent.putExtra("delete_type", albumInfo.getAlbumtype());
                mIntent.putExtra("delete_secret", albumInfo.getSecret());
                startActivity(mIntent);
                break;
        }
    }

    private void showShareDialog(){
        showLoadingDialog("图片处理中，请稍候...", false);
        // This relies on setPrimaryItem having already recorded the visible page.
        PhotoDetailFragment currentFragment = ((PagerAdapter)viewPager.getAdapter()).getCurrentFragment();
        // The fragment produces the bitmap asynchronously; failed() does nothing, so the loading
        // dialog shown above is next dismissed in onPause.
        currentFragment.getSharedBitmap(new PhotoDetailFragment.IBitmapCallback() {
            @Override
            public void success(Bitmap bitmap) {
                // The instance created here is what onError later uses to check for the WeChat
                // client, so that check depends on a share having started from this callback.
                iwxapi = WXAPIFactory.createWXAPI(PhotoDetailActivity.this, "YOUR_WECHAT_APP_ID");
                ShareBoardConfig config = initShareBoardConfig();
                shareAction = new ShareAction(PhotoDetailActivity.this);
                // The same bitmap is compressed twice, with limits 1024 and 10; the smaller result
                // becomes the thumbnail of the full image.
                umImage = new UMImage(PhotoDetailActivity.this,
                        BitmapUtils.compressImage(bitmap, 1024));
                UMImage umImageThumb = new UMImage(PhotoDetailActivity.this,
                        BitmapUtils.compressImage(bitmap, 10));
                umImage.setThumb(umImageThumb);
                umImage.compressStyle = UMImage.CompressStyle.SCALE;

                shareAction.withMedia(umImage)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .open(config);
                // The dialog closes once the board is open; picking a platform then raises it
                // again through shareListener.onStart.
                dismissLoadingDialog();
            }

            @Override
            public void failed() {
            }
        });

    }

    public ShareBoardConfig initShareBoardConfig(){
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);//是否显示取消按钮
        config.setIndicatorVisibility(false);//是否显示下一页的提示圆点
        config.setTitleText("请选择分享平台");//抬头文案
        config.setCancelButtonText("取消分享");//取消按钮文案
        config.setCancelButtonTextColor(getResources().getColor(R.color.app_main_color));//取消按钮的文字颜色
        config.setTitleVisibility(true);//是否显示抬头
        return config;
    }

    /**
     * Every callback dismisses the loading dialog, so it never outlives a finished, failed or
     * cancelled share.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog("图片分享中，请稍候...", false);
            // The delayed dismiss closes the dialog after 3000 ms even if no later callback
            // arrives, for example while the user stays in the target app.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            }, 3 * 1000);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dismissLoadingDialog();
            LogUtil.i(throwable.getMessage());
            // Platforms are matched by enum constant name; WeChat and Moments check the client
            // through iwxapi, QQ treats a message containing "2008" as the missing-client case,
            // and errors on any other platform, such as Sina, are only logged.
            if ("WEIXIN".equals(share_media.name()) || "WEIXIN_CIRCLE".equals(share_media.name())) {
                if (!iwxapi.isWXAppInstalled()) {
                    showToast("未安装微信客户端，请安装后再尝试");
                }else {
                    showToast("失败" + throwable.getMessage());
                }
            }else if ("QQ".equals(share_media.name())) {
                if (throwable.getMessage().contains("2008")) {
                    showToast("未安装QQ客户端，请安装后再尝试");
                }else {
                    showToast("失败" + throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Sharing leaves for another app, which pauses this one, so the dialog is closed here
        // rather than left showing on return.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(PhotoDetailActivity.this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK learns the outcome from the platform app only through this forwarded
        // result; nothing else in this method uses the result.
        UMShareAPI.get(PhotoDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) {
            return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Nothing is tracked on page change; the current fragment comes from the adapter's
     * setPrimaryItem instead.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Builds pages lazily from the outer photoInfos and albumInfo, and being state-based it
     * destroys off-screen fragments, keeping only their saved state.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private PhotoDetailFragment currentFragment;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public CharSequence getPageTitle(int position) {
            return "fragment[" + position + "]";
        }

        @Override
        public int getCount() {
            return photoInfos == null ? 0 : photoInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast makes any item that is not a PhotoDetailFragment fail here with a
            // ClassCastException.
            return  (PhotoDetailFragment) super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoDetailFragment.getInstance(PhotoDetailActivity.this, photoInfos.get(position), albumInfo);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page becoming current, which keeps getCurrentFragment
            // pointing at the visible photo for sharing.
            currentFragment = (PhotoDetailFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public PhotoDetailFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes every page be recreated whenever notifyDataSetChanged
            // is called.
            return POSITION_NONE;
        }
    }
}

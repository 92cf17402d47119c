/*
 * Shows a user's profile card with a QR code encoding a fixed prefix plus the user's guid, and
 * offers saving, sharing and scanning. The UserInfo comes from the user_info extra or, when that
 * is absent, is built from the stored user_id, nickname and avatar. generateZxing draws the same
 * content twice at different sizes, once for the visible card and once for share_qr_layout. Saving
 * and sharing both snapshot share_qr_layout through the drawing cache, so that view defines the
 * exported image. Scanning first obtains camera and storage permission, then launches
 * CaptureActivity for a result.
 */
package com.dordavio.camera.ui.user.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.BitmapUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserQRCodeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * REQ_QR_CODE tags the scan result in onActivityResult; the two permission codes are passed to
     * requestPermissions.
     */
    public static final int REQ_QR_CODE = 11002;//扫一扫二维码图案
    public static final int REQ_PERM_CAMERA = 11003;//相机权限
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;//文件读写权
    private UserInfo userInfo;
    private IWXAPI iwxapi;
    private ShareAction shareAction;
    private UMImage umImage;
    private LinearLayout user_photo_bg;
    private CircleImageView user_photo, qrcode_userphoto, share_qrcode_userphoto;
    private TextView user_name, share_user_name;
    private ImageView qrcode_image, shared_qrcode;
    private RelativeLayout qrcode_layout, share_qr_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qrcode);
        iwxapi = App.getInstance().iwxapi;
        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        // In this fallback only guid, nickname and avatar are filled in, and gender and username
        // are not set here.
        if (userInfo == null){
            userInfo = new UserInfo();
            userInfo.setGuid(getStringFromSp("user_id"));
            userInfo.setNickname(getStringFromSp("nickname"));
            userInfo.setAvatar(getStringFromSp("avatar"));
        }
        initView();
        generateZxing();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        user_photo_bg = (LinearLayout) findViewById(R.id.user_photo_bg);
        user_photo = (CircleImageView) findViewById(R.id.user_photo);
        user_name = (TextView) findViewById(R.id.user_name);
        qrcode_image = (ImageView) findViewById(R.id.qrcode_image);
        qrcode_userphoto = (CircleImageView) findViewById(R.id.qrcode_userphoto);
        qrcode_layout = (RelativeLayout) findViewById(R.id.qrcode_layout);
        findViewById(R.id.save_qrcode).setOnClickListener(this);
        findViewById(R.id.scan_qrcode).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);

        //分享二维码页面
        share_user_name = (TextView) findViewById(R.id.share_user_name);
        shared_qrcode = (ImageView) findViewById(R.id.shared_qrcode);
        share_qrcode_userphoto = (CircleImageView) findViewById(R.id.share_qrcode_userphoto);
        share_qr_layout = (RelativeLayout) findViewById(R.id.share_qr_layout);

        // Gender 1 and 2 pick distinct backgrounds; any other value gets the default background.
        if (userInfo.getGender() == 1){
            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if (userInfo.getGender() == 2){
            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else {
            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }

        // The same avatar is loaded into all three circles so the visible card and the share view
        // match.
        GlideHelp.downloadImage(this, userInfo.getAvatar(), user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
        GlideHelp.downloadImage(this, userInfo.getAvatar(), qrcode_userphoto, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
        GlideHelp.downloadImage(this, userInfo.getAvatar(), share_qrcode_userphoto, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
        user_name.setText(TextUtils.nullStrToStr(userInfo.getNickname(), userInfo.getUsername()));

        // The share view shows the same name as the card with an "@" in front.
        share_user_name.setText("@" + TextUtils.nullStrToStr(userInfo.getNickname(), userInfo.getUsername()));
    }

    private void generateZxing() {
        // Plain string concatenation is used here, so a null guid would be encoded as the text
        // "null".
        String content = "Hong/user/userid=" + userInfo.getGuid();

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Sizes are converted from dp to px, with 180 dp for the on-screen code.
            BitMatrix  bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, DensityUtil.dip2px(180), DensityUtil.dip2px(180));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrcode_image.setImageBitmap(bitmap);
            //二维码分享专用
            BitMatrix  shareBitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, DensityUtil.dip2px(280), DensityUtil.dip2px(280));
            barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(shareBitMatrix);
            shared_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e){}

    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.save_qrcode:
                saveImageToSdcard();
                break;
            case R.id.share_layout:
                shareQRCode();
                break;
            case R.id.scan_qrcode:
                startQRcode();
                break;
        }

    }


    //扫描二维码
    private void startQRcode(){
        // Permissions are requested one at a time. The method returns after each request without
        // launching the scanner, so both must already be granted before CaptureActivity starts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_PERM_CAMERA);

            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERM_EXTERNAL_STORAGE);
            return;
        }
        // CaptureActivity receives the same UserInfo, and its result comes back under REQ_QR_CODE.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("user_info", userInfo);
        startActivityForResult(intent, REQ_QR_CODE);
    }

    //二维码分享页面转成bitmap并保存到sdcard
    public void saveImageToSdcard(){
        // The snapshot must be read while the cache is enabled, so the order enable, build, read,
        // disable matters here and in shareQRCode.
        share_qr_layout.setDrawingCacheEnabled(true);
        share_qr_layout.buildDrawingCache();
        savePicture(Bitmap.createBitmap(share_qr_layout.getDrawingCache()));
        share_qr_layout.setDrawingCacheEnabled(false);
    }

    /**
     * 分享二维码
     */
    private void shareQRCode(){
        ShareBoardConfig shareBoardConfig = initShareBoardConfig();
        shareAction = new ShareAction(this);
        share_qr_layout.setDrawingCacheEnabled(true);
        share_qr_layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(share_qr_layout.getDrawingCache());
        share_qr_layout.setDrawingCacheEnabled(false);
        // One snapshot feeds two images: BitmapUtils.compressImage gets 2048 for the shared image
        // and 10 for its thumbnail.
        umImage = new UMImage(this, BitmapUtils.compressImage(bitmap, 2048));
        umImage.setThumb(new UMImage(this, BitmapUtils.compressImage(bitmap, 10)));
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        // The share board lists WEIXIN, WEIXIN_CIRCLE, QQ and SINA and reports outcomes to
        // shareListener.
        shareAction.withMedia(umImage)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .open(shareBoardConfig);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The loading dialog is dismissed 3000 ms after a share starts, even if no result
            // callback arrives; the Handler posts to the looper of the thread that calls onStart.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismissLoadingDialog();
                }
            }, 3000);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.i(t.getMessage());
            // Errors are matched by the enum's name. For both WeChat targets the message depends
            // on whether iwxapi reports the app as installed. For QQ, a message containing 2008 is
            // shown as not installed. Other platforms only get the log line.
            if (("WEIXIN").equals(platform.name()) || ("WEIXIN_CIRCLE").equals(platform.name())) {
                if (!iwxapi.isWXAppInstalled()){
                    showToast("未安装微信客户端，请安装后再尝试");
                }else {
                    showToast("失败" + t.getMessage());
                }

            } else if (("QQ").equals(platform.name())) {
                if (t.getMessage().contains("2008")) {
                    showToast("未安装QQ客户端，请安装后再尝试");
                } else {
                    showToast("失败" + t.getMessage());
                }

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }
    };

    /**
     * 扫描二维码结束
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_QR_CODE:
                Bundle bundle = data.getExtras();
                // The scan text comes from the qr_scan_result extra of the returned intent.
                String scanResult = bundle.getString("qr_scan_result");
                break;
        }
    }

    /**
     * 保存图像到sdcard
     * @param bmp
     */
    public void savePicture(Bitmap bmp) {
        // Images go into a folder directly under the external storage root; mkdir creates only
        // that last level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "Hong");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, as in save_<millis>.jpg, so two saves in
        // the same millisecond would share a name.
        String fileName = "save_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, and try-with-resources closes the stream on
            // both success and failure.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            showToast("二维码保存成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("二维码保存失败，请重试");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("二维码保存失败，请重试");
        }
        //通知系统更新相册
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }
}

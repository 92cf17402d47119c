/*
 * Shows a user's profile card with a QR code that encodes a user-id string, and lets the viewer
 * save or share a picture of it. onCreate takes the user from the "user_info" intent extra or,
 * when that is absent, from stored preferences. It then runs initView, which binds views and loads
 * the avatar, and generateZxing, which draws the code at two sizes. That order matters because
 * generateZxing writes into views that initView looks up. Saving and sharing both snapshot
 * share_qr_layout through its drawing cache, so they capture the larger code, the avatar and the
 * "@name" label as laid out.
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
import com.dordavio.camera.net.imageload.BitmapCallBack;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserSelfQRCodeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * REQ_QR_CODE is the request code for the scanner screen and is matched again in
     * onActivityResult; the two permission codes tag the camera and storage requests made in
     * startQRcode.
     */
    public final static int REQ_QR_CODE = 11002;
    public final static int REQ_PERM_CAMERA = 11003;
    public final static int REQ_PERM_EXTERNAL_STORAGE = 11004;

    private UserInfo userInfo;

    /**
     * Views of the visible profile header: a gender-dependent background, the avatar, the name and
     * the 180dp code.
     */
    private LinearLayout user_photo_bg;
    private CircleImageView user_photo;
    private TextView user_name;
    private ImageView qrcode_image;

    /**
     * The code card's title and caption depend on whether the card belongs to the signed-in user.
     */
    private TextView qrcord_title;
    private TextView qrcord_content;
    private CircleImageView qrcode_userphoto;
    private RelativeLayout qrcode_layout;

    /**
     * These views make up share_qr_layout, the region turned into a bitmap for saving and sharing.
     */
    private TextView share_user_name;
    private ImageView shared_qrcode;
    private CircleImageView share_qrcode_userphoto;
    private RelativeLayout share_qr_layout;

    private ShareAction shareAction;//分享action
    private IWXAPI iwxapi;

    /**
     * Rebuilt on every shareQRCode call, so it only ever holds the most recent snapshot.
     */
    private UMImage umImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_self_qrcode);
        iwxapi = App.getInstance().iwxapi;
        // When no user is passed in, a UserInfo is rebuilt from the stored id, nickname, avatar
        // and gender, so the card then shows the signed-in user.
        userInfo = (UserInfo)getIntent().getSerializableExtra("user_info");
        if(userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setGuid(getStringFromSp("user_id"));
            userInfo.setNickname(getStringFromSp("nickname"));
            userInfo.setAvatar(getStringFromSp("avatar"));
            userInfo.setGender(getIntFromSp("gender"));
        }
        initView();
        generateZxing();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        user_photo_bg = findViewById(R.id.user_photo_bg);
        user_photo = findViewById(R.id.user_photo);
        user_name = findViewById(R.id.user_name);
        qrcode_image = findViewById(R.id.qrcode_image);

        qrcord_title = findViewById(R.id.qrcord_title);
        qrcord_content = findViewById(R.id.qrcord_content);
        qrcode_userphoto = findViewById(R.id.qrcode_userphoto);
        qrcode_layout = findViewById(R.id.qrcode_layout);

        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.save_qrcode).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);

        String name = "我";
        // The card counts as the viewer's own when its guid equals the stored user_id; the label
        // is then "我", and otherwise "Ta".
        if(userInfo.getGuid().equals(getStringFromSp("user_id"))) {
            name = "我";
            qrcord_title.setText("我的二维码");
        }else {
            name = "Ta";
            qrcord_title.setText("Ta的二维码");
            int sex = userInfo.getGender();
        }
        // The chosen label is substituted into the qrcode_tips string resource to form the
        // caption.
        String content = String.format(getString(R.string.qrcode_tips),name);
        qrcord_content.setText(content);

        share_user_name = findViewById(R.id.share_user_name);
        shared_qrcode = findViewById(R.id.shared_qrcode);
        share_qrcode_userphoto = findViewById(R.id.share_qrcode_userphoto);
        share_qr_layout = findViewById(R.id.share_qr_layout);

        // Gender 1 picks the male background and 2 the female one; any other value, including an
        // unset 0, falls back to the default.
        if (userInfo.getGender() == 1) {
            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if(userInfo.getGender() == 2) {
            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else {
            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }
        // The loaded avatar goes to all three circle views, so the header, the on-screen card and
        // the share snapshot match; the error callback does nothing, leaving those views as
        // GlideHelp set them.
        GlideHelp.loadImageAsBitmap(this, userInfo.getAvatar(), R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                user_photo.setImageBitmap(bitmap);
                qrcode_userphoto.setImageBitmap(bitmap);
                share_qrcode_userphoto.setImageBitmap(bitmap);
            }
            @Override
            public void error(String msg) {
            }
        });
        // The same name expression feeds both labels; the share copy is prefixed with "@".
        user_name.setText(TextUtils.nullStrToStr(userInfo.getNickname(), userInfo.getUsername()));
        share_user_name.setText("@"+TextUtils.nullStrToStr(userInfo.getNickname(), userInfo.getUsername()));
    }

    private void generateZxing(){
        // The encoded content is a fixed prefix plus the guid; for example, guid "42" gives
        // "Hong/user/userid=42".
        String url = "Hong/user/userid="+userInfo.getGuid();
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Both encodes share one try block, so if the first throws, neither image is set.
        try {
            // 参数分别为: 内容, 编码类型, 生成图片宽度, 生成图片高度
            BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, DensityUtil.dip2px(180), DensityUtil.dip2px(180));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // 使用 bitMatrix 生成 bitmap
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrcode_image.setImageBitmap(bitmap);

            // A second, larger 280dp code is drawn for the share layout instead of scaling the
            // 180dp bitmap.
            BitMatrix bitMatrixShare = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, DensityUtil.dip2px(280), DensityUtil.dip2px(280));
            BarcodeEncoder barcodeEncoderShare = new BarcodeEncoder();
            // 使用 bitMatrixShare 生成 bitmapShare
            Bitmap bitmapShare = barcodeEncoderShare.createBitmap(bitMatrixShare);
            shared_qrcode.setImageBitmap(bitmapShare);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Each share button maps to one SHARE_MEDIA target; the save button writes the snapshot to
        // storage instead.
        switch (view.getId()) {
            case R.id.save_qrcode:
                saveImageToSdcard();
                break;
            case R.id.share_qq:
                shareQRCode(SHARE_MEDIA.QQ);
                break;
            case R.id.share_wechat:
                shareQRCode(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wechat_friends:
                shareQRCode(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_sina:
                shareQRCode(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    //打开扫一扫
    private void startQRcode() {
        // Camera permission is checked before storage; each missing permission triggers a request
        // and a return, so the scanner opens only on a later call once both are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_PERM_CAMERA);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERM_EXTERNAL_STORAGE);
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("user_info", userInfo);
        // The scan result comes back through onActivityResult under REQ_QR_CODE.
        startActivityForResult(intent, REQ_QR_CODE);
    }

    public void saveImageToSdcard(){
        // The drawing cache must be enabled and built before getDrawingCache returns the rendered
        // layout.
        share_qr_layout.setDrawingCacheEnabled(true);
        share_qr_layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(share_qr_layout.getDrawingCache());
        savePicture(bitmap);
        share_qr_layout.setDrawingCacheEnabled(false);
    }

    private void shareQRCode(SHARE_MEDIA share_media){
        shareAction = new ShareAction(this);
        share_qr_layout.setDrawingCacheEnabled(true);
        share_qr_layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(share_qr_layout.getDrawingCache());
        // Unlike saveImageToSdcard, the cache is turned off here right after the bitmap is taken
        // and before it is compressed.
        share_qr_layout.setDrawingCacheEnabled(false);

        // The full image and its thumbnail both come from BitmapUtils.compressImage on the same
        // snapshot, with arguments 2048 and 10.
        umImage = new UMImage(this, BitmapUtils.compressImage(bitmap, 2048L));
        umImage.setThumb(new UMImage(this,BitmapUtils.compressImage(bitmap, 10L)));
        umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

        // Results arrive at shareListener, which reports success, cancellation or a
        // platform-specific error.
        shareAction.withMedia(umImage).setPlatform(share_media).setCallback(shareListener).share();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The loading dialog is dismissed 3000 ms after the share starts, so it closes even if
            // no result or cancel callback follows.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dismissLoadingDialog();
                }
            }, 3000);
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
            dismissLoadingDialog();
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtil.i(throwable.getMessage());
            // Errors are sorted by platform name: for the two WeChat targets the installed check
            // comes from iwxapi, and for QQ a message containing "2008" gets the not-installed
            // toast. Other platforms only get the log line.
            if("WEIXIN".equals(share_media.name()) || "WEIXIN_CIRCLE".equals(share_media.name())) {
                if(!iwxapi.isWXAppInstalled()) {
                    showToast("未安装微信客户端，请安装后再尝试");
                }else {
                    showToast("失败" + throwable.getMessage());
                }
            }else if("QQ".equals(share_media.name())){
                if(throwable.getMessage().contains("2008")) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored before the request code is examined.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_QR_CODE:
                // The scanner returns its decoded text in the "qr_scan_result" extra.
                String result = data.getExtras().getString("qr_scan_result");
                break;
            default:
                break;
        }

    }

    public void savePicture(Bitmap bm){
        //判断是否有这个路径
        File appDir = new File(Environment.getExternalStorageDirectory(), "Hong");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        //定义文件的名称
        String fileName = "save_"+System.currentTimeMillis() + ".jpg";
        //创建文件
        File file = new File(appDir, fileName);

        // Try-with-resources closes the stream on both success and failure; quality 100 keeps JPEG
        // loss to a minimum.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            showToast("二维码保存成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("二维码保存失败，请重试");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("二维码保存失败，请重试");
        }

        // 通知图库更新
        Intent scannerIntent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath())));
        sendBroadcast(scannerIntent);
    }
}

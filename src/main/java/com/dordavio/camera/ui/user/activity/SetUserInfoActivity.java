/*
 * Edit screen for the signed-in user's nickname, gender, avatar and introduction, prefilled from
 * values read with getStringFromSp and getIntFromSp. Save runs updateUserInfo, which checks the
 * nickname, uploads a newly picked avatar first when photoInfo is set, and then calls
 * updateUserInfoRequest. Only after the server accepts it are the stored values overwritten and
 * the screen closed with RESULT_OK. Avatar picking goes through a storage permission request and
 * an external photo selector whose result arrives in onActivityResult and fills photoInfo. The
 * selector's static MAX_PHOTO_SUM is set to 1 for the pick and set to 100 in onDestroy.
 */
package com.dordavio.camera.ui.user.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talretix.photoselector.activity.PhotoSelectorActivity;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.models.PhotoSelectorSetting;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.imageload.ImageUpload;
import com.dordavio.camera.net.request.user.UpdateUserInfoRequest;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.user.dialog.GenderCheckDialog;
import com.dordavio.camera.ui.user.dialog.UpdateUserPhotoDialog;
import com.dordavio.camera.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SetUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * user_name is a label for the masked bound phone number and is never sent.
     */
    private TextView user_gender, user_name;

    private EditText user_nick;

    private CircleImageView user_photo;

    private LinearLayout user_photo_bg; // 背景图片切换

    private EditText user_content; // 自我简介

    /**
     * Gender code: 1 and 2 pick the male and female backgrounds and labels, any other value the
     * default. The dialog changes it in memory; it is sent as a string and stored only after a
     * successful save.
     */
    private int userGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_info);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {

        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        // The shared title bar's right text is reused as the save button.
        TextView user_save_text = findViewById(R.id.title_right_text);

        user_save_text.setText("\u4fdd\u5b58");

        user_save_text.setVisibility(View.VISIBLE);

        user_save_text.setOnClickListener(this);

        user_photo = findViewById(R.id.user_photo);

        user_photo.setOnClickListener(this);

        user_nick = findViewById(R.id.user_nick);

        user_gender = findViewById(R.id.user_gender);

        user_name = findViewById(R.id.user_name);

        user_gender.setOnClickListener(this);

        user_photo_bg = findViewById(R.id.user_photo_bg);

        user_content = findViewById(R.id.user_content); // 自我简介

        // 填写用户信息

        user_content.setText(getStringFromSp("introduction"));

        // Enter key events return true, which consumes them; editor actions without a key event
        // return false and keep their default handling.
        user_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // 避免换行
                if (keyEvent == null) {
                    return false;
                }

                return keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        user_nick.setText(getStringFromSp("nickname"));

        // Puts the cursor after the prefilled nickname.
        user_nick.setSelection(user_nick.getText().length());

        userGender = getIntFromSp("gender");

        // Same code-to-display mapping as in checkedGender below, so a change to one needs the
        // same change in the other.
        if (userGender == 1) {

            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);

            user_gender.setText("\u7537");

        } else if (userGender == 2) {

            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);

            user_gender.setText("\u5973");

        } else {

            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);

            user_gender.setText("");
        }


        // Loads the stored avatar URL; on error it shows the placeholder, then downloads the file
        // and shows it from its local path.
        GlideHelp.loadImageAsBitmap(this, getStringFromSp("avatar"), R.mipmap.circle_cover_create_icon, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                user_photo.setImageBitmap(bitmap);
            }

            @Override
            public void error(String errorMsg) {

                user_photo.setImageResource(R.mipmap.circle_cover_create_icon);

                dowloadImageToShow(getStringFromSp("avatar"), user_photo);

            }
        });

        // Masks the value by keeping the first 3 characters and everything from index 7 onward,
        // with "xxxx" in between; an 11-character value becomes 3 + 4 + 4 characters. Values of 8
        // characters or fewer show the label alone.
        if (getStringFromSp("username").length() > 8) {

            String userName = getStringFromSp("username");

            String userName_new = userName.substring(0, 3) + "xxxx" + userName.substring(7);

            user_name.setText("\u7ed1\u5b9a\u624b\u673a\u53f7\uff1a" + userName_new);

        } else {

            user_name.setText("\u7ed1\u5b9a\u624b\u673a\u53f7\uff1a");

        }
    }

    // 下载图片，在下载完成后显示
    private void dowloadImageToShow(final String image, final ImageView checked_image) {

        // 下载文件
        ImageDownloadUtils.downLoadFile(image, new ImageDownloadUtils.IDownloadCallback() {
            @Override
            public void onSuccess(String path) {

                // Memory cache is skipped and the image is fitted to the view without animation.
                RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true).priority(Priority.NORMAL).fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

                // The download finishes later, and Glide refuses to start a load for a destroyed
                // activity, so this returns first.
                if (SetUserInfoActivity.this.isDestroyed()) { // 判断是否结束了

                    return;
                }

                Glide.with(SetUserInfoActivity.this)
                        .asBitmap()
                        .load(path)
                        .apply(requestOptions)
                        .into(checked_image);

                // The view shows the downloaded local file, so the remote URL is kept in a tag
                // under the checked_image id.
                checked_image.setTag(R.id.checked_image, image); // 把原始地址保存

            }

            @Override
            public void onFail() {

            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.title_right_text:

                // 保存,把用户信息上传至服务器

                updateUserInfo();

                break;

            case R.id.user_photo:

                // 修改用户头像
                updateUserPhoto();

                break;

            // The dialog gets the current code to preselect and reports the chosen one; until save
            // succeeds only the in-memory code and the display change.
            case R.id.user_gender:

                // 选择性别
                new GenderCheckDialog(this, userGender, new GenderCheckDialog.ICheckGenderCallback() {
                    @Override
                    public void checkedGender(int gender) {

                        //设置性别
                        userGender = gender;

                        if (userGender == 1) {

                            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);

                            user_gender.setText("\u7537");

                        } else if (userGender == 2) {

                            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);

                            user_gender.setText("\u5973");

                        } else {

                            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);

                            user_gender.setText("");
                        }
                    }
                }).show();

                break;

        }

    }

    public void updateUserInfo() {

        final String userNick = user_nick.getText().toString().trim();

        // Empty is checked before length so it gets its own message; the trimmed nickname must
        // then be 2 to 12 characters, so "A" and a 13-character name are both rejected.
        if (userNick.isEmpty()) {

            showToast("\u7528\u6237\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");

            return;
        }

        if (userNick.length() < 2 || userNick.length() > 12) {

            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u6635\u79f0");

            return;
        }


        // 上传用户信息
        showLoadingDialog();

        // photoInfo is set only after a photo was picked in onActivityResult; in that case the
        // upload goes first and its returned URL replaces the stored avatar in the request.
        if (photoInfo != null) {

            // 上传头像
            ImageUpload.getInstance().uploadImage(photoInfo, "avatar", new ImageUpload.ImageUpLoadCallback() {
                @Override
                public void onPrecess(long byteOffset, long byteCount) {
                }

                @Override
                public void onSuccess(String imageUrl) {

                    // 上传用户信息 (on the main thread: the upload reports on its own, the request shows a dialog)
                    runOnUiThread(() -> updateUserInfoRequest(userNick, imageUrl));

                }

                @Override
                public void onFail() {

                    // photoInfo is kept after a failed upload, so the next save tries the upload
                    // again.
                    runOnUiThread(() -> {

                        dismissLoadingDialog();

                        showToast("\u7528\u6237\u5934\u50cf\u4e0a\u4f20\u5931\u8d25");
                    });

                }
            });

        } else {

            // 沿用原有头像
            updateUserInfoRequest(userNick, getStringFromSp("avatar"));
        }

    }

    /**
     * Sends the nickname, the gender code as a string, the avatar URL and the trimmed
     * introduction; the two empty strings fill the request's other fields.
     */
    private void updateUserInfoRequest(final String userNick, final String photo) {

        showLoadingDialog();

        dispatchNetWork(new UpdateUserInfoRequest(
                        userNick,
                        "",
                        String.valueOf(userGender),
                        photo,
                        user_content.getText().toString().trim(),
                        ""
                ),
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {

                        dismissLoadingDialog();

                        showToast("\u7f16\u8f91\u7528\u6237\u6210\u529f");

                        // 延迟一秒后更新本地保存的用户信息并关闭页面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // These stored values are what initView reads next time. The
                                // introduction is read from the box again at this point rather
                                // than taken from the sent value.
                                saveToSp("nickname", userNick);
                                saveToSp("avatar", photo);
                                saveToSp("introduction", user_content.getText().toString().trim());
                                // Stored as an int, matching the getIntFromSp read in initView.
                                saveToSp("gender", userGender);

                                setResult(RESULT_OK);
                                finish();

                            }
                        }, 1000);

                    }

                    @Override
                    public void onFail(int errorno, String strMsg) {

                        // On failure the screen and all edits stay, so the user can save again.
                        dismissLoadingDialog();

                    }

                });
    }

    /**
     * The dialog sends a camera choice to camera() and a gallery choice to select().
     */
    private void updateUserPhoto() {
        new UpdateUserPhotoDialog(this, new UpdateUserPhotoDialog.OnUserCheckedMode() {
            @Override
            public void onCamera() {
                camera();
            }

            @Override
            public void onCheck() {
                select();
            }
        }).show();
    }

    /**
     * REQUEST_SELECT_PHOTO is passed to startActivityForResult and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_PHOTO = 2;
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    /**
     * Null until a photo is picked; when set it holds the local file path, and its presence makes
     * updateUserInfo upload first.
     */
    private AlbumPhotoInfo photoInfo;

    /**
     * Asks for storage read permission, with a rationale shown if it is refused, and opens the
     * photo selector once it is granted.
     */
    private void select() {

        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setRationalMessage("\u83b7\u53d6\u56fe\u7247\u9700\u8981\u83b7\u53d6\u4f60\u7684\u5b58\u50a8\u6743\u9650")
                        .setRationalBtn("\u53bb\u8bbe\u7f6e")
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {

                        ArrayList<String> lastModifiedList = new ArrayList<>();

                        // Static limit shared with every selector use, set to 1 so only one photo
                        // can be picked; onDestroy sets it to 100.
                        PhotoSelectorSetting.MAX_PHOTO_SUM = 1;

                        Intent photoPickerIntent = new Intent(SetUserInfoActivity.this, PhotoSelectorActivity.class);

                        // Passes an empty list under the same key that onActivityResult reads the
                        // picked photos from.
                        photoPickerIntent.putExtra("last_modified_list", lastModifiedList);

                        photoPickerIntent.putExtra("checked_photo", true);

                        startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO);

                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_SELECT_PHOTO) {

                // Only the first picked entry is used; a missing or empty list leaves the current
                // avatar and photoInfo unchanged.
                ArrayList<CheckedPhotoInfo> checkedPhotoInfos = (ArrayList<CheckedPhotoInfo>) data.getSerializableExtra("last_modified_list");

                if (checkedPhotoInfos == null || checkedPhotoInfos.isEmpty()) {

                    return;
                }

                // Shows the picked file at once; the upload is put off until the user saves.
                GlideHelp.showSdcardImage(this,
                        checkedPhotoInfos.get(0).getPath(),
                        user_photo,
                        R.mipmap.circle_cover_create_icon,
                        R.mipmap.circle_cover_create_icon);

                // IMAGE_RES_SDCARD marks the photo as a local file, and its path is what
                // ImageUpload is given.
                photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                photoInfo.setPhotoSdPath(checkedPhotoInfos.get(0).getPath());
            }

        }

    }

    private void camera() {

        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sets the selector's static photo limit to 100 when this screen is destroyed, after the
        // pick above set it to 1.
        PhotoSelectorSetting.MAX_PHOTO_SUM = 100;
    }

}

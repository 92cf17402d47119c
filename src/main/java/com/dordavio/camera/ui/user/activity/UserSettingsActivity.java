/*
 * Shows the logged-in user's profile (avatar, nickname, gender, introduction, profession) from
 * shared-preference values and lets each field be edited. Row taps first check the login flag and
 * then open an editor screen, a gender dialog, a profession search or an avatar picker. Results
 * come back through onActivityResult or through callbacks and end in updateUserInfoRequest. That
 * method sends all five fields at once, taking the unchanged ones from preferences, and writes
 * them back only when the server reports success. A new avatar is uploaded first through
 * ImageUpload, and the path that call returns is what gets sent.
 */
package com.dordavio.camera.ui.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dordavio.camera.net.imageload.ImageUpload;
import com.dordavio.camera.net.request.user.UpdateUserInfoRequest;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.user.dialog.GenderCheckDialog;
import com.dordavio.camera.ui.user.dialog.UpdateUserPhotoDialog;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.video.CameraActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class UserSettingsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout user_photo_bg;
    private CircleImageView user_photo;
    private TextView nick_name, gender, content,mTvProfession;
    private LinearLayout user_photo_gender;
    /**
     * Holds the avatar most recently taken with the camera or picked from the gallery, as a local
     * SD-card path; updateUserInfo uploads it.
     */
    private AlbumPhotoInfo photoInfo;
    private int type;
    /**
     * Request codes keep the results apart in onActivityResult; REQUEST_UPDATE serves both the
     * nickname and the introduction editor, since both results are handled by re-reading
     * preferences.
     */
    private static final int REQUEST_UPDATE = 0x01;
    private static final int REQUEST_PROFESSION = 0x02;
    private static final int REQUEST_SELECT_PHOTO = 0x03;
    private static final int REQUEST_LOGIN = 0x04;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        // initView must run first, because setUserInfoView writes into the views it looks up.
        initView();
        setUserInfoView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        user_photo_bg = (LinearLayout) findViewById(R.id.user_photo_bg);
        user_photo = (CircleImageView) findViewById(R.id.user_photo);
        nick_name = (TextView) findViewById(R.id.nick_name);
        gender = (TextView) findViewById(R.id.gender);
        content = (TextView) findViewById(R.id.content);
        mTvProfession = (TextView) findViewById(R.id.profession);
        user_photo_gender = (LinearLayout) findViewById(R.id.user_photo_gender);
        findViewById(R.id.nick_name_layout).setOnClickListener(this);
        findViewById(R.id.gender_layout).setOnClickListener(this);
        findViewById(R.id.content_layout).setOnClickListener(this);
        findViewById(R.id.profession_layout).setOnClickListener(this);
        user_photo_bg.setOnClickListener(this);
    }

    public void setUserInfoView() {
        // When the login flag is false nothing is filled in, and the views keep their layout
        // defaults.
        if (getBooleanFromSp("is_login")) {
            // Gender code 1 means male and 2 means female; any other stored value gets the default
            // background and empty text.
            if (getIntFromSp("gender") == 1) {
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_male_bg);
                gender.setText("男");
            } else if (getIntFromSp("gender") == 2) {
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_female_bg);
                gender.setText("女");
            } else {
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_default_bg);
                gender.setText("");
            }
            // The same no-photo icon is passed for both drawable arguments of the avatar load.
            GlideHelp.downloadImage(UserSettingsActivity.this,
                    getStringFromSp("avatar"),
                    user_photo,
                    R.mipmap.home_user_login_nophoto_icon,
                    R.mipmap.home_user_login_nophoto_icon);

            nick_name.setText(getStringFromSp("nickname"));
            content.setText(getStringFromSp("introduction"));
            mTvProfession.setText(getStringFromSp("profession"));
        }
    }

    @Override
    public void onClick(View view) {
        // Every row needs a login; without one the login screen opens and the tap does nothing
        // else.
        if (!getBooleanFromSp("is_login")) {
            IntentUtil.startLoginActivity(this);
            return;
        }
        switch (view.getId()) {
            case R.id.nick_name_layout:
                Intent intent = new Intent(UserSettingsActivity.this, UpdateUserInfoActivity.class);
                intent.putExtra(UpdateUserInfoActivity.PARMA_RES_INDEX, UpdateUserInfoActivity.RES_UPDATE_NICK);
                startActivityForResult(intent, REQUEST_UPDATE);
                break;
            case R.id.gender_layout:
                // The dialog starts on the stored gender code.
                new GenderCheckDialog(UserSettingsActivity.this, getIntFromSp("gender"), new GenderCheckDialog.ICheckGenderCallback() {
                    @Override
                    public void checkedGender(int g) {
                        // The display changes at once, before the server answers; if the request
                        // fails, onFail calls setUserInfoView, which puts the stored gender back.
                        if (g == 1) {
                            user_photo_gender.setBackgroundResource(R.mipmap.user_photo_male_bg);
                            gender.setText("男");
                        } else if (g == 2) {
                            user_photo_gender.setBackgroundResource(R.mipmap.user_photo_female_bg);
                            gender.setText("女");
                        } else {
                            user_photo_gender.setBackgroundResource(R.mipmap.user_photo_default_bg);
                            gender.setText("");
                        }
                        showLoadingDialog();
                        // Only the gender is new here; the other four values are the stored ones,
                        // so the avatar sent is the saved remote path.
                        updateUserInfoRequest(g, getStringFromSp("introduction"),
                                getStringFromSp("nickname"),
                                getStringFromSp("avatar"),
                                getStringFromSp("profession"));
                    }
                }).show();
                break;
            case R.id.content_layout:
                Intent intent1 = new Intent(UserSettingsActivity.this, UpdateUserInfoActivity.class);
                intent1.putExtra(UpdateUserInfoActivity.PARMA_RES_INDEX, UpdateUserInfoActivity.RES_UPDATE_CONTENT);
                startActivityForResult(intent1, REQUEST_UPDATE);
                break;
            case R.id.profession_layout:
                Intent intent2 = new Intent(UserSettingsActivity.this, SearchProfessionActivity.class);
                // The chosen profession comes back through onActivityResult under
                // REQUEST_PROFESSION.
                startActivityForResult(intent2,REQUEST_PROFESSION);
                break;
            case R.id.user_photo_bg:
                updateUserPhoto();
                break;
        }
    }

    private void updateUserPhoto() {
        new UpdateUserPhotoDialog(UserSettingsActivity.this, new UpdateUserPhotoDialog.OnUserCheckedMode() {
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

    private void camera() {
        Acp.getInstance(UserSettingsActivity.this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                // This static flag stays true while the camera screen is open, and both callbacks
                // below set it back to false.
                UmPushMessageHandler.isCannotShowTips=true;
                Intent intent = new Intent(UserSettingsActivity.this, CameraActivity.class);
                intent.putExtra("camera_type", 257);

                // The camera result arrives through this static callback, not through
                // onActivityResult, which is why the screen is opened with plain startActivity.
                // The data's toString() is used as a local file path.
                CameraActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        GlideHelp.showSdcardImage(UserSettingsActivity.this,
                                data.toString(),
                                user_photo,
                                R.mipmap.circle_cover_create_icon,R.mipmap.circle_cover_create_icon);

                        // The taken picture is shown from the local file right away, then stored
                        // in photoInfo for uploading.
                        photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                        photoInfo.setPhotoSdPath(data.toString());
                        updateUserInfo();
                        UmPushMessageHandler.isCannotShowTips=false;
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        UmPushMessageHandler.isCannotShowTips=false;
                        showToast(errMsg);
                    }
                };
                startActivity(intent);
            }
            @Override
            public void onDenied(List<String> permissions) { }
        });
    }

    private void select() {
        Acp.getInstance(UserSettingsActivity.this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .setRationalMessage("获取图片需要获取你的存储权限")
                .setRationalBtn("去设置")
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                ArrayList<AlbumPhotoInfo> infos = new ArrayList<>();
                // MAX_PHOTO_SUM is a static setting, so the selector allows one photo here and
                // keeps that limit until something else changes it.
                PhotoSelectorSetting.MAX_PHOTO_SUM = 1;
                Intent intent = new Intent(UserSettingsActivity.this, PhotoSelectorActivity.class);
                // An empty list is passed as the current selection; the picked photos come back
                // under the same extra key.
                intent.putExtra("last_modified_list", infos);
                intent.putExtra("checked_photo", true);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI before the result code is checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results end here for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_UPDATE:
                // Nothing is read from the intent; the view is simply redrawn from preferences.
                setUserInfoView();
                break;
            case REQUEST_PROFESSION:
                // A null intent skips the update. The label maps a null profession to an empty
                // string, but the raw value is what gets sent and, on success, saved.
                if(data!=null){
                    String profession = data.getStringExtra("user_profession");
                    mTvProfession.setText(TextUtils.nullStrToStr(profession,""));
                    showLoadingDialog();
                    updateUserInfoRequest(getIntFromSp("gender"),
                            getStringFromSp("introduction"),
                            getStringFromSp("nickname"),
                            getStringFromSp("avatar"),
                            profession
                    );
                }
                break;
            case REQUEST_SELECT_PHOTO:
                // Only the first selected photo is used; an empty or missing list leaves the
                // avatar unchanged.
                ArrayList<CheckedPhotoInfo> selectPhotos = (ArrayList<CheckedPhotoInfo>) data.getSerializableExtra("last_modified_list");
                if (selectPhotos == null || selectPhotos.isEmpty()) {
                    return;
                }
                GlideHelp.showSdcardImage(UserSettingsActivity.this,
                        selectPhotos.get(0).getPath(), user_photo,
                        R.mipmap.circle_cover_create_icon,R.mipmap.circle_cover_create_icon);
                photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                photoInfo.setPhotoSdPath(selectPhotos.get(0).getPath());
                updateUserInfo();
                break;
            case REQUEST_LOGIN:
                setUserInfoView();
                break;
        }
    }

    /**
     * Shows the loading dialog and uploads photoInfo under the "avatar" key; updateUserInfoRequest
     * dismisses the dialog once the profile request finishes.
     */
    private void updateUserInfo() {
        showLoadingDialog();
        if (photoInfo != null) {
            ImageUpload.getInstance().uploadImage(photoInfo, "avatar", new ImageUpload.ImageUpLoadCallback() {
                @Override
                public void onSuccess(String photo) {
                    // The path returned by the upload replaces the stored avatar in the request,
                    // so preferences hold the remote path only after the profile update succeeds.
                    updateUserInfoRequest(
                            getIntFromSp("gender"),
                            getStringFromSp("introduction"),
                            getStringFromSp("nickname"),
                            photo,
                            getStringFromSp("profession"));
                }

                @Override
                public void onFail() {
                    // The dialog and toast are posted to the main thread because this callback may
                    // run elsewhere; the avatar already shown from the local file is not put back.
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        showToast("用户头像上传失败");
                    });
                }

                @Override
                public void onPrecess(long current, long total) {

                }
            });
        }
    }

    /**
     * The parameter order (gender, introduction, nickname, photo, profession) is not the request
     * constructor's order (nickname, an empty string, gender, photo, introduction, profession), so
     * keep this mapping when changing either one. The gender goes out as text, for example 2
     * becomes "2".
     */
    private void updateUserInfoRequest(final int gender, final String content, final String userNick, final String photo,final String profession) {
        dispatchNetWork(new UpdateUserInfoRequest(
                userNick,
                "",
                String.valueOf(gender),
                photo,
                content,
                profession
        ), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("编辑用户成功");
                // Preferences are updated only after the server accepts the change, so they always
                // hold the last confirmed values.
                saveToSp("nickname", userNick);
                saveToSp("avatar", photo);
                saveToSp("introduction", content);
                saveToSp("gender", gender);
                saveToSp("profession",profession);
                SharedPreferenceUtil.clearCachedSp();
            }

            @Override
            public void onFail(int code, String message) {
                dismissLoadingDialog();
                showToast(Response.getNetTips(code));
                // Redrawing from preferences undoes the changes shown early: the gender text and
                // background, the profession label and the locally shown avatar.
                setUserInfoView();
            }
        });
    }
}

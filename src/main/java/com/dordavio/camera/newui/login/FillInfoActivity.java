/*
 * Walks a new user through a five-step profile form (avatar, nickname, gender, profession,
 * optional introduction) and then saves it to the server. The field mCurrentStep holds the current
 * step, and switchStep shows or hides widgets for it. Each finished step, whether from an editor
 * callback, a dialog callback, the camera callback or onActivityResult, increments the field and
 * calls switchStep again. If the intent carries a "map" extra with avatar, nickname and gender,
 * the form starts at step 4. The done button either sends the profile at once or uploads the
 * chosen photo first, then posts login events on the RxBus.
 */
package com.dordavio.camera.newui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.talretix.photoselector.activity.PhotoSelectorActivity;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.models.PhotoSelectorSetting;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.net.imageload.ImageUpload;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.UserReq;
import com.dordavio.camera.newui.FloatEditorActivity;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.rx.event.LoginEvent;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.user.dialog.SearchProfessDialog;
import com.dordavio.camera.ui.user.dialog.UpdateUserPhotoDialog;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.video.CameraActivity;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新用户完善个人资料
 */
public class FillInfoActivity extends BaseActivity implements RxView.OnClickAction<View> {

    /**
     * Request code that links startActivityForResult in select() to the check in onActivityResult.
     */
    private final int REQUEST_SELECT_PHOTO = 291;

    /**
     * 完善个人资料，总步骤
     */
    private final int MAX_STEP = 5;
    /**
     * 保密
     */
    private final int GENDER_UNKNOWN = 0;
    /**
     * 男性
     */
    private final int GENDER_MALE = 1;
    /**
     * 女性
     */
    private final int GENDER_FEMALE = 2;

    /**
     * 步骤1，设置头像
     * 步骤2，设置昵称
     * 步骤3，设置性别
     * 步骤4，添加职业标签
     * 步骤5，添加个人简介，非必填
     */
    private AppCompatTextView mTextCurrentStep;

    /**
     * 步骤1，设置头像标题
     */
    private AppCompatTextView mSetAvatarHint;
    /**
     * 步骤1，设置头像
     */
    private AppCompatImageView mAvatar;

    /**
     * 步骤2，设置昵称
     */
    private AppCompatTextView mBtnSetNickName;
    private AppCompatTextView mTextNickName;

    /**
     * 步骤3，设置性别
     */
    private Group mGenderGroup;
    private AppCompatTextView mBtnMale;
    private AppCompatTextView mBtnFemale;

    /**
     * 步骤4，设置职业
     */
    private AppCompatTextView mBtnSetProfession;
    private AppCompatTextView mTextProfession;

    /**
     * 步骤5，设置个人简介
     */
    private AppCompatTextView mBtnSetProfile;
    private AppCompatTextView mTextProfile;

    /**
     * 完成信息填写
     */
    private AppCompatTextView mBtnDone;

    private String mAvatarUrl;

    private String mNickName;

    /**
     * Stays -1 until a gender button is pressed or the prefilled map sets it.
     */
    private int mGender = -1;

    private String mProfession;

    private String mProfile;

    /**
     * 默认是第一步
     */
    private int mCurrentStep = 1;

    /**
     * 用户拍摄或选择的头像
     */
    private AlbumPhotoInfo mPhotoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishTransitionType(TransitionType.PUSH_BOTTOM);
        setContentView(R.layout.fill_info_activity);
        initView();
    }

    private void initView() {
        mTextCurrentStep = findViewById(R.id.text_current_step);
        mSetAvatarHint = findViewById(R.id.set_avatar_hint);
        mBtnSetNickName = findViewById(R.id.set_nick_name);
        mTextNickName = findViewById(R.id.text_nick_name);
        mAvatar = findViewById(R.id.avatar);
        mGenderGroup = findViewById(R.id.gender_group);
        mBtnMale = findViewById(R.id.btn_male);
        mBtnFemale = findViewById(R.id.btn_female);
        mBtnSetProfession = findViewById(R.id.set_profession);
        mTextProfession = findViewById(R.id.text_profession);
        mBtnSetProfile = findViewById(R.id.set_profile);
        mTextProfile = findViewById(R.id.text_profile);
        mBtnDone = findViewById(R.id.btn_done);

        // The nickname text view is also clickable, so the nickname can be edited again after its
        // step without moving the step on.
        RxView.setOnClickListeners(this, mAvatar, mBtnSetNickName, mBtnMale, mBtnFemale,
                mBtnSetProfession, mBtnSetProfile, mBtnDone, mTextNickName);

        // 已带入头像、昵称和性别时，直接跳到职业设置
        if (getIntent().getSerializableExtra("map") instanceof Map) {
            Map map = (Map) getIntent().getSerializableExtra("map");
            String sex = (String) map.get("type");
            mNickName = (String) map.get("index");
            mAvatarUrl = (String) map.get("id");
            // mAvatarUrl is non-blank here, so the done button later skips the upload and calls
            // updateUserInfoRequest directly.
            mGender = StringUtils.equals(sex, "男") ? GENDER_MALE : StringUtils.equals(sex, "女") ? GENDER_FEMALE : GENDER_UNKNOWN;
            ImageLoader.loadAvatar(mAvatarUrl, mAvatar);
            mTextNickName.setText(mNickName);
            mAvatar.setClickable(false);
            mSetAvatarHint.setVisibility(View.GONE);
            mBtnSetNickName.setVisibility(View.GONE);
            mTextNickName.setVisibility(View.VISIBLE);
            switchStep(4);
        } else switchStep(1);

    }

    /**
     * Clamps the step to 1..MAX_STEP. For example, submitting the introduction at step 5 passes 6,
     * which is stored as 5, so case 5 runs again. Each case only reveals the widgets for its own
     * step and hides those of the step before. Going backwards does not restore earlier widgets.
     */
    private void switchStep(int step) {
        if (step < 1) mCurrentStep = 1;
        else if (step > MAX_STEP) mCurrentStep = MAX_STEP;
        else mCurrentStep = step;

        // The current_step string resource receives the step number and the total, for example 3
        // and 5.
        mTextCurrentStep.setText(getString(R.string.current_step, mCurrentStep, MAX_STEP));

        switch (mCurrentStep) {
            case 1:
                break;
            case 2:
                mAvatar.setClickable(false);
                mSetAvatarHint.setVisibility(View.GONE);
                mBtnSetNickName.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTextNickName.setText(mNickName);
                mTextNickName.setVisibility(View.VISIBLE);
                mBtnSetNickName.setVisibility(View.GONE);
                mGenderGroup.setVisibility(View.VISIBLE);
                // mutate() gives each button its own drawable state, so dimming one button's
                // background to alpha 100 does not change other views that share the same
                // drawable. Pressing a button later raises the chosen one to 255.
                mBtnMale.getBackground().mutate().setAlpha(100);
                mBtnFemale.getBackground().mutate().setAlpha(100);
                break;
            case 4:
                mGenderGroup.setVisibility(View.GONE);
                mBtnSetProfession.setVisibility(View.VISIBLE);
                break;
            case 5:
                mBtnSetProfession.setVisibility(View.GONE);
                mTextProfession.setVisibility(View.VISIBLE);
                // mProfession is set by the profession dialog callback just before this step is
                // reached.
                mTextProfession.setText("#" + mProfession);
                mBtnDone.setVisibility(View.VISIBLE);
                // When the step is re-entered after the introduction is saved, the saved text
                // replaces the "set profile" button.
                if (StringUtils.isNotBlank(mProfile)) {
                    mBtnSetProfile.setVisibility(View.GONE);
                    mTextProfile.setText(mProfile);
                    mTextProfile.setVisibility(View.VISIBLE);
                } else {
                    mBtnSetProfile.setVisibility(View.VISIBLE);
                    mTextProfile.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                showDialog();
                break;
            case R.id.set_nick_name:
                showEdit(6, new FloatEditorActivity.SimpleEditorCallback() {
                    @Override
                    public void onSubmit(String value) {
                        mNickName = value;
                        // The pre-increment writes the next step into mCurrentStep before
                        // switchStep reads it.
                        switchStep(++mCurrentStep);
                    }
                });
                break;
            case R.id.text_nick_name:
                showEdit(6, new FloatEditorActivity.SimpleEditorCallback() {
                    @Override
                    public void onSubmit(String value) {
                        mNickName = value;
                        mTextNickName.setText(mNickName);
                    }
                });
                break;
            case R.id.btn_male:
                mGender = GENDER_MALE;
                mBtnMale.getBackground().mutate().setAlpha(255);
                // Both gender buttons are disabled after one press, so the gender cannot be
                // changed and the step cannot advance twice.
                mBtnFemale.setEnabled(false);
                mBtnMale.setEnabled(false);
                switchStep(++mCurrentStep);
                break;
            case R.id.btn_female:
                mGender = GENDER_FEMALE;
                mBtnFemale.getBackground().mutate().setAlpha(255);
                mBtnFemale.setEnabled(false);
                mBtnMale.setEnabled(false);
                switchStep(++mCurrentStep);
                break;
            case R.id.set_profession:
                showSetProfession();
                break;
            case R.id.set_profile:
                // Editor limit of 30 for the introduction, against 6 for the nickname.
                showEdit(30, new FloatEditorActivity.SimpleEditorCallback() {
                    @Override
                    public void onSubmit(String value) {
                        mProfile = value;
                        switchStep(++mCurrentStep);
                    }
                });
                break;
            case R.id.btn_done:
                // A non-blank URL means the avatar is already on the server, which happens on the
                // prefilled path. Otherwise updateUserInfo uploads the local photo first when
                // there is one.
                if (StringUtils.isNotBlank(mAvatarUrl)) updateUserInfoRequest();
                else updateUserInfo();
                break;
            default:
                break;
        }
    }

    private void showEdit(int maxLength, FloatEditorActivity.SimpleEditorCallback callback) {
        // The layout and ids describe the floating editor view, and maxLength becomes the first
        // argument of the input rule.
        FloatEditorActivity.openEditor(this, callback,
                new FloatEditorActivity.EditorHolder(R.layout.view_component_write, R.id.btn_cancel, R.id.btn_done, R.id.edit_text),
                new FloatEditorActivity.InputCheckRule(maxLength, 1));
    }

    private void showSetProfession() {
        SearchProfessDialog dialog = new SearchProfessDialog(this);
        dialog.show();
        // The callback is attached after show(). Each chosen key stores the profession and moves
        // on to step 5.
        dialog.setCallback(searchKey -> {
            mProfession = searchKey;
            switchStep(++mCurrentStep);
        });
    }

    private void showDialog() {
        new UpdateUserPhotoDialog(this, new UpdateUserPhotoDialog.OnUserCheckedMode() {
            @Override
            public void onCheck() {
                select();
            }

            @Override
            public void onCamera() {
                camera();
            }
        }).show();
    }

    private void camera() {
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA)
                .build();

        Acp.getInstance(this).request(options, new AcpListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(FillInfoActivity.this, CameraActivity.class);
                intent.putExtra("camera_type", 257);
                // The result is delivered through a static callback field on CameraActivity, not
                // through onActivityResult, so it must be set before startActivity. The returned
                // data is treated as a file path. Errors and a denied permission are ignored, and
                // the user stays on step 1.
                CameraActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        mPhotoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                        mPhotoInfo.setPhotoSdPath(data.toString());
                        ImageLoader.loadImage(data.toString(), mAvatar, -1);
                        switchStep(++mCurrentStep);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                };
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }

    private void select() {
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .setRationalMessage("获取图片需要获取你的存储权限")
                .setRationalBtn("去设置")
                .build();
        Acp.getInstance(this).request(options, new AcpListener() {
            @Override
            public void onGranted() {
                ArrayList<CheckedPhotoInfo> list = new ArrayList<>();
                // Limits the photo selector to one photo, so only the first entry of the result
                // list is needed.
                PhotoSelectorSetting.MAX_PHOTO_SUM = 1;
                Intent intent = new Intent(FillInfoActivity.this, PhotoSelectorActivity.class);
                intent.putExtra("last_modified_list", list);
                intent.putExtra("checked_photo", true);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }

    public void updateUserInfo() {
        showPageLoad();
        // With no local photo, the request is sent with whatever mAvatarUrl holds.
        if (mPhotoInfo != null && mPhotoInfo.getPhotoSdPath() != null) {
            ImageUpload.getInstance().uploadImage(mPhotoInfo, "avatar", new ImageUpload.ImageUpLoadCallback() {
                @Override
                public void onSuccess(String imageId) {
                    hidePageLoad();
                    // The URL is read from mPhotoInfo, not from the imageId argument.
                    mAvatarUrl = mPhotoInfo.getPhotourl();
                    updateUserInfoRequest();
                }

                @Override
                public void onFail() {
                    // View work for the failure case is posted to the UI thread, and the user
                    // stays on the done step so they can try again.
                    runOnUiThread(() -> {
                        hidePageLoad();
                        ToastUtil.showShortToast("用户头像上传失败");
                    });
                }

                @Override
                public void onPrecess(long bytesWrite, long contentLength) {
                }
            });
        } else {
            updateUserInfoRequest();
        }
    }

    private void updateUserInfoRequest() {
        // nickname, gender, avatar and profession are always sent. introduction is added only when
        // it is non-blank, because step 5 is optional.
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", mNickName);
        map.put("gender", mGender);
        map.put("avatar", mAvatarUrl);
        map.put("profession", mProfession);
        if (StringUtils.isNotBlank(mProfile)) map.put("introduction", mProfile);
        RxHttp.call(this, true, UserReq.Api().updateUserProfile(map), model -> {
            hidePageLoad();
            // On success the activity posts a login-success event and a back-to-main event. It
            // does not finish itself here.
            RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_SUCCESS));
            RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN, true));
        }, (e, code) -> {
            hidePageLoad();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            // A cancelled or failed pick leaves the step unchanged, and so does an empty list.
            ArrayList<CheckedPhotoInfo> list = (ArrayList<CheckedPhotoInfo>) data.getSerializableExtra("last_modified_list");
            if (list != null && !list.isEmpty()) {
                mPhotoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                mPhotoInfo.setPhotoSdPath(list.get(0).getPath());
                ImageLoader.loadImage(list.get(0).getPath(), mAvatar, -1);
                switchStep(++mCurrentStep);
            }
        }
    }
}

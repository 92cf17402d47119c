/*
 * Collects a new user's avatar, nickname, gender and introduction, saves them to the server, and
 * then opens MainActivity. When the res_index extra is 1, the fields are prefilled from the
 * third-party extras. The text watchers, the gender dialog callback and the photo result each run
 * the same check, which enables submit only when all four values are present. On submit, the
 * nickname is validated and a locally picked avatar is uploaded through ImageUpload before
 * UpdateUserInfoRequest is sent. On success the values are stored locally and a tips dialog is
 * shown; dismissing it opens the main screen, and back presses are ignored until then.
 */
package com.dordavio.camera.ui.user.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.circle.view.SketchLengthFilter;
import com.dordavio.camera.ui.user.dialog.GenderCheckDialog;
import com.dordavio.camera.ui.user.dialog.RegisterTipsDialog;
import com.dordavio.camera.ui.user.dialog.UpdateUserPhotoDialog;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 补全用户信息、完善用户信息
 */
public class SuppleUserInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    /**
     * Request code that select() passes to startActivityForResult; onActivityResult handles only
     * this code.
     */
    private static final int REQUEST_SELECT_PHOTO = 2;
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;

    private LinearLayout user_photo_bg;
    private CircleImageView user_photo;
    private EditText nick_name, user_content;
    private TextView check_gender;
    private ImageButton submit_btn;

    /**
     * Gender code sent to the server and given to GenderCheckDialog as the current choice: 1 for
     * 男, 2 for 女, 0 when no gender is set.
     */
    private int userGender;
    /**
     * Read from the res_index extra and -1 when the extra is absent; only the value 1 prefills
     * from the third-party extras.
     */
    private int resIndex;

    private String thirdName, thirdPhoto, thirdGender, thirdUnionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supple_user_info);
        initView();
    }

    private void initView() {
        user_photo_bg = findViewById(R.id.user_photo_bg);
        user_photo = findViewById(R.id.user_photo);
        nick_name = findViewById(R.id.nick_name);
        check_gender = findViewById(R.id.check_gender);
        user_content = findViewById(R.id.user_content);
        submit_btn = findViewById(R.id.submit_btn);
        // Starts disabled because none of the four required values exist yet; the enable checks
        // later turn it on.
        submit_btn.setEnabled(false);
        user_photo_bg.setOnClickListener(this);
        check_gender.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        // Both fields share this activity as their watcher, so editing either one re-runs the
        // submit check in afterTextChanged.
        nick_name.addTextChangedListener(this);
        user_content.addTextChangedListener(this);


        // Android applies filters in array order, so emojiFilter sees the text that
        // SketchLengthFilter has already passed.
        InputFilter[] filters = new InputFilter[]{new SketchLengthFilter(), emojiFilter};
        nick_name.setFilters(filters);

        // Returning true for Enter key events consumes them, so the introduction field's default
        // editor action does not run.
        user_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        Intent intent = getIntent();
        resIndex = intent.getIntExtra("res_index", -1);
        if (resIndex == 1) {
            thirdName = intent.getStringExtra("third_name");
            thirdPhoto = intent.getStringExtra("third_photo");
            thirdUnionid = intent.getStringExtra("third_id");
            thirdGender = intent.getStringExtra("third_gender");

            // The same 7-pixel padding is applied in onActivityResult when a local photo is
            // picked.
            user_photo_bg.setPadding(7, 7, 7, 7);
            // The third-party gender string is matched literally. Any value other than 女 or 男,
            // including null, leaves the gender label empty, which keeps submit disabled until the
            // user picks a gender in the dialog.
            if ("女".equals(thirdGender)) {
                userGender = 2;
                check_gender.setText("女");
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            } else if ("男".equals(thirdGender)) {
                userGender = 1;
                check_gender.setText("男");
            } else {
                //没有性别
                userGender = 0;
                check_gender.setText("");
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }

            GlideHelp.downloadThirdImage(this, thirdPhoto, user_photo, R.mipmap.user_photo_register_icon, R.mipmap.user_photo_register_icon);

            // The third-party photo is stored only as a URL with no sd path, so updateUserInfo
            // skips the upload and sends this URL directly.
            photoInfo = new AlbumPhotoInfo(11);
            photoInfo.setPhotourl(thirdPhoto);

            // A null name becomes an empty string. This setText fires afterTextChanged, but the
            // introduction is still empty here, so the button stays disabled.
            nick_name.setText(TextUtils.nullStrToStr(thirdName, ""));
        }
    }

    /**
     * If the inserted chunk contains any character from the pattern's two ranges, the filter
     * returns "" and shows a toast; returning null keeps the input as typed. For example, pasting
     * a sentence that contains one emoji discards the whole paste, not just the emoji.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = emoji.matcher(source);
            if (matcher.find()) {
                Toast.makeText(SuppleUserInfoActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables submit only when the trimmed nickname, the trimmed introduction and the gender label
     * are all non-empty and photoInfo is set. For example, a nickname of only spaces trims to ""
     * and disables the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String nickname = nick_name.getText().toString().trim();
        String content = user_content.getText().toString().trim();
        String gender = check_gender.getText().toString().trim();
        if (!nickname.isEmpty() && !content.isEmpty() && !gender.isEmpty() && photoInfo != null) {
            submit_btn.setEnabled(true);
        } else {
            submit_btn.setEnabled(false);
        }
    }

    /**
     * Overridden with an empty body, so the back key does nothing and the screen can only be left
     * through a successful submit.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_photo_bg:
                updateUserPhoto();
                break;

            case R.id.check_gender:
                // The dialog starts at the current userGender; the callback maps the result code
                // to the label and background, with 0 or any unknown code clearing both.
                GenderCheckDialog dialog = new GenderCheckDialog(this, userGender, new GenderCheckDialog.ICheckGenderCallback() {
                    @Override
                    public void checkedGender(int resultGender) {
                        userGender = resultGender;
                        if (userGender == 1) {
                            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
                            check_gender.setText("男");
                        } else if (userGender == 2) {
                            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
                            check_gender.setText("女");
                        } else {
                            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
                            check_gender.setText("");
                        }

                        // check_gender has no text watcher, so changing its text does not fire
                        // afterTextChanged; the submit state must be recomputed here.
                        String nickname = nick_name.getText().toString().trim();
                        String content = user_content.getText().toString().trim();
                        String gender = check_gender.getText().toString().trim();
                        if (!nickname.isEmpty() && !content.isEmpty() && !gender.isEmpty() && photoInfo != null) {
                            submit_btn.setEnabled(true);
                        } else {
                            submit_btn.setEnabled(false);
                        }
                    }
                });
                dialog.show();
                break;

            case R.id.submit_btn:
                updateUserInfo();
                break;
        }
    }

    /**
     * Holds the avatar, either as a third-party URL set in initView or as a local sd path set in
     * onActivityResult. It stays null until one of these sets it, which keeps submit disabled.
     */
    private AlbumPhotoInfo photoInfo;

    /**
     * Checks the nickname first and returns with a toast if it is invalid. Otherwise it uploads a
     * local avatar when there is one, and then calls updateUserInfoRequest.
     */
    public void updateUserInfo() {
        String nickname = nick_name.getText().toString().trim();
        if (nickname.isEmpty()) {
            showToast("用户昵称不能为空");
            return;
        }

        // Length is counted on the trimmed string in UTF-16 chars. "a" (1) fails, "ab" (2) passes,
        // and a 13-character name fails.
        if (nickname.length() < 2 || nickname.length() > 12) {
            showToast("请输入正确昵称");
            return;
        }

        showLoadingDialog(false);
        // Only a photo picked in onActivityResult has an sd path, so a third-party avatar goes
        // straight to the request without uploading.
        if (photoInfo != null && photoInfo.getPhotoSdPath() != null) {
            ImageUpload.getInstance().uploadImage(photoInfo, "avatar", new ImageUpload.ImageUpLoadCallback() {
                @Override
                public void onPrecess(long current, long total) {

                }

                @Override
                public void onSuccess(String url) {
                    // the upload reports on its own thread; the request shows a dialog
                    runOnUiThread(() -> updateUserInfoRequest());
                }

                @Override
                public void onFail() {
                    // The failure path also switches to the UI thread to close the loading dialog
                    // and show the toast. The form is kept and the submit button stays enabled, so
                    // the user can tap it again.
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        showToast("用户头像上传失败");
                    });
                }
            });
        } else {
            updateUserInfoRequest();
        }
    }

    /**
     * Reads every value fresh from the views and relies on photoInfo being non-null. The submit
     * button's enable check requires photoInfo, so this holds when the request comes from a submit
     * tap.
     */
    private void updateUserInfoRequest() {
        showLoadingDialog();

        // Gender is sent as its numeric string, for example "2" for 女; two of the parameters are
        // sent as empty strings.
        UpdateUserInfoRequest request = new UpdateUserInfoRequest(nick_name.getText().toString().trim(), "", String.valueOf(userGender),
                photoInfo.getPhotourl(), user_content.getText().toString().trim(), "");
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The loading dialog is closed and the tips dialog shown first; navigation waits
                // until the tips dialog is dismissed. The fields are saved locally here, before
                // that navigation happens.
                dismissLoadingDialog();
                showSuccessTips();

                saveToSp("nickname", nick_name.getText().toString().trim());
                saveToSp("avatar", photoInfo.getPhotourl());
                saveToSp("introduction", user_content.getText().toString().trim());
                saveToSp("gender", userGender);
            }

            @Override
            public void onFail(int code, String reason) {
                // Failure only closes the loading dialog; no message is shown and all entered
                // values are kept.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Dismissing this dialog starts MainActivity and finishes this activity, so going back from
     * the main screen does not return to this form.
     */
    private void showSuccessTips() {
        RegisterTipsDialog dialog = new RegisterTipsDialog(this);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 保存用户信息成功后,跳转到首页
                Intent intent = new Intent(SuppleUserInfoActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void updateUserPhoto() {
        // The dialog's two choices route to camera() or select().
        UpdateUserPhotoDialog dialog = new UpdateUserPhotoDialog(this, new UpdateUserPhotoDialog.OnUserCheckedMode() {
            @Override
            public void onCamera() {
                camera();
            }

            @Override
            public void onCheck() {
                select();
            }
        });
        dialog.show();
    }

    private void camera() {
        // Requests the camera permission; both listener methods are empty, so nothing follows on
        // grant or denial.
        Acp.getInstance(SuppleUserInfoActivity.this).request(new AcpOptions.Builder()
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

    /**
     * 查看相册
     */
    private void select() {
        // The selector opens only after storage permission is granted; on denial nothing happens
        // and the avatar is unchanged.
        Acp.getInstance(SuppleUserInfoActivity.this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setRationalMessage("获取图片需要获取你的存储权限")
                        .setRationalBtn("去设置")
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        ArrayList<CheckedPhotoInfo> lastModifiedList = new ArrayList<CheckedPhotoInfo>();
                        // This is a static setting, so the one-photo limit stays in place after
                        // this screen and also applies to later uses of the selector.
                        PhotoSelectorSetting.MAX_PHOTO_SUM = 1;
                        Intent intent = new Intent(SuppleUserInfoActivity.this, PhotoSelectorActivity.class);
                        // The extra uses the same key that onActivityResult reads back from the
                        // result intent.
                        intent.putExtra("last_modified_list", lastModifiedList);
                        intent.putExtra("checked_photo", true);
                        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns here and keeps the current avatar.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (REQUEST_SELECT_PHOTO == requestCode) {
            // Only the first checked photo is used, even if the list holds more.
            ArrayList<CheckedPhotoInfo> photoInfos = (ArrayList<CheckedPhotoInfo>) data.getSerializableExtra("last_modified_list");

            if (photoInfos != null && !photoInfos.isEmpty()) {
                GlideHelp.showSdcardImage(SuppleUserInfoActivity.this, photoInfos.get(0).getPath(), user_photo, R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_register_bg);
                user_photo_bg.setPadding(7, 7, 7, 7);

                // Replaces any third-party URL avatar with the local one, so the next submit
                // uploads it before sending the request.
                photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                photoInfo.setPhotoSdPath(photoInfos.get(0).getPath());

                String nickname = nick_name.getText().toString().trim();
                String content = user_content.getText().toString().trim();
                String gender = check_gender.getText().toString().trim();
                if (!nickname.isEmpty() && !content.isEmpty() && !gender.isEmpty() && photoInfo != null) {
                    submit_btn.setEnabled(true);
                } else {
                    submit_btn.setEnabled(false);
                }
            }
        }
    }
}

/*
 * Walks a newly registered or third-party-logged-in user through a five-step profile wizard:
 * avatar, nickname, gender, profession and introduction. The int setStep is the shared state. Each
 * input handler advances it only from the step it expects, then updateUserStepsView hides every
 * prompt layout and shows the ones for the current step. The avatar comes from the camera or the
 * photo picker and is kept in photoInfo. Third-party login prefills avatar, nickname and gender
 * and jumps to step 4. updateUserInfo validates the fields, uploads a local avatar first if there
 * is one, then sends the profile; on success it stores it locally and opens MainActivity.
 */
package com.dordavio.camera.ui.user.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.imageload.ImageUpload;
import com.dordavio.camera.net.request.user.UpdateUserInfoRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.circle.view.SketchLengthFilter;
import com.dordavio.camera.ui.user.dialog.SearchProfessDialog;
import com.dordavio.camera.ui.user.dialog.SetUserContentDialog;
import com.dordavio.camera.ui.user.dialog.UpdateUserPhotoDialog;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SoftKeyBroadManager;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.video.CameraActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewSuppleUserInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code passed to startActivityForResult in select and matched in onActivityResult; any
     * other code is ignored there.
     */
    public static final int REQUEST_SELECT_PHOTO = 3;

    private LinearLayout user_photo_bg;
    private LinearLayout user_photo_gender;
    private CircleImageView user_photo;
    private TextView nick_name;
    private TextView user_profession;
    private TextView user_content;

    private LinearLayout set_photo_layout;
    private LinearLayout set_nick_layout;
    private EditText nickname_input;
    private LinearLayout nickname_input_layout;
    private TextView complete_text;
    private LinearLayout usergender_set_layout;
    private LinearLayout set_profession_layout;
    private View line_view;
    private LinearLayout set_content_layout;
    private LinearLayout start_vlog_layout;
    private TextView tips_text;
    private TextView page_position;

    /**
     * Gender code sent to the server and saved locally: 0 when unset or unrecognised, 1 for male,
     * 2 for female, as assigned in initView and onClick.
     */
    private int userGender= 0;
    /**
     * Drives updateUserStepsView. It starts at 0 and becomes 1 when the photo prompt is tapped,
     * then 2 after an avatar is picked, 3 after a nickname, 4 after gender, 5 after profession and
     * 6 after the introduction. Each handler only moves it forward from the step it expects, so
     * editing an earlier field later never rewinds it.
     */
    private int setStep;//当前引导步骤
    /**
     * Profile values taken from the intent for third-party login; thirdGender is compared with the
     * Chinese words for female and male.
     */
    private String thirdUnionid, thirdGender, thirdPhoto, thirdName;
    /**
     * Values for the PARAM_RES_TYPE extra; only LOGIN_BYTHIRD changes what initView does.
     */
    public static final int REGISTER = 1;//注册
    public static final int LOGIN_BYTHIRD = 2;//第三方登录
    public static final String PARAM_RES_TYPE = "res_type";//登录结果的类型
    public static final String PARAM_PHOTO_URL = "photo_url";
    public static final String PARAM_THIRD_UNIONID = "thirdUnionid";
    public static final String PARAM_USER_GENDER = "gender";
    public static final String PARAM_NICK_NAME = "nick";
    /**
     * Avatar chosen so far. From the camera or picker it carries a local path and is uploaded in
     * updateUserInfo; from third-party login it carries only a remote URL. Null means no avatar,
     * which is sent and saved as an empty string.
     */
    private AlbumPhotoInfo photoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsupple_userinfo);
        initView();
    }

    /**
     * The keyboard listener registered at the end also commits the nickname step when the user
     * dismisses the keyboard instead of tapping complete.
     */
    private void initView(){
        page_position = findViewById(R.id.page_position);
        // Fixed starting label; updateUserStepsView rewrites it from setStep on each later change.
        page_position.setText("1 / 5");

        user_photo_bg = findViewById(R.id.user_photo_bg);
        user_photo_gender = findViewById(R.id.user_photo_gender);
        user_photo = findViewById(R.id.user_photo);
        nick_name = findViewById(R.id.nick_name);
        user_profession = findViewById(R.id.user_profession);
        user_content = findViewById(R.id.user_content);
        user_photo_bg.setOnClickListener(this);
        nick_name.setOnClickListener(this);
        user_profession.setOnClickListener(this);
        user_content.setOnClickListener(this);

        set_photo_layout = findViewById(R.id.set_photo_layout);
        findViewById(R.id.set_photo_image).setOnClickListener(this);
        set_nick_layout = findViewById(R.id.set_nick_layout);
        findViewById(R.id.set_nick_image).setOnClickListener(this);
        usergender_set_layout = findViewById(R.id.usergender_set_layout);
        findViewById(R.id.female_text).setOnClickListener(this);
        findViewById(R.id.male_text).setOnClickListener(this);
        set_profession_layout = findViewById(R.id.set_profession_layout);
        findViewById(R.id.set_profession_image).setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);
        line_view = findViewById(R.id.line_view);
        tips_text = findViewById(R.id.tips_text);
        set_content_layout = findViewById(R.id.set_content_layout);
        start_vlog_layout = findViewById(R.id.start_vlog_layout);
        findViewById(R.id.set_content_image).setOnClickListener(this);
        findViewById(R.id.start_vlog).setOnClickListener(this);
        nickname_input_layout = findViewById(R.id.nickname_input_layout);
        nickname_input = findViewById(R.id.nickname_input);
        complete_text = findViewById(R.id.complete_text);
        complete_text.setOnClickListener(this);

        // Filters run in array order, each receiving what the previous one returned, so
        // emojiFilter sees the output of SketchLengthFilter.
        InputFilter[] filters = {new SketchLengthFilter(),emojiFilter};
        nickname_input.setFilters(filters);

        nickname_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Complete is enabled only for a non-empty trimmed input, so a nickname of only
                // spaces cannot be confirmed.
                if(nickname_input.getText().toString().trim().isEmpty()){
                    complete_text.setEnabled(false);
                }else {
                    complete_text.setEnabled(true);
                }
            }
        });

        //如果是第三方登录的
        Intent activityIntent = getIntent();
        // A missing extra reads as -1, so only an explicit LOGIN_BYTHIRD takes this branch.
        if (activityIntent.getIntExtra(PARAM_RES_TYPE, -1) == LOGIN_BYTHIRD) {//第三方登录
            thirdName = activityIntent.getStringExtra(PARAM_NICK_NAME);
            thirdPhoto = activityIntent.getStringExtra(PARAM_PHOTO_URL);
            thirdUnionid = activityIntent.getStringExtra(PARAM_THIRD_UNIONID);
            thirdGender = activityIntent.getStringExtra(PARAM_USER_GENDER);
            // Literal-first equals also handles a null gender, which falls to the else branch:
            // code 0 with the neutral background.
            if ("女".equals(thirdGender)) {
                userGender = 2;
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_female_bg);
            } else if ("男".equals(thirdGender)) {
                userGender = 1;
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_male_bg);
            } else {
                userGender = 0;
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_default_bg);
            }
            GlideHelp.downloadThirdImage(this, thirdPhoto, user_photo, R.mipmap.user_photo_register_icon, R.mipmap.user_photo_register_icon);
            // The remote URL goes into photoInfo without a local path, so updateUserInfo skips the
            // upload and sends this URL as the avatar.
            photoInfo = new AlbumPhotoInfo(11);
            photoInfo.setPhotourl(thirdPhoto);
            nick_name.setText(TextUtils.nullStrToStr(thirdName, ""));
            user_photo_bg.setVisibility(View.VISIBLE);
            // Photo, nickname and gender are already known, so the wizard resumes at the
            // profession prompt.
            setStep = 4;
            updateUserStepsView();
        }

        // nick_name only changes when complete is tapped. Closing the keyboard therefore keeps the
        // previous nickname; if that nickname is non-empty at step 2, the step still advances to
        // 3. Either way the current step's prompts are shown again.
        new SoftKeyBroadManager(findViewById(R.id.parent_layout)).addSoftKeyboardStateListener(new SoftKeyBroadManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LogUtil.i("软键盘打开");
            }

            @Override
            public void onSoftKeyboardClosed() {
                LogUtil.i("软键盘关闭");
                nickname_input_layout.setVisibility(View.GONE);
                if(nick_name.getText().toString().trim().isEmpty()){
                    updateUserStepsView();
                } else {
                    if(setStep == 2){
                        setStep = 3;
                    }
                    updateUserStepsView();
                }
            }
        });
    }

    /**
     * Rejects the whole inserted chunk with a toast when any character in it lies in code points
     * U+1F400 to U+1F7FF (written as surrogate pairs) or U+2600 to U+27FF. Returning empty drops
     * the insertion and returning null keeps it unchanged. The matcher scans all of source, not
     * just start to end.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);
            if ( emojiMatcher.find()) {
                Toast.makeText(NewSuppleUserInfoActivity.this,"不支持输入表情",Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;

        }
    };

    /**
     * Tapping a filled-in value (nick_name, user_profession, user_content) edits it out of order.
     * The prompt layouts are hidden first so they do not sit beside the editor, and the path that
     * later calls updateUserStepsView brings them back for the current step. Tapping a prompt
     * image edits at the current step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_photo_bg:
                // Changes the avatar without setting setStep, so a photo picked here advances
                // nothing unless the step is already 1.
                updateUserPhoto();
                break;

            case R.id.set_photo_image:
                // Entering step 1 here is what lets the later photo result advance the wizard to
                // 2.
                setStep = 1;
                updateUserPhoto();
                break;

            case R.id.nick_name:
                set_photo_layout.setVisibility(View.GONE);
                set_nick_layout.setVisibility(View.GONE);
                usergender_set_layout.setVisibility(View.GONE);
                set_profession_layout.setVisibility(View.GONE);
                set_content_layout.setVisibility(View.GONE);
                start_vlog_layout.setVisibility(View.GONE);
                setUserNick();
                break;

            case R.id.set_nick_image:
                setUserNick();
                break;

            case R.id.male_text:
                // Gender can be changed at any time, but only step 3 advances.
                if(setStep == 3) setStep = 4;
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_male_bg);
                userGender = 1;
                updateUserStepsView();
                break;

            case R.id.female_text:
                if(setStep == 3) setStep = 4;
                user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_female_bg);
                userGender = 2;
                updateUserStepsView();
                break;

            case R.id.user_profession:
                // Content and start layouts keep their visibility here, unlike in the nickname and
                // introduction edits.
                set_photo_layout.setVisibility(View.GONE);
                set_nick_layout.setVisibility(View.GONE);
                usergender_set_layout.setVisibility(View.GONE);
                set_profession_layout.setVisibility(View.GONE);
                setProfession();
                break;

            case R.id.set_profession_image:
                setProfession();
                break;

            case R.id.user_content:
                set_photo_layout.setVisibility(View.GONE);
                set_nick_layout.setVisibility(View.GONE);
                usergender_set_layout.setVisibility(View.GONE);
                set_profession_layout.setVisibility(View.GONE);
                set_content_layout.setVisibility(View.GONE);
                start_vlog_layout.setVisibility(View.GONE);
                setUserContent();
                break;

            case R.id.set_content_image:
                setUserContent();
                break;

            case R.id.start_vlog:
                updateUserInfo();
                break;

            case R.id.parent_layout:
                // Hiding the keyboard here in turn fires onSoftKeyboardClosed from initView.
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.complete_text:
                // Both this handler and onSoftKeyboardClosed advance only from step 2, so
                // whichever runs first, the step rises exactly once.
                if(setStep == 2) setStep = 3;
                nickname_input_layout.setVisibility(View.GONE);
                App.getInstance().hiddenInputMethod(this);
                // Only the trimmed input is stored, so leading or trailing spaces never reach the
                // request.
                nick_name.setText(nickname_input.getText().toString().trim());

                //隐藏键盘
                InputMethodManager imm2 = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                updateUserStepsView();
                break;

            default:
                break;
        }
    }

    /**
     * The callback is attached after show; a chosen profession advances step 4 to 5 and enables
     * the user_profession view.
     */
    private void setProfession(){
        SearchProfessDialog dialog = new SearchProfessDialog(this);
        dialog.show();
        dialog.setCallback(new SearchProfessDialog.IProfessionCheckedCallback() {
            @Override
            public void onCheckedProfession(String profession) {
                if(setStep == 4) setStep = 5;
                user_profession.setText(profession);
                user_profession.setEnabled(true);
                updateUserStepsView();
            }
        });
    }

    /**
     * Unlike the other callbacks this one does not call updateUserStepsView. It hides the content
     * prompt, shows line_view and sets step 6 directly from whatever step was current, leaving the
     * other layouts as they were.
     */
    private void setUserContent(){
        SetUserContentDialog dialog = new SetUserContentDialog(this);
        dialog.show();
        dialog.setCallback(new SetUserContentDialog.ISetUserContentCallback() {
            @Override
            public void onComplete(String content) {
                user_content.setText(content);
                user_content.setEnabled(true);
                set_content_layout.setVisibility(View.GONE);
                line_view.setVisibility(View.VISIBLE);
                setStep = 6;
            }
        });
    }

    /**
     * The wizard continues when complete is tapped or the keyboard closes.
     */
    private void setUserNick(){
        nickname_input_layout.setVisibility(View.VISIBLE);
        nickname_input.requestFocus();
        App.getInstance().showInputMethod(this);
    }

    public void updateUserInfo() {
        // Validation reads the displayed values before any network work; the first failing check
        // shows a toast and returns.
        String nick = nick_name.getText().toString().trim();
        String profession = user_profession.getText().toString().trim();
        if (nick.isEmpty()) {
            showToast("用户昵称不能为空");
            return;
        }
        // Length counts UTF-16 chars after trimming. For example, "Al" (2) passes and a
        // 13-character name fails.
        if(nick.length() < 2 || nick.length() > 12){
            showToast("请输入正确昵称");
            return;
        }

        if(profession.isEmpty()){
            showToast("请选择职业");
            return;
        }

        /**
         * 如果头像有更新先上传头像
         */
        showLoadingDialog(false);
        // Only a locally picked avatar has an SD path and needs uploading; a third-party URL or no
        // avatar goes straight to the request.
        if(this.photoInfo != null && photoInfo.getPhotoSdPath()!= null) {
            ImageUpload.getInstance().uploadImage(photoInfo, "avatar", new ImageUpload.ImageUpLoadCallback() {
                @Override
                public void onPrecess(long current, long total) {

                }

                @Override
                public void onSuccess(String path) {
                    // The returned path is not used; the request reads the avatar URL from
                    // photoInfo.
                    updateUserInfoRequest();
                }

                @Override
                public void onFail() {
                    // The failure UI is posted to the main thread. The profile is not sent when
                    // the avatar upload fails.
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
     * Sends the nickname, an empty second field, the gender code as a string, the avatar URL, the
     * introduction and the profession. Profession is the only value not trimmed.
     */
    private void updateUserInfoRequest(){
        showLoadingDialog();
        UpdateUserInfoRequest infoRequest = new UpdateUserInfoRequest(nick_name.getText().toString().trim(),
                "", String.valueOf(userGender),photoInfo == null?"":photoInfo.getPhotourl(),
                user_content.getText().toString().trim(), user_profession.getText().toString());

        dispatchNetWork(infoRequest, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response result) {
                dismissLoadingDialog();
                //更新本地userinfo
                saveToSp("nickname",nick_name.getText().toString().trim());
                saveToSp("avatar", photoInfo == null ? "" : photoInfo.getPhotourl());
                saveToSp("introduction", user_content.getText().toString().trim());
                saveToSp("gender", userGender);

                // Leaves the wizard by opening MainActivity with res_index 3 and finishing, so
                // back does not return here.
                Intent homeIntent = new Intent(NewSuppleUserInfoActivity.this, MainActivity.class);
                homeIntent.putExtra("res_index", 3);
                startActivity(homeIntent);
                finish();
            }

            @Override
            public void onFail(int errorCode, String message) {
                // On failure only the dialog is dismissed. The user stays on the wizard with all
                // entries kept and can tap start again.
                dismissLoadingDialog();
            }
        });
    }

    private void updateUserPhoto(){
       new UpdateUserPhotoDialog(this, new UpdateUserPhotoDialog.OnUserCheckedMode() {
           @Override
           public void onCamera() {
               //进入相机
               camera();
           }

           @Override
           public void onCheck() {
               //相册
               select();
           }
       }).show();
    }

    /**
     * The result comes back through the static CameraActivity.mCallBack, which is assigned before
     * the activity starts so the callback is in place when it returns. camera_type is passed as
     * given, and a denied permission does nothing.
     */
    private void camera(){
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.CAMERA).build(), new AcpListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(NewSuppleUserInfoActivity.this, CameraActivity.class);
                intent.putExtra("camera_type", 257);
                CameraActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Shows the captured file and replaces photoInfo with a local-path avatar,
                        // which updateUserInfo will upload; only step 1 advances to 2.
                        GlideHelp.showSdcardImage(NewSuppleUserInfoActivity.this, data.toString(), user_photo, R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
                        photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                        photoInfo.setPhotoSdPath(data.toString());
                        if(setStep == 1) setStep = 2;
                        updateUserStepsView();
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

    private void select(){
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE).setRationalMessage("获取图片需要获取你的存储权限").setRationalBtn("去设置").build(), new AcpListener() {
            @Override
            public void onGranted() {
                ArrayList lastModifiedList = new ArrayList<>();
                // Sets the shared static limit to one photo before the picker starts; the choice
                // returns under the same last_modified_list key that is sent here.
                PhotoSelectorSetting.MAX_PHOTO_SUM = 1;
                Intent intent = new Intent(NewSuppleUserInfoActivity.this, PhotoSelectorActivity.class);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped before the request code is checked.
        if(resultCode != RESULT_OK) return;
        switch (requestCode){
            case REQUEST_SELECT_PHOTO:
                List<CheckedPhotoInfo> checkedPhoto = (List<CheckedPhotoInfo>) data.getSerializableExtra("last_modified_list");
                // A missing or empty selection leaves the current avatar; only the first entry is
                // used.
                if(checkedPhoto == null || checkedPhoto.isEmpty()) return;
                GlideHelp.showSdcardImage(this, checkedPhoto.get(0).getPath(), user_photo, R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
                photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                photoInfo.setPhotoSdPath(checkedPhoto.get(0).getPath());
                if(setStep == 1) setStep = 2;
                updateUserStepsView();
                break;

            default:
                break;
        }
    }

    /**
     * Every prompt layout is hidden first and then only the current step's ones are shown, so
     * prompts from an earlier step never linger.
     */
    private void updateUserStepsView(){
        set_photo_layout.setVisibility(View.GONE);
        set_nick_layout.setVisibility(View.GONE);
        usergender_set_layout.setVisibility(View.GONE);
        set_profession_layout.setVisibility(View.GONE);
        set_content_layout.setVisibility(View.GONE);
        start_vlog_layout.setVisibility(View.GONE);

        // The counter is clamped: step 6 shows "5 / 5".
        if(setStep<=5){
            page_position.setText(setStep + " / 5");
        } else {
            page_position.setText("5 / 5");
        }
        tips_text.setVisibility(View.INVISIBLE);

        switch (setStep){
            case 2:
                // Step 2 also reveals the avatar frame, since a photo now exists.
                user_photo_bg.setVisibility(View.VISIBLE);
                set_nick_layout.setVisibility(View.VISIBLE);
                tips_text.setVisibility(View.VISIBLE);
                break;
            case 3:
                usergender_set_layout.setVisibility(View.VISIBLE);
                tips_text.setVisibility(View.VISIBLE);
                break;
            case 4:
                set_profession_layout.setVisibility(View.VISIBLE);
                tips_text.setVisibility(View.VISIBLE);
                break;
            case 5:
                set_content_layout.setVisibility(View.VISIBLE);
                start_vlog_layout.setVisibility(View.VISIBLE);
                tips_text.setVisibility(View.VISIBLE);
                break;
            // Covers step 6 and any other value such as 0: only the start button and tips are
            // shown.
            default:
                set_content_layout.setVisibility(View.GONE);
                start_vlog_layout.setVisibility(View.VISIBLE);
                tips_text.setVisibility(View.VISIBLE);
        }
    }
}

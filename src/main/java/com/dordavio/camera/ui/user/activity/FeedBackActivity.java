/*
 * Feedback screen that collects a text message and up to three photos picked from local storage,
 * then submits them. Tapping a photo slot asks for storage permission and opens the photo picker
 * limited to one photo. The result is either added to photoInfos or replaces the slot chosen
 * through recheckIndex, and resetPhotoImages then redraws all three slots from that list. The
 * submit button is enabled only while the text is non-blank. It sends the text and a JSON array of
 * the photos' local paths, and the screen closes on success.
 */
package com.dordavio.camera.ui.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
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
import com.dordavio.camera.net.request.user.FeedBackRequest;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_SELECT_PHOTO = 3;
    private ImageView left_image, left_cancle;
    private ImageView center_image, center_cancle;
    private ImageView right_image, right_cancle;
    private EditText feed_content;
    private TextView submit_btn;
    /**
     * Ordered photos shown in the left, center and right slots; index 0 is the left slot, and the
     * slots are redrawn from this list after every change.
     */
    private ArrayList<AlbumPhotoInfo> photoInfos;
    /**
     * Slot to replace with the next picked photo, or -1 to append instead; it is reset to -1 after
     * every picker result, whatever the outcome.
     */
    private int recheckIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        //标题栏
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        feed_content = (EditText) findViewById(R.id.feed_content);
        left_image = (ImageView) findViewById(R.id.left_image);
        left_cancle = (ImageView) findViewById(R.id.left_cancle);
        center_image = (ImageView) findViewById(R.id.center_image);
        center_cancle = (ImageView) findViewById(R.id.center_cancle);
        right_image = (ImageView) findViewById(R.id.right_image);
        right_cancle = (ImageView) findViewById(R.id.right_cancle);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        // The left slot starts as the add button; the other slots keep their layout state until
        // resetPhotoImages first runs.
        left_image.setImageResource(R.mipmap.feedback_add_photo_icon);
        left_image.setOnClickListener(this);
        left_cancle.setOnClickListener(this);
        center_image.setOnClickListener(this);
        center_cancle.setOnClickListener(this);
        right_image.setOnClickListener(this);
        right_cancle.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        photoInfos = new ArrayList<>();

        feed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text made only of spaces or newlines still leaves the submit
                // button disabled and grey.
                if (feed_content.getText().toString().trim().isEmpty()) {
                    submit_btn.setEnabled(false);
                    submit_btn.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.gray_C1));
                } else {
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.black));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                // With no photos the left slot is the add button, so recheckIndex stays -1 and the
                // pick is appended; with at least one photo, tapping it replaces photo 0.
                if (!photoInfos.isEmpty()) {
                    recheckIndex = 0;
                }
                select();
                break;
            case R.id.left_cancle:
                // Removing shifts later photos down, e.g. [A,B,C] becomes [B,C], so the redraw
                // shows B left, C center and the right slot as the add button.
                photoInfos.remove(0);
                resetPhotoImages();
                break;
            case R.id.center_image:
                // With exactly one photo the center slot is the add button and the pick is
                // appended as index 1; with two or more it replaces photo 1.
                if (photoInfos.size() >= 2) {
                    recheckIndex = 1;
                }
                select();
                break;
            case R.id.center_cancle:
                photoInfos.remove(1);
                resetPhotoImages();
                break;
            case R.id.right_image:
                if (photoInfos.size() >= 3) {
                    recheckIndex = 2;
                }
                select();
                break;
            case R.id.right_cancle:
                photoInfos.remove(2);
                resetPhotoImages();
                break;
            case R.id.submit_btn:
                submitFeedBack();
                break;
        }
    }

    private void select() {
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setRationalMessage("获取图片需要获取你的存储权限")
                        .setRationalBtn("去设置")
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        ArrayList<CheckedPhotoInfo> lastModifyPhotos = new ArrayList<>();
                        // The picker limit is set to one on every launch, and onActivityResult
                        // reads only the first returned entry.
                        PhotoSelectorSetting.MAX_PHOTO_SUM = 1;
                        Intent mIntent = new Intent(FeedBackActivity.this, PhotoSelectorActivity.class);
                        mIntent.putExtra("last_modified_list", lastModifyPhotos);
                        mIntent.putExtra("checked_photo", true);
                        startActivityForResult(mIntent, REQUEST_SELECT_PHOTO);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clearing recheckIndex on a non-OK result keeps a later add tap from replacing a photo by
        // mistake.
        if (resultCode != RESULT_OK) {
            recheckIndex = -1;
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                List<CheckedPhotoInfo> photoInfos_result = (ArrayList<CheckedPhotoInfo>) data.getSerializableExtra("last_modified_list");
                // A cancelled or empty pick clears recheckIndex and returns here.
                if (photoInfos_result == null || photoInfos_result.isEmpty()) {
                    recheckIndex = -1;
                    return;
                }

                //处理选择了的照片
                AlbumPhotoInfo photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                photoInfo.setPhotoSdPath(photoInfos_result.get(0).getPath());
                if (recheckIndex >= 0) {
                    // Safe to set here because onClick only assigns an index that already exists
                    // in photoInfos.
                    photoInfos.set(recheckIndex, photoInfo);
                } else {
                    photoInfos.add(photoInfo);
                }

                recheckIndex = -1;
                resetPhotoImages();
                break;
            default:
                break;
        }
    }

    private void resetPhotoImages() {
        // All six views are hidden first, so the switch below only has to reveal what the current
        // count needs.
        left_image.setVisibility(View.GONE);
        left_cancle.setVisibility(View.GONE);
        center_image.setVisibility(View.GONE);
        center_cancle.setVisibility(View.GONE);
        right_image.setVisibility(View.GONE);
        right_cancle.setVisibility(View.GONE);

        // falls through so every slot up to the current count is shown
        switch (photoInfos.size()) {
            // Each case reveals the slot after it as the add button only when that slot is still
            // empty (the case equals photoInfos.size()). The right slot passes null, so three
            // photos leave no add button, which caps the total at three.
            case 3:
                showImage(right_image, right_cancle, photoInfos.get(2).getPhotoSdPath(), null);
            case 2:
                // When reached by fall-through from case 3, the size is 3, so null is passed and
                // no add button appears.
                showImage(center_image, center_cancle, photoInfos.get(1).getPhotoSdPath(), photoInfos.size() > 2 ? null : right_image);
            case 1:
                showImage(left_image, left_cancle, photoInfos.get(0).getPhotoSdPath(), photoInfos.size() > 1 ? null : center_image);
                break;
            case 0:
                left_image.setVisibility(View.VISIBLE);
                left_image.setImageResource(R.mipmap.feedback_add_photo_icon);
                break;
        }
    }

    /**
     * Shows a photo with its remove button and, when nextImageView is not null, turns that slot
     * into the add button.
     */
    private void showImage(ImageView photo, ImageView cancle, String photoUrl, ImageView nextImageView) {
        photo.setVisibility(View.VISIBLE);
        cancle.setVisibility(View.VISIBLE);
        if (nextImageView != null) {
            nextImageView.setVisibility(View.VISIBLE);
            nextImageView.setImageResource(R.mipmap.feedback_add_photo_icon);
        }

        // The same drawable is passed for both resource arguments of the image load.
        GlideHelp.showSdcardImage(this, photoUrl, photo, R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
    }

    /**
     * 提交反馈
     */
    private void submitFeedBack() {
        // The text is sent untrimmed, exactly as typed.
        String content = feed_content.getText().toString();

        // The paths are serialized as a JSON array string, e.g. ["/a.jpg","/b.jpg"], or "[]" when
        // no photo was chosen.
        JSONArray array = new JSONArray();
        for (AlbumPhotoInfo sub : photoInfos) {
            array.add(sub.getPhotoSdPath());
        }

        showLoadingDialog();
        // On success the screen closes; on failure it stays open with the form intact and shows a
        // toast.
        dispatchNetWork(new FeedBackRequest(content, array.toJSONString()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();

                //退出页面
                finish();
            }

            @Override
            public void onFail(int errorCode, String message) {
                dismissLoadingDialog();
                // The toast text comes from the error code, and the server's message is ignored.
                showToast(Response.getNetTips(errorCode));
            }
        });
    }
}

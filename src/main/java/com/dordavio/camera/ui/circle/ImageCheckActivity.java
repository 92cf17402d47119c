/*
 * Hosts a FloderImageListFragment for picking photos and decides what happens to the pick from the
 * RES_INDEX extra. The fragment reports its selection through updateCheckedStatus, which copies it
 * into photoInfos, updates the count text and enables the confirm button. With resIndex 2, confirm
 * starts CropActivity for a result; a RESULT_OK reply with data has its CROP_RESULT_PATH passed
 * back to this activity's own caller. startReadQrCode hands a photo path to ReadQrCodeManager and
 * opens UserCenterActivity with the scanned result as a user guid; returning from there finishes
 * this activity.
 */
package com.dordavio.camera.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.ReadQrCodeManager;
import com.dordavio.camera.ui.topic.fragment.FloderImageListFragment;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;

import java.util.ArrayList;

public class ImageCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These Intent extra keys are shared with CropActivity and with the callers of this activity.
     */
    public static final String RES_INDEX = "res_index";
    public static final String CHECKED_IMAGE_RSULT = "checked_image_result";
    public static final String CROP_RESULT_PATH = "crop_result_path";

    /**
     * This is passed to the fragment as the most photos that can be checked at once.
     */
    private final static int MAX_CHECKED_COUNT = 1;

    /**
     * The two request codes tell the crop reply apart from the user page reply in
     * onActivityResult.
     */
    private final static int REQUEST_CROP = 1;

    private final static int REQEUST_USER_SOCIAL = 2;

    private TextView sure_text;

    private TextView checked_count;

    private int resIndex;

    private ArrayList<CheckedPhotoInfo> photoInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_check);
        initView();
    }

    private void initView() {
        ImageView title_back_image = (ImageView) findViewById(R.id.title_back_image);
        title_back_image.setOnClickListener(backOnClickListener);
        // When the extra is missing the default -1 takes the else branch below.
        resIndex = getIntent().getIntExtra(RES_INDEX, -1);
        // Mode 3 hides the bottom layout and shows a right title text that acts like the back
        // button.
        if (resIndex == 3) {
            title_back_image.setImageResource(R.mipmap.goto_back);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            TextView title_right_text = (TextView) findViewById(R.id.title_right_text);
            title_right_text.setText("\u53d6\u6d88");
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setOnClickListener(backOnClickListener);
        }else {
            title_back_image.setImageResource(R.mipmap.cancle_login_dialog);
        }
        ((TextView) findViewById(R.id.title_text)).setText("\u6240\u6709\u7167\u7247");
        checked_count = (TextView) findViewById(R.id.checked_count);

        sure_text = (TextView) findViewById(R.id.sure_text);
        sure_text.setOnClickListener(this);

        // The activity owns this list; updateCheckedStatus refills it in place instead of
        // replacing it.
        photoInfos = new ArrayList<>();

        FloderImageListFragment fragment = FloderImageListFragment.getInstance(resIndex,MAX_CHECKED_COUNT);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.image_check_fragment, fragment);
        // The commit is asynchronous, so the fragment is attached after initView returns.
        transaction.commit();
    }

    /**
     * The contents are copied with clear and addAll, so the list keeps its identity and later
     * changes to the caller's list do not reach it.
     */
    public void updateCheckedStatus(ArrayList<CheckedPhotoInfo> photoInfos) {
        checked_count.setText(photoInfos.size() + "\u5f20\u7167\u7247");

        //新的checkedalbum没了之前的checked状态，所以将其类addall到新的容器中
        this.photoInfos.clear();
        this.photoInfos.addAll(photoInfos);

        // Confirm is enabled only while at least one photo is checked; an empty selection disables
        // it.
        if (photoInfos.size() > 0) {
            sure_text.setEnabled(true);
        } else {
            sure_text.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_text:
                Intent intent = new Intent(ImageCheckActivity.this, CropActivity.class);
                // Only mode 2 starts cropping; for any other mode confirm builds the Intent and
                // does nothing more.
                if (resIndex ==2) {
                    intent.putExtra(CHECKED_IMAGE_RSULT, photoInfos);
                    startActivityForResult(intent,REQUEST_CROP);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CROP:
                // A cancelled crop leaves this screen open so another photo can be picked.
                if (resultCode != RESULT_OK)
                    return;
                // A RESULT_OK reply without data is ignored and the screen stays open.
                if (data != null) {
                    String cropResultPath = data.getStringExtra(CROP_RESULT_PATH);
                    Intent intent = getIntent();
                    intent.putExtra(CROP_RESULT_PATH, cropResultPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // Any result code from the user page closes this activity.
            case REQEUST_USER_SOCIAL:
                finish();
                break;
        }
    }

    public void startReadQrCode(String path) {

        // In the callback the scanned text becomes the guid of a new UserInfo; baseActivity, a
        // field of the base class, serves as the Intent context.
        ReadQrCodeManager.getInstance(this).handleAlbumPic(path, new ReadQrCodeManager.IQRCodeScannerCallback() {
            @Override
            public void scanerCallback(String result) {
                UserInfo scannerUserInfo = new UserInfo();//扫描的用户信息
                scannerUserInfo.setGuid(result);
                Intent intent = new Intent(baseActivity,UserCenterActivity.class);
                intent.putExtra("user_info",scannerUserInfo);
                startActivityForResult(intent,REQEUST_USER_SOCIAL);
            }
        });
    }

}

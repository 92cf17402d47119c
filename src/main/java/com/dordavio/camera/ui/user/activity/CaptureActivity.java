/*
 * Runs a single-shot QR scan in a decorated camera view whose camera follows the activity's resume
 * and pause. Each decoded text is checked against the user-card prefix. A text that is null, lacks
 * the prefix or has nothing after it gets a toast and the scan is armed again. An accepted text
 * becomes the activity result, and its remainder becomes the guid of a UserInfo passed to
 * UserCenterActivity, after which this screen finishes.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * QR scanner. A user card, as UserQRCodeActivity encodes it ("Hong/user/userid=" + guid), opens
 * that user's page; the scanned text is also returned under "qr_scan_result". Any other code is
 * refused and scanning goes on.
 */
public class CaptureActivity extends BaseActivity implements BarcodeCallback {

    public static final String RESULT_QR_SCAN = "qr_scan_result";
    private static final String USER_CARD_PREFIX = "Hong/user/userid=";
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        barcodeView = findViewById(R.id.barcode_view);
        barcodeView.setStatusText("将二维码放入框内，即可自动扫描");
        // decodeSingle hands one result to barcodeResult and then stops decoding; the camera
        // itself runs only between onResume and onPause.
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        String text = result.getText();
        // "Hong/user/userid=" alone is refused because its length equals the prefix length, while
        // "Hong/user/userid=abc" passes and later yields guid "abc".
        if (text == null || !text.startsWith(USER_CARD_PREFIX) || text.length() == USER_CARD_PREFIX.length()) {
            showToast("无法识别的二维码");
            // decodeSingle stops after one result, so scanning is armed again.
            barcodeView.decodeSingle(this);
            return;
        }
        Intent data = new Intent();
        data.putExtra(RESULT_QR_SCAN, text);
        // The result is set before finish, so a caller that started this screen for a result
        // receives the scanned text even though the profile is opened from here.
        setResult(RESULT_OK, data);

        // Only the guid is filled; every other UserInfo field stays null or zero.
        UserInfo userInfo = new UserInfo();
        userInfo.setGuid(text.substring(USER_CARD_PREFIX.length()));
        Intent intent = new Intent(this, UserCenterActivity.class);
        intent.putExtra(UserCenterActivity.USER_INFO, userInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Candidate points found during scanning are not used.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }
}

/*
 * Decodes a QR code from an image file and passes the text after its last "=" to a callback.
 * getInstance returns one shared object and replaces the activity it uses on each call.
 * handleAlbumPic shows a progress dialog, runs scanningImage on the UI thread, and reports failure
 * with a toast.
 */
package com.dordavio.camera.ui.topic;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.qrcode.BitmapUtil;
import com.dordavio.camera.ui.view.qrcode.decoding.RGBLuminanceSource;
import com.dordavio.camera.utils.LogUtil;

import java.io.File;
import java.util.Hashtable;

/**
 * 二维码的扫描工具类
 */

public class ReadQrCodeManager {
    private static ReadQrCodeManager instance;

    private ReadQrCodeManager() {

    }

    private BaseActivity baseActivity;

    public static ReadQrCodeManager getInstance(BaseActivity baseActivity) {
        if (instance == null) {
            instance = new ReadQrCodeManager();
        }
        // The activity is replaced on every call, so dialogs and bitmap decoding use whichever
        // activity asked most recently.
        instance.baseActivity = baseActivity;
        return instance;
    }

    /**
     * 识别相册中的二维码
     */
    public void handleAlbumPic(String fileName, IQRCodeScannerCallback iQRCodeScannerCallback) {
        // Builds a file URI from a plain path, so fileName must be a local file path.
        final Uri uri = Uri.fromFile(new File(fileName));
        mProgress = new ProgressDialog(baseActivity);
        mProgress.setMessage("正在扫描...");
        mProgress.setCancelable(false);
        mProgress.show();
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Result result = scanningImage(uri);
                mProgress.dismiss();
                if (result != null) {
                    String resultUrl = result.getText();
                    // Text without "=" counts as a failed scan.
                    if (resultUrl == null || resultUrl.isEmpty() || !resultUrl.contains("=")) {
                        App.getInstance().showToast("二维码识别失败");
                        return;
                    }
                    // Keeps only what follows the last "=": "x?a=1&id=42" splits into three parts
                    // and yields "42". Text that is only "=" splits into zero parts, which the
                    // length check rejects.
                    String[] result_datas = resultUrl.split("=");
                    if (result_datas.length<1){
                        App.getInstance().showToast("二维码识别失败");
                        return;
                    }
                    LogUtil.i("resultUrl   "+resultUrl);
                    if (iQRCodeScannerCallback!=null) {
                        iQRCodeScannerCallback.scanerCallback(result_datas[result_datas.length-1]);
                    }
                } else {
                    Toast.makeText(baseActivity, "二维码识别失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Bitmap scanBitmap;

    /**
     * Returns the decoded QR result, or null for a null URI or when zxing finds no code, fails the
     * checksum or cannot parse the format.
     */
    public Result scanningImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        // Decodes the image with size bounds of 500 by 500 through BitmapUtil before building the
        // luminance source.
        scanBitmap = BitmapUtil.decodeUri(baseActivity, uri, 500, 500);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }


    private ProgressDialog mProgress;

    public interface IQRCodeScannerCallback {
        void scanerCallback(String result);
    }
}

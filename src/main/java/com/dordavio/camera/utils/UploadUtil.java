/*
 * Uploads a local video and a cover image to Alibaba Cloud VOD using STS credentials kept in
 * static fields and mirrored in sp. uploadVideo passes to uploadCover, which gets a bitmap for the
 * video from GlideHelp and saves it with FileUtil.saveBitmap. uploadSVideo then builds a session
 * from the current fields and starts the upload, posting results to the caller on the Activity's
 * UI thread. getVodUploadInfo and the token-expiry callback each fetch new credentials and write
 * them to both sp and the fields. An upload reads the fields only when it builds its session, so
 * one started before any fetch uses whatever sp held at class load.
 */
package com.dordavio.camera.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.RequestUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.recordUpLoading.RecordUpload;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SsoReq;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {

    private static final String TAG = "UploadUtil";

    /**
     * onSuccess gets the VOD video id in its url parameter and the image URL as coverUrl;
     * onProgress gets a whole percentage.
     */
    public interface IUploadVideoCallback {
        void onSuccess(String url, String coverUrl);

        void onFail(String code, String msg);

        void onProgress(int progress);
    }

    /**
     * These are read from sp once, at class load. getVodUploadInfo and the token-expiry path
     * update both these fields and sp.
     */
    public static String accessKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");                       //阿里云临时账号AccessKeyId
    public static String accessKeySecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");               //阿里云临时账号AccessKeyId Secret
    public static String secretToken = SharedPreferenceUtil.getStringFromSp("securitytoken");                     //阿里云临时账号Token
    /**
     * Starts as "1000" rather than being read from sp, although both refresh paths save their
     * expiration under "erxpiration".
     */
    public static String expireTime = String.valueOf(1000);                           //阿里云临时账号过期时间


    public static void uploadVideo(final Activity context, final String videoFile, IUploadVideoCallback callback) {
        uploadCover(context, videoFile, callback);
    }

    /**
     * 生成视频封面
     *
     * @param videoFile 视频的本地路径
     */
    public static void uploadCover(final Activity context, final String videoFile, IUploadVideoCallback callback) {

        GlideHelp.showSdcardImage(App.getInstance(), videoFile, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                String pixFile = FileUtil.saveBitmap(bitmap, true);
                // An empty saved path counts as a failed cover and is reported as code "-1"; these
                // two failure calls are made directly, not through runOnUiThread.
                if( pixFile.isEmpty()){
                    callback.onFail("-1","获取视频封面失败");
                }else{
                    uploadSVideo(context, videoFile, pixFile, callback);
                }
            }

            @Override
            public void error(String msg) {
                callback.onFail("-1","获取视频封面失败-"+msg);
            }
        });
    }




    private static void uploadSVideo(final Activity context, final String videoFile, final String imgPath, final IUploadVideoCallback callback) {
        // Each upload builds and initializes its own client; the expiry callback below uses this
        // same client to refresh the token.
        final VODSVideoUploadClient uploadClient = new VODSVideoUploadClientImpl(App.getInstance());
        uploadClient.init();
        // Up to 2 retries, with connection and socket timeouts of 15 * 1000 = 15000 ms.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        SvideoInfo svideoInfo = new SvideoInfo();
        File f = new File(videoFile);
        // The title is the bare file name, so "/sdcard/a/clip.mp4" gives "clip.mp4"; the
        // description is empty and the category id is 1.
        String title = f.getName();
        svideoInfo.setTitle(title);
        svideoInfo.setDesc("");
        svideoInfo.setCateId(1);

        // The credentials are copied from the static fields here, so a later change reaches this
        // upload only through refreshSTSToken.
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(imgPath)
                .setVideoPath(videoFile)
                .setAccessKeyId(accessKeyId)
                .setAccessKeySecret(accessKeySecret)
                .setSecurityToken(secretToken)
                .setExpriedTime(expireTime)
                .setIsTranscode(true)
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();

        uploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {

            @Override
            public void onUploadSucceed(final String videoId, final String imageUrl) {
                Logger.e(TAG, "videoId: " + videoId + "  imageUrl:  " + imageUrl);
                // SDK callbacks are posted to the Activity's UI thread, so the caller's callback
                // runs there; this depends on context still being a usable Activity.
                context.runOnUiThread(() -> {
                    callback.onSuccess(videoId, imageUrl);
                });


            }


            @Override
            public void onUploadFailed(final String code, final String message) {
                Logger.e(TAG, "onUploadFailed:    code:  " + code + "  message:  " + message);
                context.runOnUiThread(() -> {
                    callback.onFail(code, message);
                });
            }

            @Override
            public void onUploadProgress(final long uploadedSize, final long totalSize) {
                Logger.e(TAG, "onUploadProgress:    uploadedSize:  " + uploadedSize + "  totalSize: " + totalSize);
                context.runOnUiThread(() -> {
                    // 512000 of 2048000 bytes gives 25; float math is used, and if totalSize is 0
                    // the cast turns NaN into 0 and infinity into Integer.MAX_VALUE.
                    int progress = (int) ((uploadedSize * 100.0f / totalSize));
                    callback.onProgress(progress);
                });
            }

            @Override
            public void onSTSTokenExpried() {
                Logger.e(TAG, "onSTSTokenExpried  onSTSTokenExpried  onSTSTokenExpried  onSTSTokenExpried onSTSTokenExpried  ");
                // Fetches fresh credentials through RxHttp; the success lambda updates the fields
                // and sp and then hands the same values to this upload's client, and no error
                // handler is passed.
                RxHttp.call(App.getInstance(), SsoReq.Api().getAliyunOss(), model -> {
                    // Each assignment inside the argument updates the field and sp in one step;
                    // because saveToSp skips null, a null value changes the field but leaves sp
                    // untouched.
                    SharedPreferenceUtil.saveToSp("accesskeyid", accessKeyId = model.content.accessKeyId);
                    SharedPreferenceUtil.saveToSp("accesskeysecret", accessKeySecret = model.content.accessKeySecret);
                    SharedPreferenceUtil.saveToSp("securitytoken", secretToken = model.content.securityToken);
                    SharedPreferenceUtil.saveToSp("erxpiration", expireTime = model.content.expiration);
                    uploadClient.refreshSTSToken(accessKeyId,accessKeySecret,secretToken,expireTime);
                }, null);

            }

            @Override
            public void onUploadRetry(String code, String message) {
                // Retry events are only logged; the caller's callback is not told.
                Logger.e(TAG, "onUploadRetrycode" + code + "message" + message);
            }

            @Override
            public void onUploadRetryResume() {
                Logger.e(TAG, "onUploadRetryResume");
            }
        });
    }

    /**
     * Fetches STS credentials from HOST + "/sso/osstoken" and writes them to sp and to the static
     * fields above.
     */
    public static void getVodUploadInfo(final RecordUpload.IGetVodUploadInfoCallback callback) {
        // A new client with default settings is built for every call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        String url = RequestUtils.HOST + "/sso/osstoken";
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once; OkHttp runs these callbacks on a background thread, not the UI
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("***********************");
                e.printStackTrace();
                if (callback != null) {
                    callback.onFail();
                }
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {


                ResponseBody body = response.body();

                // On a non-2xx status the callback hears onFail and the response is closed before
                // the exception ends the method.
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onFail();
                    }
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                Headers responseHeaders = response.headers();
                // Logs every response header through OSSLog.logError.
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    OSSLog.logError("**********" + responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }

                try {
                    // body.string() reads the whole body and can be read only once.
                    JSONObject jsonObject = new JSONObject(body.string());
                    // Credentials sit under "content"; a missing "content" throws. optString yields
                    // "" for a missing key, and saveToSp skips only null, so a missing field is
                    // stored as "".
                    jsonObject = jsonObject.getJSONObject("content");
                    // the token info holds the access key secret, so it is not written to the logs
                    Logger.i("SecurityTokenInfo  : received");
                    OSSLog.logError("SecurityTokenInfo  : received");
                    SharedPreferenceUtil.saveToSp("accesskeyid", accessKeyId = jsonObject.optString("accesskeyid"));
                    SharedPreferenceUtil.saveToSp("accesskeysecret", accessKeySecret = jsonObject.optString("accesskeysecret"));
                    SharedPreferenceUtil.saveToSp("securitytoken", secretToken = jsonObject.optString("securitytoken"));
                    SharedPreferenceUtil.saveToSp("erxpiration", expireTime = jsonObject.optString("erxpiration"));
                    // onSucess fires only after all four values are stored in the fields and in
                    // sp.
                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "content" reports onFail instead of onSucess.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail();
                    }

                }


            }
        });

    }
}

/*
 * Uploads a recorded video, with a cover image taken from it, through the VOD upload SDK, using
 * one set of STS credentials held by a lazily created singleton. The credentials are read from
 * SharedPreferences when the instance is built. They are fetched again from the server's
 * /sso/osstoken endpoint when the cached key id is empty or when the upload client reports an
 * expired token. A call to uploadRecord saves a cover bitmap, makes sure credentials exist, starts
 * the upload and forwards success, progress and failure to the caller's IUploadVideoCallback. The
 * credential fields are written inside the HTTP callback and read by later uploads.
 */
package com.dordavio.camera.net.recordUpLoading;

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
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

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

public class RecordUpload {
    private final String TAG = "RecordUpload";

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance from any
     * thread.
     */
    private static volatile RecordUpload instance = null;

    public static boolean VOD_RECORD_UPLOAD_PROGRESS_ENABLED = false;

    public static String VOD_REGION = "cn-shanghai";
    private int index = 0;
    // STS凭证，同时缓存在SharedPreferences中
    private String accessKeyId;           // STS accessKeyId
    private String accessKeySecret;       // STS accessKeySecret
    private String secretToken;         // STS token
    private String expireTime;   // STS有效期，到期后需要重新获取
    private  String requestid;
    /**
     * Restores the credentials that getVodUploadInfo cached under the same preference keys. When
     * no key id is cached it starts a fetch with no callback. Because that fetch is asynchronous,
     * an upload started before it returns still finds the key empty and fetches again in
     * uploadVideo.
     */
    private RecordUpload() {
        OSSLog.enableLog();
        accessKeyId= SharedPreferenceUtil.getStringFromSp("accesskeyid");
        accessKeySecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
        secretToken =SharedPreferenceUtil.getStringFromSp("securitytoken");
        expireTime = SharedPreferenceUtil.getStringFromSp("erxpiration");
        requestid=SharedPreferenceUtil.getStringFromSp("requestid");
        if(accessKeyId.isEmpty()){
            getVodUploadInfo(null);
        }

    }

    /**
     * 获取单例
     * @return
     */
    public static RecordUpload getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two instances.
        if (instance == null) {
            synchronized (RecordUpload.class) {
                if (instance == null) {
                    instance = new RecordUpload();
                }
            }
        }
        return instance;
    }

    public  void uploadRecord(String videoPath,IUploadVideoCallback callback){
        savePicture(videoPath, callback);
    }
    /**
     * Asks GlideHelp for a bitmap from the file at videoPath and saves it as the upload's cover.
     * Only a saved cover continues to uploadVideo. Both a load error and a failed save report code
     * "-1" to the callback.
     */
    public  void savePicture(final String videoPath, final IUploadVideoCallback callback){
        GlideHelp.showSdcardImage(App.getInstance(),videoPath, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                String path = FileUtil.saveBitmap(bitmap,true);
                // An empty returned path is treated as a failed save, and the user also sees a
                // toast.
                if(path.isEmpty()){
                    App.getInstance().showToast("获取视频封面失败");
                    callback.onFail("-1","获取视频封面失败");
                }else {
                    uploadVideo(videoPath,path,callback);
                }
            }

            @Override
            public void error(String e) {
                callback.onFail("-1","获取视频封面失败-"+e);
            }
        });
    }


    /**
     * An empty access key id is the only sign of missing credentials here. An expired but
     * non-empty token is left to the SDK's onSTSTokenExpried callback in startUpload.
     */
    private void uploadVideo(String videoPath,String path,IUploadVideoCallback callback){
        if (accessKeyId.isEmpty()) {
            getVodUploadInfo(new IGetVodUploadInfoCallback() {
                @Override
                public void onSucess() {
                    startUpload(videoPath,path,callback);
                }

                @Override
                public void onFail() {
                    callback.onFail("-1","ststoken过期，重新获取失败");
                }
            });
        }else {
            startUpload(videoPath,path,callback);
        }
    }

    private void startUpload(String videoPath,String path,IUploadVideoCallback callback){
        // A new client is built and initialised for every upload, so no state from an earlier
        // upload carries over.
        final VODSVideoUploadClient vodsVideoUploadClient = new VODSVideoUploadClientImpl(App.getInstance());
        // 初始化上传服务
        vodsVideoUploadClient.init();
        // Allows up to 2 retries, with connect and socket timeouts of 15 * 1000 = 15 000 ms each.
        VodHttpClientConfig mVodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)    // 重试次数
                .setConnectionTimeout(15 * 1000)  // 连接超时时间
                .setSocketTimeout(15 * 1000)  // 超时时间
                .build();
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(new File(videoPath).getName());
        svideoInfo.setDesc("");//视频描述
        svideoInfo.setCateId(1);
        // nullStrToStr turns any null credential field into an empty string before it reaches the
        // builder. The part size is 10 * 1024 * 1024 = 10 485 760 bytes, so a 25 000 000-byte
        // video goes up in three parts (two full parts, then the remaining 4 028 480 bytes).
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(path) // 封面本地路径
                .setVideoPath(videoPath)// 视频本地路径
                .setAccessKeyId(TextUtils.nullStrToStr(accessKeyId,""))
                .setAccessKeySecret(TextUtils.nullStrToStr(accessKeySecret,""))
                .setSecurityToken(TextUtils.nullStrToStr(secretToken,""))
                .setExpriedTime(String.valueOf(1000))
                .setPartSize(10 * 1024 * 1024L) // 分片大小
                .setIsTranscode(true) // 是否转码
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(mVodHttpClientConfig)
                .build();
        // Success, failure and progress go straight to the caller's callback. The two retry
        // callbacks only log.
        vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                Logger.e(TAG,"videoId: "+videoId+"  imageUrl:  "+imageUrl);
                callback.onSuccess(videoId,imageUrl);
            }

            @Override
            public void onUploadFailed(String code, String message) {
                Logger.e(TAG,"onUploadFailed:    code:  "+code+"  message:  "+message);
                callback.onFail(code,message);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                Logger.e(TAG,"onUploadProgress:    uploadedSize:  "+uploadedSize+"  totalSize: "+totalSize);
                callback.onProgress(uploadedSize,totalSize);
            }

            @Override
            public void onSTSTokenExpried() {
                Logger.e(TAG,"onSTSTokenExpried  onSTSTokenExpried  onSTSTokenExpried  onSTSTokenExpried onSTSTokenExpried  ");
                getVodUploadInfo(new IGetVodUploadInfoCallback() {
                    @Override
                    public void onSucess() {
                        vodsVideoUploadClient.refreshSTSToken(accessKeyId,accessKeySecret,secretToken,expireTime);
                    }

                    @Override
                    public void onFail() {
                        callback.onFail("-1","ststoken过期，重新获取失败");
                    }
                });
            }

            @Override
            public void onUploadRetry(String code, String message) {
                Logger.e(TAG, "onUploadRetrycode"+code+"message"+message);
            }

            @Override
            public void onUploadRetryResume() {
                Logger.e(TAG, "onUploadRetryResume");
            }
        });
    }

    /**
     * Reports the result of a credential fetch. Neither method carries the credentials, which the
     * caller reads from the singleton's fields.
     */
    public interface IGetVodUploadInfoCallback{
        void onSucess();
        void onFail();
    }
    /**
     * Receives the outcome of uploadRecord. onFail gets "-1" for cover or credential failures and
     * the SDK's own code for upload failures.
     */
    public interface IUploadVideoCallback{


        void onSuccess(String videoId, String imageUrl);
                        void onProgress(long uploadedSize, long totalSize);
                        void onFail(String code, String message);

    }
    /**
     * Sends an asynchronous GET to HOST + "/sso/osstoken" on a newly built OkHttpClient. The
     * callback may be null, as it is from the constructor, so every notification is guarded.
     */
    public void getVodUploadInfo(final IGetVodUploadInfoCallback callback){
        final OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(RequestUtils.HOST+"/sso/osstoken")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("***********************");
                e.printStackTrace();
                if(callback!=null){
                    callback.onFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // For a non-2xx status, the callback is told first, then the response is closed
                // and an IOException is thrown, so the parsing below never runs.
                if (!response.isSuccessful()) {
                    if(callback!=null){
                        callback.onFail();
                    }
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }else{
                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        OSSLog.logError("**********"+responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    }
                }

                try {
                    // Expects a JSON body whose "content" object holds the credential keys.
                    // optString yields "" for a missing key, so an answer without "accesskeyid"
                    // leaves accessKeyId empty and the next uploadVideo fetches again. A missing
                    // "content" throws JSONException and ends in onFail.
                    JSONObject response_json = new JSONObject(responseBody.string());
                    JSONObject stsToken = response_json.getJSONObject("content");
                    Logger.i("SecurityTokenInfo  : received");
                    OSSLog.logError("SecurityTokenInfo  : received");

                    accessKeyId = stsToken.optString("accesskeyid");
                    accessKeySecret = stsToken.optString("accesskeysecret");
                    secretToken = stsToken.optString("securitytoken");
                    expireTime = stsToken.optString("erxpiration");

                    // These are saved under the same keys the constructor reads, so a later
                    // process starts with these credentials.
                    SharedPreferenceUtil.saveToSp("accesskeyid",accessKeyId);
                    SharedPreferenceUtil.saveToSp("accesskeysecret",accessKeySecret);
                    SharedPreferenceUtil.saveToSp("securitytoken",secretToken);
                    SharedPreferenceUtil.saveToSp("erxpiration",expireTime);

                    if(callback!=null){
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.onFail();
                    }
                }
            }
        });
    }

}

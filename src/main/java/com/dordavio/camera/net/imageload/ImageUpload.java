/*
 * Uploads local image files to object storage as resumable uploads, all through one shared OSS
 * client that fetches temporary credentials from the app server. The album overload ties an upload
 * to an AlbumPhotoInfo. It scales progress onto the photo, writes the status and the url to the
 * photo table, clears the task when done, and passes control to the current activity unless the
 * caller gives a callback. The topic overload keeps no state. It only forwards progress and
 * results, tagged with the caller's index, to a callback. ImageLoadingManager's stop, remove and
 * restart methods cancel uploads through the task stored on each photo.
 */
package com.dordavio.camera.net.imageload;

import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.app.App;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.net.RequestUtils;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ImageUpload {

    /**
     * Built once in the constructor and shared by every upload made through the singleton.
     */
    private OSS oss;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ImageUpload instance;

    /**
     * When passed to the album overload, onPrecess and onSuccess replace the activity's
     * onUploadStatusChange and pushImage calls. On failure the status is still written and the
     * activity is still notified.
     */
    public interface ImageUpLoadCallback {

        /**
         * Receives raw byte counts, not the 0 to 90 value stored on the photo.
         */
        void onPrecess(long currentSize, long totalSize);

        void onSuccess(String url);

        void onFail();
    }

    /**
     * index is the caller's own position, echoed back so one callback can serve several parallel
     * uploads. onFail carries no index.
     */
    public interface ITopicImageUploadCallback {

        void onProcess(int index, long currentSize, long totalSize);

        void onSuccess(int index, String url);

        void onFail();
    }

    private ImageUpload() {
        SharedPreferenceUtil.getStringFromSp("accesskeyid");
        SharedPreferenceUtil.getStringFromSp("accesskeysecret");
        // The SDK asks this provider for a token. Each call makes a blocking HTTP GET to the
        // server's osstoken path and builds the token from the JSON reply.
        OSSFederationCredentialProvider credentialProvider =
                new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        try {
                            URL stsUrl = new URL(RequestUtils.HOST + "/sso/osstoken");
                            HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                            InputStream input = conn.getInputStream();
                            String jsonText = IOUtils.readStreamAsString(input, "utf-8");
                            JSONObject jsonObjs = new JSONObject(jsonText);
                            // Expects the key id, secret, security token and expiry inside a
                            // content object. A missing key throws JSONException, which is caught
                            // below.
                            JSONObject content = jsonObjs.getJSONObject("content");
                            String ak = content.getString("accesskeyid");
                            String sk = content.getString("accesskeysecret");
                            String token = content.getString("securitytoken");
                            String expiration = content.getString("erxpiration");
                            return new OSSFederationToken(ak, sk, token, expiration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any network or parse failure is rethrown as IllegalStateException
                            // with the cause attached, so the SDK gets no token.
                            throw new IllegalStateException("Failed to fetch OSS federation token", e);
                        }
                    }
                };
        // Timeouts are 30 s to connect and 15 minutes (900000 ms) per socket read. The client
        // allows at most 5 concurrent requests and retries each error twice.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000);
        conf.setSocketTimeout(15 * 60 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        conf.setHttpDnsEnable(true);
        conf.setUserAgentMark("customUserAgent");
        OSSLog.enableLog();
        // The sycamera.host system property overrides the default endpoint.
        String endpoint = System.getProperty("sycamera.host", "https://oss-cn-shenzhen.aliyuncs.com");
        oss = new OSSClient(App.getInstance(), endpoint, credentialProvider, conf);
    }

    /**
     * The first call builds the client on the calling thread. Credentials are fetched only later,
     * when the SDK asks the provider.
     */
    public static ImageUpload getInstance() {
        if (instance == null) {
            synchronized (ImageUpload.class) {
                if (instance == null) {
                    instance = new ImageUpload();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the album object prefix and no callback, so progress and results go to the current
     * activity.
     */
    public OSSAsyncTask uploadImage(AlbumPhotoInfo info) {
        return uploadImage(info, "album", null);
    }

    public OSSAsyncTask uploadImage(AlbumPhotoInfo photoInfo, final String path, final ImageUpLoadCallback callback) {
        String finalPath;
        String imagePath = photoInfo.getPhotoSdPath();
        LogUtil.i("imagePath:" + imagePath);
        // Worked example: "/sdcard/DCIM/IMG_1.jpg" gives url "/IMG_1.jpg", then relUrl "IMG_1",
        // then "album/<user_id>/IMG_1<millis>.png". A path with no '/', or a last segment with no
        // '.', makes substring throw StringIndexOutOfBoundsException.
        String url = imagePath.substring(imagePath.lastIndexOf("/"));
        String relUrl = url.substring(0, url.lastIndexOf("."));
        relUrl = relUrl.replace("/", "");
        // The millisecond timestamp gives every call a new object key. ".png" is appended whatever
        // the source extension is.
        finalPath = path + "/" + SharedPreferenceUtil.getStringFromSp("user_id") + "/" + relUrl + String.valueOf(System.currentTimeMillis()) + ".png";
        // Resumable-upload checkpoint records are kept in this external-storage directory, which
        // is created if it is missing.
        String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
        File recordDir = new File(recordDirectory);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        ResumableUploadRequest request = new ResumableUploadRequest("bucket-oss-dordavio", finalPath, imagePath, recordDirectory);
        // With false, a cancel keeps the parts already uploaded instead of deleting them.
        request.setDeleteUploadOnCancelling(false);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // Progress is scaled to the range 0 to 90. For example, 500 of 1000 bytes gives
                // 0.45 * 100 = 45, and a finished transfer gives 90.
                photoInfo.setProcess((int) (currentSize * 0.9 / totalSize * 100));
                if (callback != null) {
                    callback.onPrecess(currentSize, totalSize);
                } else {
                    // With no current activity, progress updates are dropped.
                    if (BaseActivity.baseActivity != null) {
                        BaseActivity.baseActivity.onUploadStatusChange(photoInfo);
                    }
                }
            }
        });
        // Returns at once. The outcome arrives later through one of the two methods below.
        OSSAsyncTask task = oss.asyncResumableUpload(request,
                new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        LogUtil.i("success");
                        // PUSH_STATUS_SUCCESS and the url are persisted before hand-off. Without a
                        // caller callback, the activity's pushImage takes over.
                        photoInfo.setImagePushStatus(PhotoBean.PUSH_STATUS_SUCCESS);
                        // The stored url is what ImageLoadingManager.restartUploadAllImage checks
                        // to skip uploading this photo again.
                        photoInfo.setPhotourl(result.getLocation());
                        // Cleared so that later stop or remove calls do not try to cancel a
                        // finished task.
                        photoInfo.setOssAsyncTask(null);
                        new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(photoInfo));
                        if (callback != null) {
                            callback.onSuccess(result.getLocation());
                        } else {
                            if (BaseActivity.baseActivity != null) {
                                BaseActivity.baseActivity.pushImage(photoInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // The caller's onFail runs first. The status write and the activity notice
                        // below happen either way.
                        if (callback != null) {
                            callback.onFail();
                        }
                        if (clientExcepion != null) {
                            // A cancel keeps the status the stopping code already set and only
                            // persists it. Any other client error becomes PUSH_STATUS_FAIL.
                            if (clientExcepion.isCanceledException()) {
                                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(photoInfo));
                            } else {
                                photoInfo.setImagePushStatus(PhotoBean.PUSH_STATUS_FAIL);
                                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(photoInfo));
                                LogUtil.i("clientException   ");
                                clientExcepion.printStackTrace();
                                StringWriter sw = new StringWriter();
                                PrintWriter pw = new PrintWriter(sw,true);
                                clientExcepion.printStackTrace(pw);
                                LogUtil.i("clientException   " + sw.toString());
                            }
                        }
                        // Both exceptions are checked independently, so when both are present
                        // PUSH_STATUS_FAIL is written twice.
                        if (serviceException != null) {
                            photoInfo.setImagePushStatus(PhotoBean.PUSH_STATUS_FAIL);
                            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(photoInfo));
                            LogUtil.i("serviceException   ");
                            serviceException.printStackTrace();
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw,true);
                            serviceException.printStackTrace(pw);
                            LogUtil.i("serviceException   " + sw.toString());

                            Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                            Log.e("RequestId", String.valueOf(serviceException.getRequestId()));
                            Log.e("HostId", String.valueOf(serviceException.getHostId()));
                            Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                        }
                        // Cleared so the stop and remove code does not cancel a task that has
                        // already ended.
                        if(photoInfo.getOssAsyncTask()!=null) {
                            photoInfo.setOssAsyncTask(null);
                        }
                        // Runs after the status is persisted, so the activity sees the final
                        // failure or cancel state.
                        if (BaseActivity.baseActivity != null) {
                            BaseActivity.baseActivity.onUploadStatusChange(photoInfo);
                        }
                    }
                });
        // Stored on the photo so ImageLoadingManager can cancel this upload.
        photoInfo.setOssAsyncTask(task);
        return task;
    }

    /**
     * Writes no database rows, sets no status and stores no task on info. The caller must keep the
     * returned task to cancel it.
     */
    public OSSAsyncTask uploadImage(final int index, final CheckedPhotoInfo info, final String path, final ITopicImageUploadCallback callback) {
        String finalPath;
        String imagePath = info.getPath();
        String url = imagePath.substring(imagePath.lastIndexOf("/"));
        String relUrl = url.substring(0, url.lastIndexOf("."));
        relUrl = relUrl.replace("/", "");
        // No '/' is added between path and the user id, so a prefix such as "topic/" is needed to
        // get "topic/<user_id>/name<millis>.png".
        finalPath = path + SharedPreferenceUtil.getStringFromSp("user_id") + "/" + relUrl + String.valueOf(System.currentTimeMillis()) + ".png";
        String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
        File recordDir = new File(recordDirectory);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        ResumableUploadRequest request = new ResumableUploadRequest("bucket-oss-dordavio", finalPath, imagePath, recordDirectory);
        request.setDeleteUploadOnCancelling(false);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // Forwards raw byte counts with no scaling.
                if (callback != null) {
                    callback.onProcess(index, currentSize, totalSize);
                }
            }
        });
        OSSAsyncTask task = oss.asyncResumableUpload(request,
                new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        if (callback != null) {
                            callback.onSuccess(index, result.getLocation());
                        }
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // No cause is passed on, so a cancel and a real error both reach onFail
                        // the same way.
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
        return task;
    }
}

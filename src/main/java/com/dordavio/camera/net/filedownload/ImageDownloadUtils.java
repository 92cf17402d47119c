/*
 * Downloads remote files into an oss_record folder on external storage, creating a new xUtils
 * HttpUtils for each call. The AlbumPhotoInfo variant stores the returned HttpHandler on the photo
 * so ImageDownloadManager can cancel it. It moves the photo's pull status and progress through the
 * download, records the status in PhotoDao, and notifies BaseActivity.baseActivity when that is
 * set. An HTTP 416 failure starts a fresh download under a suffixed file name. The URL variant
 * returns an existing non-empty file at once; otherwise it downloads the file, reports through
 * IDownloadCallback and adds the image to MediaStore.
 */
package com.dordavio.camera.net.filedownload;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageDownloadUtils {
    public static void downLoadFile(AlbumPhotoInfo photoInfo){
        downLoadFile(photoInfo,"");
    }
    /**
     * 下载文件
     */

    public static void downLoadFile(final AlbumPhotoInfo photoInfo, final String errorCodeOrder){
        final String downDir= Environment.getExternalStorageDirectory().getAbsolutePath()+ "/oss_record/";
        File file = new File(downDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String url = photoInfo.getPhotourl();
        // The name runs from the last '/' to the last '.', then errorCodeOrder, then the
        // extension: a URL ending in /pic.jpg with suffix 001 gives /pic001.jpg. The URL needs a
        // '.' after its last '/', or substring throws.
        String fileName = url.substring(url.lastIndexOf("/"),url.lastIndexOf("."))+errorCodeOrder + url.substring(url.lastIndexOf("."));
        final File localFile = new File(file.getPath(),fileName);
        // An empty file is created only if none exists; an existing file is kept and handed to the
        // download as it is.
        if(!localFile.exists()){
            try {
                localFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        // The two true flags are xUtils' autoResume and autoRename. The new handler replaces any
        // earlier one on photoInfo, and ImageDownloadManager cancels through it.
        photoInfo.setHttpHandler(httpUtils.download(photoInfo.getPhotourl(),localFile.getPath(),true,true,new RequestCallBack<File>(){
            @Override
            public void onStart() {
                // PULL_STATUS_DOWNLOADING is written to PhotoDao even when baseActivity is null.
                photoInfo.setImagePullStatus(PhotoBean.PULL_STATUS_DOWNLOADING); //正在下载
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(photoInfo));//更新数据库
                if (BaseActivity.baseActivity != null)
                    BaseActivity.baseActivity.onDownloadStatusChange(photoInfo);
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                //进度通知
                photoInfo.setProcess((int) ((current * 0.9 / total) * 100));
               if (BaseActivity.baseActivity != null)
                    BaseActivity.baseActivity.onDownloadStatusChange(photoInfo);
            }


            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtil.i(responseInfo.result.getPath());
                LogUtil.i(" download success");
                // PULL_STATUS_SUCCESS reaches PhotoDao only when baseActivity is non-null. Any
                // exception in the block below is swallowed.
                photoInfo.setImagePullStatus(PhotoBean.PULL_STATUS_SUCCESS);
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                try {
                    if (BaseActivity.baseActivity != null) {
                        BaseActivity.baseActivity.onDownloadStatusChange(photoInfo);
                        new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(photoInfo));
                        Uri downloadedFileUri;
                        // Both branches build a file Uri from the result; from Android N the scan
                        // intent also carries FLAG_GRANT_READ_URI_PERMISSION.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                            downloadedFileUri = Uri.fromFile(responseInfo.result);
                        }else{
                            scannerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            downloadedFileUri = Uri.fromFile(responseInfo.result);
                        }
                        scannerIntent.setData(downloadedFileUri);
                        BaseActivity.baseActivity.sendBroadcast(scannerIntent);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled() {
                // The pull status is not changed here; ImageDownloadManager sets it when it
                // cancels the handler.
                super.onCancelled();
                if (BaseActivity.baseActivity != null)
                    BaseActivity.baseActivity.onDownloadStatusChange(photoInfo);
            }

            @Override
            public void onFailure(HttpException error, final String msg) {
                // 416 is HTTP Range Not Satisfiable. Instead of failing, the photo is fetched
                // again under a new name, and its status is left as it was. The suffix goes from
                // empty to 001. A numeric suffix such as 001 is parsed as 1.0, incremented, and
                // formatted by TextUtils.doFormat with pattern 000. Any other suffix gets 001
                // appended.
                if(error.getExceptionCode() == 416){
                    if(errorCodeOrder.isEmpty()){
                        downLoadFile(photoInfo,"001");
                    }else{
                        if(TextUtils.isNumeric(errorCodeOrder)){
                            downLoadFile(photoInfo,TextUtils.doFormat(Double.parseDouble(errorCodeOrder)+1,"000"));
                        }else{
                            downLoadFile(photoInfo,errorCodeOrder+"001");
                        }
                    }
                }else {
                    // Any other failure sets PULL_STATUS_FAIL and writes it to PhotoDao.
                    photoInfo.setImagePullStatus(PhotoBean.PULL_STATUS_FAIL); //设置下载图片失败
                    if (BaseActivity.baseActivity != null)
                        BaseActivity.baseActivity.onDownloadStatusChange(photoInfo);
                    new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(photoInfo));//更新数据库
                }
                LogUtil.i("下载失败："+error.toString()+msg);
            }
        }));
    }

    /**
     * 下载文件
     */
    public static void downLoadFile(String url, final IDownloadCallback callback){
        // Looks the file up by the URL's last segment only. A non-empty file is returned at once
        // without any download.
        final String downDir= Environment.getExternalStorageDirectory().getAbsolutePath()+ "/oss_record/";
        File file = new File(downDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The folder is created even when url is rejected, and callback is called without a null
        // check on every path.
        if(TextUtils.isStrNull(url)){
            callback.onFail();
            return;
        }
        // The name keeps its leading slash: a URL ending in /clip.jpg gives /clip.jpg inside
        // oss_record. A URL with no '/' makes substring throw.
        final String fileName = url.substring(url.lastIndexOf("/"));
        final File localFile = new File(file.getPath(),fileName);
        // File.length is 0 for a missing file, so both a missing file and an empty one left by an
        // earlier attempt lead to a download.
        if(localFile.length() > 0){
            callback.onSuccess(localFile.getPath());
            return;
        }
        try {
            localFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url,localFile.getPath(),true,true,new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtil.i(responseInfo.result.getPath());
                LogUtil.i(" download success");
                // The callback gets the path before the MediaStore insert, so it has already run
                // even if the insert fails.
                callback.onSuccess(localFile.getPath());
                try {
                    //通知图片库更新
                    if (BaseActivity.baseActivity != null)
                        MediaStore.Images.Media.insertImage(BaseActivity.baseActivity.getContentResolver(), localFile.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A 416 reply is taken to mean the local file is already complete, so its path is
                // returned as a success.
                if(error.getExceptionCode() == 416){
                        callback.onSuccess(localFile.getPath());
                }else{
                    // The partial file is deleted so that the next call's length check does not
                    // treat it as a finished download.
                    localFile.delete();
                    callback.onFail();
                }
                LogUtil.i("下载失败："+error.toString()+msg);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }

    /**
     * onSuccess receives the local file path; onFail carries no reason.
     */
    public interface IDownloadCallback{
        void onSuccess(String path);
        void onFail();
    }
}

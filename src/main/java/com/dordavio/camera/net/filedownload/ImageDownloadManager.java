package com.dordavio.camera.net.filedownload;

import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static list of photos being downloaded, shared by all screens. Every status change is mirrored
 * to PhotoDao. Only single calls on the synchronized list hold its lock; the index loops below do
 * not.
 */
public class ImageDownloadManager {

    public static List<AlbumPhotoInfo> downloadImageInfos ;

    static {
        downloadImageInfos = Collections.synchronizedList(new ArrayList<AlbumPhotoInfo>());
    }


    /**
     * The entry is listed first. downLoadFile then stores the new HttpHandler on the same object,
     * so later stop or remove calls can cancel it through the list.
     */
    public static void addDownLoadImage(AlbumPhotoInfo photoInfo){
        ImageDownloadManager.downloadImageInfos.add(photoInfo);
        ImageDownloadUtils.downLoadFile(photoInfo);
    }

    /**
     * 将图片从下载列表里面移除
     * @param removePhotoInfo
     */
    public static void removeDownloadImage(AlbumPhotoInfo removePhotoInfo){
        boolean isRemoved = false;
        //从下载列表里面删除这个文件
        for(int i=downloadImageInfos.size()-1;i>=0;i--){
            // Matches on guid. Because of the break, only the last match (scanning from the end)
            // is removed.
            if(removePhotoInfo.getGuid().equals(downloadImageInfos.get(i).getGuid())){
                AlbumPhotoInfo photoInfo = downloadImageInfos.get(i);
                if(photoInfo.getHttpHandler() != null){
                    photoInfo.getHttpHandler().cancel();
                    photoInfo.setHttpHandler(null);//先把HttpHandler从AlbumPhotoInfo去除。
                }
                // PULL_STATUS_CANCEL is one of the statuses stopDownloadByPosition returns on, so
                // other holders of this object won't stop it again.
                downloadImageInfos.get(i).setImagePullStatus(PhotoBean.PULL_STATUS_CANCEL);
                new PhotoDao(BaseActivity.baseActivity).delete(PhotoBean.createBean(downloadImageInfos.get(i)));
                downloadImageInfos.remove(i);
                isRemoved = true;
                break;
            }
        }

        //如果不在下载图片里面，则从本地数据表中删除
        if(!isRemoved){
            // A photo that is not in the list is still deleted from PhotoDao, and its handler, if
            // any, is cancelled.
            new PhotoDao(BaseActivity.baseActivity).delete(PhotoBean.createBean(removePhotoInfo));
            if(removePhotoInfo.getHttpHandler() != null){
                removePhotoInfo.getHttpHandler().cancel();
                removePhotoInfo.setHttpHandler(null);//先把HttpHandler从AlbumPhotoInfo去除。
            }
        }
    }

    /**
     * position must be a valid index into the list. Entries with PULL_STATUS_SUSPEND,
     * PULL_STATUS_WIFI_SUSPEND, PULL_STATUS_4G_SUSPEND or PULL_STATUS_CANCEL are left unchanged.
     * Otherwise the download is cancelled, the status is set to statusType, and the row is updated
     * in PhotoDao.
     */
    public static void stopDownloadByPosition(int position,int statusType){
        final AlbumPhotoInfo photoInfo = ImageDownloadManager.downloadImageInfos.get(position);
        int imagePullStatus = photoInfo.getImagePullStatus();
        if(imagePullStatus == PhotoBean.PULL_STATUS_4G_SUSPEND||imagePullStatus == PhotoBean.PULL_STATUS_WIFI_SUSPEND||imagePullStatus == PhotoBean.PULL_STATUS_SUSPEND
                ||imagePullStatus == PhotoBean.PULL_STATUS_CANCEL){
            return;
        }
        if(photoInfo.getHttpHandler() != null){
            photoInfo.getHttpHandler().cancel();
            photoInfo.setHttpHandler(null);//先把HttpHandler从AlbumPhotoInfo去除。
        }
        ImageDownloadManager.downloadImageInfos.get(position).setImagePullStatus(statusType);
        //参看ImageDownloadUitls下载状态的更新
        new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(ImageDownloadManager.downloadImageInfos.get(position)));
    }
    /**
     * Matches on cacheId, not guid, and only the last match is stopped. The row is updated here,
     * so it stays in PhotoDao.
     */
    public static void stopDownLoadImage(AlbumPhotoInfo stopPhotoInfo, int statusType){
        for(int i=ImageDownloadManager.downloadImageInfos.size()-1;i>=0;i--){
            if(stopPhotoInfo.getCacheId() == ImageDownloadManager.downloadImageInfos.get(i).getCacheId()){
                if(ImageDownloadManager.downloadImageInfos.get(i).getHttpHandler() != null){
                    ImageDownloadManager.downloadImageInfos.get(i).getHttpHandler().cancel();
                    ImageDownloadManager.downloadImageInfos.get(i).setHttpHandler(null);//先把HttpHandler从AlbumPhotoInfo去除。
                }
                ImageDownloadManager.downloadImageInfos.get(i).setImagePullStatus(statusType);
                //参看ImageDownloadUitls下载状态的更新
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(ImageDownloadManager.downloadImageInfos.get(i)));
                break;
            }
        }
    }

    /**
     * 重新开启指定图片的下载。
     * @param restartPhotoInfo
     */
    public static void restartDownloadImage(AlbumPhotoInfo restartPhotoInfo){
        // The passed object takes over the slot of the entry with the same cacheId, so the handler
        // set by downLoadFile is reachable through the list. PULL_STATUS_WAIT is set before the
        // call, and onStart later moves it to PULL_STATUS_DOWNLOADING. If nothing matches, nothing
        // happens.
        for(int i=ImageDownloadManager.downloadImageInfos.size()-1;i>=0;i--){
            if(restartPhotoInfo.getCacheId() == ImageDownloadManager.downloadImageInfos.get(i).getCacheId()){
                restartPhotoInfo.setImagePullStatus(PhotoBean.PULL_STATUS_WAIT);
                ImageDownloadUtils.downLoadFile(restartPhotoInfo);//下载
                ImageDownloadManager.downloadImageInfos.set(i,restartPhotoInfo);
                //参看ImageDownloadUitls下载状态的更新
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(restartPhotoInfo));
                break;
            }
        }
    }

    /**
     * The default stop status is PULL_STATUS_SUSPEND.
     */
    public static void stopAllImageLoading(ArrayList<AlbumPhotoInfo> photoInfos){
        stopAllImageLoading(PhotoBean.PULL_STATUS_SUSPEND,photoInfos);
    }
    /**
     * Replaces the whole list with photoInfos. Each entry gets status type before its handler is
     * cancelled, so onCancelled reports the photo with the new status.
     */
    public static void stopAllImageLoading(int type, ArrayList<AlbumPhotoInfo> photoInfos){
        downloadImageInfos.clear();
        downloadImageInfos.addAll(photoInfos);
        int size = downloadImageInfos.size();
        for(int i=0;i<size;i++){
            downloadImageInfos.get(i).setImagePullStatus(type);
            if(downloadImageInfos.get(i).getHttpHandler() != null){
                downloadImageInfos.get(i).getHttpHandler().cancel();
                downloadImageInfos.get(i).setHttpHandler(null);//先把HttpHandler从AlbumPhotoInfo去除。
            }
            //参看ImageDownloadUitls下载状态的更新
            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(downloadImageInfos.get(i)));
        }
    }

    /**
     * 用传入的图片集合替换下载列表，并重新开启全部下载。
     * @param photoInfos
     */
    public static void restartDownloadAllImage( ArrayList<AlbumPhotoInfo> photoInfos){
        // The list is replaced, and each download starts with whatever status it already has;
        // onStart changes it to PULL_STATUS_DOWNLOADING. An empty photoInfos simply empties the
        // list.
        downloadImageInfos.clear();
        downloadImageInfos.addAll(photoInfos);
        int size = downloadImageInfos.size();
        for(int i=0;i<size;i++){
            ImageDownloadUtils.downLoadFile(downloadImageInfos.get(i));//下载
            //参看ImageDownloadUitls下载状态的更新
            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(downloadImageInfos.get(i)));
        }
    }

    public static void startAllImageLoading(){
        int size = downloadImageInfos.size();
        for(int i=0;i<size;i++){
            // Entries with PULL_STATUS_SUSPEND to PULL_STATUS_NONE_NET_ALLOW are restarted without
            // resetting their status first.
            if(downloadImageInfos.get(i).getImagePullStatus() == PhotoBean.PULL_STATUS_SUSPEND
                    ||downloadImageInfos.get(i).getImagePullStatus() == PhotoBean.PULL_STATUS_WIFI_SUSPEND
                    ||downloadImageInfos.get(i).getImagePullStatus() == PhotoBean.PULL_STATUS_4G_SUSPEND
                    ||downloadImageInfos.get(i).getImagePullStatus() == PhotoBean.PULL_STATUS_NONE_NET_ALLOW){
                ImageDownloadUtils.downLoadFile(downloadImageInfos.get(i));//下载
                //参看ImageDownloadUitls下载状态的更新
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(downloadImageInfos.get(i)));
            }
        }
    }
    /**
     * 对上传状态符合条件的图片重新开启下载。
     * @param loadStatus 需要重新下载的上传状态
     */
    public static void startAllImageStopByNet(int loadStatus){
        int size = downloadImageInfos.size();
        for(int i=0;i<size;i++){
            // Selection uses the push status (loadStatus or 8), but it is the pull status that
            // gets set to PULL_STATUS_WAIT.
            if(downloadImageInfos.get(i).getImagePushStatus() == loadStatus||downloadImageInfos.get(i).getImagePushStatus() == 8){
                downloadImageInfos.get(i).setImagePullStatus(PhotoBean.PULL_STATUS_WAIT);
                ImageDownloadUtils.downLoadFile(downloadImageInfos.get(i));//下载
                //参看ImageDownloadUitls下载状态的更新
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(downloadImageInfos.get(i)));
            }
        }
    }

    /**
     * 对下载已停止的图片重新开启下载。
     */
    public static void startAllImageStopByNet(){
       int size = downloadImageInfos.size();
        for(int i=0;i<size;i++){
            // Unlike startAllImageLoading, entries with PULL_STATUS_SUSPEND are left stopped here.
            if(downloadImageInfos.get(i).getImagePullStatus() == PhotoBean.PULL_STATUS_4G_SUSPEND||downloadImageInfos.get(i).getImagePullStatus() == PhotoBean.PULL_STATUS_WIFI_SUSPEND
                    ||downloadImageInfos.get(i).getImagePullStatus() == PhotoBean.PULL_STATUS_NONE_NET_ALLOW){
                downloadImageInfos.get(i).setImagePullStatus(PhotoBean.PULL_STATUS_WAIT);
                ImageDownloadUtils.downLoadFile(downloadImageInfos.get(i));//下载
                //参看ImageDownloadUitls下载状态的更新
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(downloadImageInfos.get(i)));
            }
        }

    }

    /**
     * 对上传状态符合条件的图片，下载进度为0则重新下载，否则停止下载。
     * @param loadStatus 需要处理的上传状态
     */
    public static void restartDownload(int loadStatus){
        // size is read once. Neither restartDownloadImage nor stopDownloadByPosition changes the
        // list size, so the indexes stay valid.
        int size = downloadImageInfos.size();
        for(int i=0;i<size;i++){
            if(loadStatus == downloadImageInfos.get(i).getImagePushStatus()){//如果是等于
                // A process of 0 restarts the download from the start. Any progress stops it
                // instead, and loadStatus becomes the pull status.
                if(downloadImageInfos.get(i).getProcess() == 0){
                    restartDownloadImage(downloadImageInfos.get(i));
                }else {
                    stopDownloadByPosition(i,loadStatus);
                }
            }
        }
    }

}

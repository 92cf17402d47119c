package com.dordavio.camera.net.imageload;

import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static registry of album photos queued for upload. Most state changes here are also written back
 * through PhotoDao, so the list and the stored rows move together.
 */
public class ImageLoadingManager {

    /**
     * Only single calls on the list are synchronized. The loops below read size once and index
     * into the list without holding its lock.
     */
    public static List<AlbumPhotoInfo> uploadingImageInfos = Collections.synchronizedList(new ArrayList<AlbumPhotoInfo>());

    /**
     * Registers the photo and starts it at once. uploadImage stores the returned task on info,
     * which lets the stop methods cancel it later.
     */
    public static void addUpLoadImage(AlbumPhotoInfo info) {
        uploadingImageInfos.add(info);
        ImageUpload.getInstance().uploadImage(info);
    }

    /**
     * Registers only. Nothing is uploaded until a start or restart method picks the entry up.
     */
    public static void addImage(AlbumPhotoInfo info) {
        uploadingImageInfos.add(info);
    }

    /**
     * Matches by SD path, not cache id, so info's path must be non-null. Only the first match is
     * replaced and re-uploaded; with no match nothing is uploaded.
     */
    public static void updateGeoPhoto(AlbumPhotoInfo info) {
        int size = uploadingImageInfos.size();
        for (int i = 0; i < size; i++) {
            if (info.getPhotoSdPath().equals(uploadingImageInfos.get(i).getPhotoSdPath())) {
                uploadingImageInfos.set(i, info);
                ImageUpload.getInstance().uploadImage(info);
                break;
            }
        }
    }

    /**
     * Scans backwards and stops at the first cache-id match, so the match nearest the end wins if
     * ids repeat. Order: cancel the task, set PUSH_STATUS_CANCEL, delete the row, then drop the
     * entry.
     */
    public static void removeUploadImage(AlbumPhotoInfo info) {
        for (int i = uploadingImageInfos.size() - 1; i >= 0; i--) {
            if (info.getCacheId() != uploadingImageInfos.get(i).getCacheId()) {
                continue;
            }
            if (uploadingImageInfos.get(i).getOssAsyncTask() != null) {
                uploadingImageInfos.get(i).getOssAsyncTask().cancel();
                uploadingImageInfos.get(i).setOssAsyncTask(null);
            }
            uploadingImageInfos.get(i).setImagePushStatus(PhotoBean.PUSH_STATUS_CANCEL);
            new PhotoDao(BaseActivity.baseActivity).delete(PhotoBean.createBean(uploadingImageInfos.get(i)));
            uploadingImageInfos.remove(i);
            break;
        }
    }

    /**
     * position must be valid for the list, or get throws. Entries in PUSH_STATUS_SUSPEND,
     * PUSH_STATUS_WIFI_SUSPEND, PUSH_STATUS_4G_SUSPEND or PUSH_STATUS_CANCEL are left untouched.
     * Like stopUploadImage, this updates the row and keeps the entry in the list.
     */
    public static void stopUploadByPosition(int position, int status) {

        AlbumPhotoInfo albumPhotoInfo = uploadingImageInfos.get(position);
        if (albumPhotoInfo.getImagePushStatus() == PhotoBean.PUSH_STATUS_4G_SUSPEND || albumPhotoInfo.getImagePushStatus() == PhotoBean.PUSH_STATUS_WIFI_SUSPEND || albumPhotoInfo.getImagePushStatus() == PhotoBean.PUSH_STATUS_SUSPEND || albumPhotoInfo.getImagePushStatus() == PhotoBean.PUSH_STATUS_CANCEL) {
            return;
        }

        if (albumPhotoInfo.getOssAsyncTask() != null) {
            albumPhotoInfo.getOssAsyncTask().cancel();
            albumPhotoInfo.setOssAsyncTask(null);
        }
        uploadingImageInfos.get(position).setImagePushStatus(status);
        new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(uploadingImageInfos.get(position)));

    }

    /**
     * Cancels the task and stores the given status, keeping both the list entry and its row.
     */
    public static void stopUploadImage(AlbumPhotoInfo info, int status) {
        for (int i = uploadingImageInfos.size() - 1; i >= 0; i--) {
            if (info.getCacheId() != uploadingImageInfos.get(i).getCacheId()) {
                continue;
            }
            if (uploadingImageInfos.get(i).getOssAsyncTask() != null) {
                uploadingImageInfos.get(i).getOssAsyncTask().cancel();
                uploadingImageInfos.get(i).setOssAsyncTask(null);
            }
            uploadingImageInfos.get(i).setImagePushStatus(status);
            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(uploadingImageInfos.get(i)));
            break;
        }
    }

    /**
     * The passed object replaces the list entry with PUSH_STATUS_WAIT, so progress and the new task
     * land on info. The upload starts before the slot is swapped.
     */
    public static void restartUploadImage(AlbumPhotoInfo info) {
        for (int i = uploadingImageInfos.size() - 1; i >= 0; i--) {
            if (info.getCacheId() != uploadingImageInfos.get(i).getCacheId()) {
                continue;
            }
            info.setImagePushStatus(PhotoBean.PUSH_STATUS_WAIT);
            ImageUpload.getInstance().uploadImage(info);

            uploadingImageInfos.set(i, info);
            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(info));
            break;
        }
    }


    /**
     * The default stop status is PUSH_STATUS_SUSPEND.
     */
    public static void stopAllImageLoading() {
        stopAllImageLoading(PhotoBean.PUSH_STATUS_SUSPEND);
    }


    /**
     * Stops every entry whatever its current status. The status is set before cancelling, because
     * the cancel path of the failure callback persists the status already on the object.
     */
    public static void stopAllImageLoading(int status) {
        int size = uploadingImageInfos.size();
        for (int i = 0; i < size; i++) {
            uploadingImageInfos.get(i).setImagePushStatus(status);
            if (uploadingImageInfos.get(i).getOssAsyncTask() != null) {
                uploadingImageInfos.get(i).getOssAsyncTask().cancel();
                uploadingImageInfos.get(i).setOssAsyncTask(null);
            }
            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean
                    .createBean(uploadingImageInfos.get(i)));
        }
    }

    /**
     * Entries that already have a photo url are not uploaded again: they get
     * PUSH_STATUS_START_BINDALUBM and the UI is notified. All others restart from PUSH_STATUS_WAIT.
     * baseActivity must be non-null here.
     */
    public static void restartUploadAllImage() {
        int size = uploadingImageInfos.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isStrNull(uploadingImageInfos.get(i).getPhotourl())) {
                uploadingImageInfos.get(i).setImagePushStatus(PhotoBean.PUSH_STATUS_START_BINDALUBM);
                BaseActivity.baseActivity.onUploadStatusChange(uploadingImageInfos.get(i));
            } else {
                uploadingImageInfos.get(i).setImagePushStatus(PhotoBean.PUSH_STATUS_WAIT);
                ImageUpload.getInstance().uploadImage(uploadingImageInfos.get(i));
            }
            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(uploadingImageInfos.get(i)));
        }
    }

    /**
     * Resumes entries in PUSH_STATUS_SUSPEND to PUSH_STATUS_NONE_NET_ALLOW without resetting their
     * status first. Their status only changes when the upload callbacks run.
     */
    public static void startAllImageLoading() {
        int size = uploadingImageInfos.size();
        for (int i = 0; i < size; i++) {
            if (uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_SUSPEND
                    || uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_WIFI_SUSPEND
                    || uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_4G_SUSPEND
                    || uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_NONE_NET_ALLOW) {
                ImageUpload.getInstance().uploadImage(uploadingImageInfos.get(i));
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean
                        .createBean(uploadingImageInfos.get(i)));
            }
        }
    }

    /**
     * Restarts entries whose status equals the argument, plus those in PUSH_STATUS_NONE_NET_ALLOW,
     * resetting each to PUSH_STATUS_WAIT.
     */
    public static void startAllImageStopByNet(int status) {
        int size = uploadingImageInfos.size();
        for (int i = 0; i < size; i++) {
            if (uploadingImageInfos.get(i).getImagePushStatus() == status
                    || uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_NONE_NET_ALLOW) {
                uploadingImageInfos.get(i).setImagePushStatus(PhotoBean.PUSH_STATUS_WAIT);
                ImageUpload.getInstance().uploadImage(uploadingImageInfos.get(i));
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean
                        .createBean(uploadingImageInfos.get(i)));
            }
        }
    }

    /**
     * Fixed-status variant: restarts entries in PUSH_STATUS_WIFI_SUSPEND, PUSH_STATUS_4G_SUSPEND or
     * PUSH_STATUS_NONE_NET_ALLOW, but not PUSH_STATUS_SUSPEND.
     */
    public static void startAllImageStopByNet() {
        int size = uploadingImageInfos.size();
        for (int i = 0; i < size; i++) {
            if (uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_4G_SUSPEND
                    || uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_WIFI_SUSPEND
                    || uploadingImageInfos.get(i).getImagePushStatus() == PhotoBean.PUSH_STATUS_NONE_NET_ALLOW) {
                uploadingImageInfos.get(i).setImagePushStatus(PhotoBean.PUSH_STATUS_WAIT);
                ImageUpload.getInstance().uploadImage(uploadingImageInfos.get(i));
                new PhotoDao(BaseActivity.baseActivity).update(PhotoBean
                        .createBean(uploadingImageInfos.get(i)));
            }
        }
    }

    /**
     * The row is written from a bean built from the passed info, not from the list entry.
     * PUSH_STATUS_BINDALUBM also drops the entry from the list.
     */
    public static void setImageBindClientStatus(AlbumPhotoInfo info, int status) {
        for (int i = uploadingImageInfos.size() - 1; i >= 0; i--) {
            if (info.getCacheId() != uploadingImageInfos.get(i).getCacheId()) {
                continue;
            }
            uploadingImageInfos.get(i).setImagePushStatus(status);
            new PhotoDao(BaseActivity.baseActivity).update(PhotoBean.createBean(info));
            if (status == PhotoBean.PUSH_STATUS_BINDALUBM) {
                uploadingImageInfos.remove(i);
            }
            break;
        }
    }

    /**
     * For entries in the given status: progress 0 restarts from scratch, while any recorded
     * progress goes through stopUploadByPosition instead. Neither call changes the list size, so i
     * stays in range.
     */
    public static void restartUpload(int status) {
        int size = uploadingImageInfos.size();
        for (int i = 0; i < size; i++) {
            if (status == uploadingImageInfos.get(i).getImagePushStatus()) {
                if(uploadingImageInfos.get(i).getProcess() == 0) {
                    restartUploadImage(uploadingImageInfos.get(i));
                }else {
                    stopUploadByPosition(i,status);
                }
            }
        }
    }

}

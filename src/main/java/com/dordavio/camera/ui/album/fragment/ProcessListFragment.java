/*
 * Shows either the upload queue or the download queue, chosen by resIndex, as two lists:
 * in-progress entries in loadingList and finished entries in hasLoadedList. Both list objects are
 * handed to one ProcessListAdapter, and each change to them is followed by notifyDataSetChanged.
 * initView fills them, from ImageLoadingManager's static list plus the database for uploads, or
 * from the database alone for downloads. The host then calls updateUpLoadingList or
 * updateDownLoadingList as progress arrives, and row clicks come back through onItemChildViewClick
 * to pause, resume, delete, toggle all or clear. On destroy, upload mode copies loadingList back
 * into the manager's static list.
 */
package com.dordavio.camera.ui.album.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.camera.R;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.net.filedownload.ImageDownloadManager;
import com.dordavio.camera.net.imageload.ImageLoadingManager;
import com.dordavio.camera.ui.album.activity.ProcessListActivity;
import com.dordavio.camera.ui.album.adapter.ProcessListAdapter;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * description:上传/下载的列表
 */
public class ProcessListFragment extends BaseFragment implements ListViewClickHelp {
    private RecyclerView rvPhotoList;
    private ProcessListAdapter adapter;
    private View parentView;
    /**
     * Comes from getInstance or, after recreation, from getActivity; it is cast to BaseActivity
     * and ProcessListActivity, so the host must be a ProcessListActivity.
     */
    private Context mContext;
    /**
     * RES_PUSH selects upload mode; every other value is handled by the download branches.
     */
    private int resIndex;
    /**
     * Row positions passed to onItemChildViewClick for the stop and delete buttons index straight
     * into this list.
     */
    private ArrayList<AlbumPhotoInfo> loadingList = new ArrayList<>();
    private ArrayList<AlbumPhotoInfo> hasLoadedList = new ArrayList<>();
    /**
     * Finished entries read from the database; in upload mode it survives refreshes and is emptied
     * only when the user clears the finished list.
     */
    private ArrayList<AlbumPhotoInfo> cacheLoadedList = new ArrayList<>();
    /**
     * Time of the last accepted operation click, used for the two-second guard; it starts at 0, so
     * the first click always passes.
     */
    private long lastClickTime;

    public static final int RES_PUSH = 0;
    public static final int RES_PULL = 1;
    /**
     * The context is only kept in a field, but resIndex also goes into the arguments so it
     * survives fragment recreation; onCreateView restores what is lost.
     */
    public static ProcessListFragment getInstance(Context context,int resIndex) {
        ProcessListFragment processListFragment = new ProcessListFragment();
        processListFragment.mContext = context;
        processListFragment.resIndex = resIndex;
        Bundle args = new Bundle();
        args.putInt("res_index", resIndex);
        processListFragment.setArguments(args);
        return processListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        if (getArguments() != null) {
            // The current field value is the default when the argument is absent.
            resIndex = getArguments().getInt("res_index", resIndex);
        }
        parentView = inflater.inflate(R.layout.fragment_process_list, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        rvPhotoList = parentView.findViewById(R.id.rv_photo_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvPhotoList.setLayoutManager(linearLayoutManager);
        adapter = new ProcessListAdapter(mContext, resIndex,loadingList, hasLoadedList, this);
        adapter.setHasStableIds(true);
        rvPhotoList.setAdapter(adapter);
        // Fills the lists before the first layout, so the adapter starts with data.
        if(resIndex == RES_PUSH){
            refreshUploadingList();
        }else {
            refreshDownloadingList();
        }

    }

    /**
     * Matches by cacheId, not by position; an info whose cacheId is not in loadingList is ignored
     * and the adapter is not notified.
     */
    public void updateUpLoadingList(final AlbumPhotoInfo info) {
        if (info == null) {
            showDebugToast((BaseActivity) mContext, "传入了一个空的图片信息");
            return;
        }
        int cacheID = info.getCacheId();
        for (int i = 0, n = loadingList.size(); i < n; i++) {
            if (cacheID == loadingList.get(i).getCacheId()) {
                // Status 11 moves the entry to the top of the finished list. Removing inside the
                // loop is safe because of the break that follows.
                if (info.getImagePushStatus() == 11) {
                    loadingList.remove(i);
                    hasLoadedList.add(0, info);
                } else if (info.getImagePushStatus() != 3 && TextUtils.isStrNull(info.getPhotourl())) {
                    // Otherwise the entry is replaced only when its status is not 3 and its photo
                    // URL is empty; the adapter is still notified either way.
                    loadingList.set(i, info);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新正在加载列表
     */
    public void updateDownLoadingList() {
        // Rebuilds loadingList from the download manager's shared list, walking it backwards so
        // remove(i) shifts only entries already visited. For example, manager list [A status 0, B
        // status 3, C status 1 with empty URL] gives: C skipped, B appended to hasLoadedList and
        // removed from the manager, A added; loadingList ends as [A].
        loadingList.clear();
        for (int i = ImageDownloadManager.downloadImageInfos.size() - 1; i >= 0; i--) {
            if (ImageDownloadManager.downloadImageInfos.get(i).getImagePullStatus() == 3) {
                //移至已拉去列表
                hasLoadedList.add(ImageDownloadManager.downloadImageInfos.get(i));
                ImageDownloadManager.downloadImageInfos.remove(i);
            } else {
                int status = ImageDownloadManager.downloadImageInfos.get(i).getImagePullStatus();
                // Status 1 counts as in progress only when the entry has a URL; statuses 0, 2, 4,
                // 5, 6 and 7 always count, and any other status is left out of loadingList while
                // staying in the manager's list.
                if ((!TextUtils.isStrNull(ImageDownloadManager.downloadImageInfos.get(i).getPhotourl()) && status == 1)
                        || status == 0
                        || status == 2
                        || status == 3
                        || status == 5
                        || status == 7
                        || status == 6
                        || status == 4) {
                    loadingList.add(ImageDownloadManager.downloadImageInfos.get(i));
                }
            }
        }
        // The adapter is null if this runs before onCreateView.
        if(adapter!= null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.push_stop:
                if(resIndex == RES_PUSH){
                    AlbumPhotoInfo info = loadingList.get(position);
                    int status = info.getImagePushStatus();
                    // For uploads, statuses 5, 6, 7 and 8 make the button resume; any other status
                    // pauses by cancelling the entry's pending task, clearing it, and stopping
                    // with status 5, which is one of the resume statuses.
                    if (status == 5 || status == 7
                            || status == 6 || status == 8) {
                        //此时操作为开始
                        ImageLoadingManager.restartUploadImage(info);
                    } else {
                        //此时操作为暂停
                        if(info.getOssAsyncTask() != null){
                            loadingList.get(position).getOssAsyncTask().cancel();
                            loadingList.get(position).setOssAsyncTask(null);
                        }
                        ImageLoadingManager.stopUploadImage(info, 5);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    AlbumPhotoInfo info = loadingList.get(position);
                    int status = info.getImagePullStatus();
                    // For downloads, statuses 0, 1 and 2 make the button pause and others resume;
                    // either action runs only if the entry's URL is still in the manager's list.
                    if (status == 0 || status == 1
                            || status == 2) {
                        //此时操作为暂停
                        //这里要符合一个条件: info的链接在下载列表里面,然后在暂停
                        for (int i = 0, n = ImageDownloadManager.downloadImageInfos.size(); i < n; i++) {
                            if (info.getPhotourl().equals(ImageDownloadManager.downloadImageInfos.get(i).getPhotourl())) {
                                ImageDownloadManager.stopDownLoadImage(info, 5);
                                break;
                            }
                        }
                    } else {
                        //此时操作为开始
                        for (int i = 0, n = ImageDownloadManager.downloadImageInfos.size(); i < n; i++) {
                            if (info.getPhotourl().equals(ImageDownloadManager.downloadImageInfos.get(i).getPhotourl())) {
                                ImageDownloadManager.restartDownloadImage(info);
                                break;
                            }
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.push_delete:
                if(resIndex == RES_PUSH){
                    // The manager drops the item before it is removed here, because the removal
                    // shifts later positions.
                    ImageLoadingManager.removeUploadImage(loadingList.get(position));

                    loadingList.remove(position);
                    adapter.notifyDataSetChanged();
                }else {
                    ImageDownloadManager.removeDownloadImage(loadingList.get(position));
                    loadingList.remove(position);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.operation_text:
                // 两秒内的重复点击不处理
                if ((System.currentTimeMillis() - lastClickTime) * 0.001 < 2.0) {
                    showToast((BaseActivity) mContext, "请勿连续点击...");
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if(resIndex == RES_PUSH){
                    // Here the position selects a header action (0 or other), not an entry of
                    // loadingList.
                    pushImageOperation(position);
                }else {
                    downloadImageOperation(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 toggles every upload between running and stopped, using the adapter's loading
     * flag. Any other position asks for confirmation, then clears the finished list.
     */
    private void pushImageOperation(int position) {
        if (position == 0) {
            if (loadingList.isEmpty()) {
                showToast((BaseActivity) mContext, "暂无任务");
                return;
            }
            if (adapter.isLoading()) {
                // 停止全部上传
                stopUpLoadingList();
            } else {
                restartUpLoadingList();
            }

        } else {
            if (hasLoadedList.isEmpty()) {
                showToast((BaseActivity) mContext, "已经很干净了...");
                return;
            }

            TipsDialog tipsDialog = new TipsDialog(mContext, "", "您确定要清空列表吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // Each finished record is deleted from the database by cacheId.
                    // cacheLoadedList is cleared too, since refreshUploadingList would otherwise
                    // put the entries back into hasLoadedList.
                    PhotoDao photoDao = new PhotoDao(mContext);
                    for (int i = 0, n = hasLoadedList.size(); i < n; i++) {
                        photoDao.deleteById(hasLoadedList.get(i).getCacheId());
                    }

                    hasLoadedList.clear();
                    cacheLoadedList.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            tipsDialog.show();
        }
    }

    /**
     * 停止加载列表显示
     */
    private void stopUpLoadingList() {
        ((ProcessListActivity) mContext).clearHandlerMsg();
        // Pending handler messages are cleared on the host first. Then every entry is marked 5,
        // the same status the per-row pause uses, before the manager stops all uploads.
        adapter.setLoading(false);

        for (int i = loadingList.size() - 1; i >= 0; i--) {
            loadingList.get(i).setImagePushStatus(5);
        }

        adapter.notifyDataSetChanged();
        ImageLoadingManager.stopAllImageLoading();
    }

    /**
     * 继续加载队列显示
     */
    private void restartUpLoadingList() {


        // Every entry is marked 1 and the loading flag is set before the manager restarts, so the
        // redraw already shows them as running.
        for (int i = loadingList.size() - 1; i >= 0; i--) {
            loadingList.get(i).setImagePushStatus(1);
        }
        adapter.setLoading(true);

        adapter.notifyDataSetChanged();
        ImageLoadingManager.restartUploadAllImage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(resIndex == RES_PUSH){
            // The manager's static list is replaced with this fragment's loadingList, so
            // refreshUploadingList in a later instance restores the same queue; download mode
            // keeps no such copy.
            ImageLoadingManager.uploadingImageInfos.clear();
            ImageLoadingManager.uploadingImageInfos.addAll(loadingList);
        }
    }

    /**
     * description:刷新上传列表进行显示
     */
    public void refreshUploadingList() {
        //先加入还在上传列表的
        loadingList.clear();
        // In-progress uploads come only from the manager's static list; finished ones come from
        // queryBindClient results, converted and added to cacheLoadedList.
        hasLoadedList.clear();
        PhotoDao photoDao = new PhotoDao(mContext);
        loadingList.addAll(ImageLoadingManager.uploadingImageInfos);
        //在加入缓存数据列表
        ArrayList<PhotoBean> photoList = (ArrayList<PhotoBean>) photoDao.queryBindClient();
        if (photoList != null) {
            for (PhotoBean photoBean : photoList) {
                // cacheLoadedList is kept across refreshes (it is cleared only when the user clears
                // the finished list), so this URL check keeps repeated refreshes from adding the
                // same database record twice.
                boolean isContial = false;
                for (AlbumPhotoInfo info : cacheLoadedList) {
                    if (info.getPhotourl().equals(photoBean.getClientUrl())) {
                        isContial = true;
                        break;
                    }
                }
                if (isContial) {
                    continue;
                }
                cacheLoadedList.add(PhotoBean.createPhotoInfoByBean(photoBean));
            }
        }
        // hasLoadedList is rebuilt in cacheLoadedList order, so entries kept from earlier
        // refreshes come before newly read ones.
        hasLoadedList.addAll(cacheLoadedList);
    }

    /**
     * description:刷新下载列表进行显示
     */
    public void refreshDownloadingList() {
        // Unlike upload mode, both lists are rebuilt purely from the database on each call.
        loadingList.clear();
        hasLoadedList.clear();
        PhotoDao photoDao = new PhotoDao(mContext);
        //先加入还在下载列表的
        ArrayList<AlbumPhotoInfo> downloadingList = new ArrayList<>();
        ArrayList<PhotoBean> photoList = (ArrayList<PhotoBean>) photoDao.queryDownloadNeedRecoverList();
        if (photoList != null) {
            for (PhotoBean photoBean : photoList) {
                // Only records with a client URL and no sdcard path are treated as downloads to
                // resume.
                if (!TextUtils.isStrNull(photoBean.getClientUrl()) && TextUtils.isStrNull(photoBean.getSdcardUrl())) {
                    downloadingList.add(PhotoBean.createPhotoInfoByBean(photoBean));
                }
            }
        }
        loadingList.addAll(downloadingList);
        //在加入缓存数据列表
        cacheLoadedList.clear();
        photoList = (ArrayList<PhotoBean>) photoDao.queryDownloadSuccess();
        if (photoList != null) {
            for (PhotoBean photoBean : photoList) {
                // From the download-success query, only records whose sdcard path is empty are
                // listed as finished.
                if (TextUtils.isStrNull(photoBean.getSdcardUrl())) {
                    cacheLoadedList.add(PhotoBean.createPhotoInfoByBean(photoBean));
                }
            }
        }
        hasLoadedList.addAll(cacheLoadedList);
    }

    /**
     * Position 0 toggles all downloads and then redraws; any other position confirms, then clears
     * the finished list.
     */
    private void downloadImageOperation(int position) {
        if (position == 0) {
            if (loadingList.isEmpty()) {
                showToast((BaseActivity) mContext, "暂无任务");
                return;
            }
            if (adapter.isLoading()) {
                stopDownloadingImage();
            } else {
                startDownloadingImage();
            }
            adapter.notifyDataSetChanged();
        } else {
            if (hasLoadedList.isEmpty()) {
                showToast((BaseActivity) mContext, "已经很干净了...");
                return;
            }
            TipsDialog tipsDialog = new TipsDialog(mContext, "", "您确定要清空列表吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    PhotoDao photoDao = new PhotoDao(mContext);
                    for (int i = 0, n = hasLoadedList.size(); i < n; i++) {
                        // Records are deleted by rebuilding a bean from each entry rather than by
                        // cacheId. cacheLoadedList is left as is because refreshDownloadingList
                        // clears it anyway.
                        photoDao.delete(PhotoBean.createBean(hasLoadedList.get(i)));
                    }
                    hasLoadedList.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            tipsDialog.show();
        }
    }

    private void stopDownloadingImage() {
        ((ProcessListActivity) mContext).clearHandlerMsg();
        adapter.setLoading(false);//设置上传状态

        for (int i = loadingList.size() - 1; i >= 0; i--) {
            loadingList.get(i).setImagePullStatus(5);
        }
        ImageDownloadManager.stopAllImageLoading(loadingList);
        adapter.notifyDataSetChanged();
    }

    private void startDownloadingImage() {
        // Entries are marked 1 and redrawn before the manager restarts the same list.
        for (int i = loadingList.size() - 1; i >= 0; i--) {
            loadingList.get(i).setImagePullStatus(1);
        }
        adapter.setLoading(true);

        adapter.notifyDataSetChanged();

        ImageDownloadManager.restartDownloadAllImage(loadingList);
    }
}

/*
 * Shows the device's images and videos in a four-column grid, lets the user check items and pick
 * one to show in the host activity's attacher, and reports both to that activity. After the view
 * is created and storage permission is granted, two tasks read MediaStore images and videos into
 * separate lists. A shared callback waits until both have finished, merges them newest first and
 * puts a record tile at index 0. checkedInfos, passed in at creation, is the selection the
 * fragment keeps and returns, and attachedImagePosition marks the one grid item flagged as shown
 * in the attacher. Tapping the record tile launches the recorder, and its result is inserted right
 * after that tile.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.aliyun.AliyunRecoderActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.TopicCheckImageActivity;
import com.dordavio.camera.ui.topic.adapter.ImageCheckAdapter;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.FastClickUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host must be a TopicCheckImageActivity whenever the attacher is updated, because several
 * calls cast getActivity() to it without checking.
 */
public class TopicResCheckedFragment extends BaseFragment implements ListViewClickHelp {

    /**
     * The resIndex value for which setCheckedStatus attaches the first media item by default.
     */
    public static final int RES_TOPIC_PHOTO_CHECK = 0x01;
    public static final int RES_HOME_UPDATE = 0x02;
    /**
     * Request code for the recorder launched from the record tile; onActivityResult matches on it.
     */
    public static final int REQEUST_VIDEO_RECORD = 0x01;
    private View parentView;
    private RecyclerView rvPhotoList;
    private ImageCheckAdapter adapter;
    private ArrayList<CheckedPhotoInfo> infos;
    private String maxtCheckedText;
    private float lastScale;
    private float lastFocalX;
    private float lastFocalY;
    private int maxCheckedCount;
    /**
     * Mode passed to getInstance; it is compared only with RES_TOPIC_PHOTO_CHECK.
     */
    private int resIndex;
    /**
     * Selected items in the order they were selected; they are matched to grid items by path, not
     * by object identity.
     */
    private ArrayList<CheckedPhotoInfo> checkedInfos;
    /**
     * Grid index of the item flagged as shown in the attacher, or -1 when there is none; once the
     * list is built, index 0 is the record tile.
     */
    private int attachedImagePosition = -1;
    private ArrayList<CheckedPhotoInfo> videoInfos;
    private ArrayList<CheckedPhotoInfo> imageInfos;
    /**
     * Each reader sets its flag once its cursor has been read, and cardFileReadSuccess merges only
     * after both flags are true.
     */
    private boolean isVideoReadSuccess;
    private boolean isImagesReadSuccess;
    private ICardFileReadCallback readCallback;
    /**
     * True while the grid cannot scroll further up, as last seen by onScrolled.
     */
    private boolean isItemScrollTop;


    /**
     * Sets state on the new instance directly rather than through arguments. checkedPhotoInfos is
     * copied into a new list, so the list itself is not shared, though its items are; a null list
     * gives an empty selection.
     */
    public static TopicResCheckedFragment getInstance(int resIndex, int maxCount, ArrayList<CheckedPhotoInfo> checkedPhotoInfos) {
        TopicResCheckedFragment fragment = new TopicResCheckedFragment();
        fragment.resIndex = resIndex;
        fragment.maxCheckedCount = maxCount;
        fragment.checkedInfos = new ArrayList<>();
        if (checkedPhotoInfos != null) {
            fragment.checkedInfos.addAll(checkedPhotoInfos);
        }
        // Only a maximum of 6 selects the first label; every other count, including 0, gets the
        // second.
        if (fragment.maxCheckedCount == 6) {
            fragment.maxtCheckedText = "六";
        } else {
            fragment.maxtCheckedText = "一";
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_floader_image_list, container, false);
        initView();

        // Posted with a 1 ms delay so the view is returned before the permission request and the
        // media reads start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSdcardImages();
            }
        }, 1);

        return parentView;
    }

    private void initView() {
        rvPhotoList = parentView.findViewById(R.id.rv_folder_list);
        rvPhotoList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        infos = new ArrayList<>();
        imageInfos = new ArrayList<>();
        videoInfos = new ArrayList<>();
        // The adapter is built over infos, which the callback below clears and refills in place
        // rather than replacing, so the same list stays bound to it.
        adapter = new ImageCheckAdapter(getActivity(), infos, checkedInfos, this);
        readCallback = new ICardFileReadCallback() {
            @Override
            public void cardFileReadSuccess() {
                // Both readers call this. The one that finishes first returns at one of these
                // checks, so the grid is built once, by the second.
                if (!isImagesReadSuccess) {
                    return;
                }

                if (!isVideoReadSuccess) {
                    return;
                }

                infos.clear();
                // When one list is empty, the other is already newest first and is used as it is.
                if (imageInfos.isEmpty()) {
                    infos.addAll(videoInfos);
                    addVideoRecordItem();
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (videoInfos.isEmpty()) {
                    infos.addAll(imageInfos);
                    addVideoRecordItem();
                    adapter.notifyDataSetChanged();
                    return;
                }

                // merge images and videos, newest first
                int size = imageInfos.size();
                int videoIndex = 0;
                // Both lists are sorted by DATE_TAKEN descending, so each remaining video at least
                // as new as an image is emitted before that image, and ties put the video first.
                // Example: images 50, 30 and videos 60, 30, 10 give 60v, 50i, 30v, 30i, 10v.
                for (int index = 0; index < size; index++) {
                    long photoTime = imageInfos.get(index).getPhototime();
                    int videoSize = videoInfos.size();
                    for (; videoIndex < videoSize && videoInfos.get(videoIndex).getPhototime() >= photoTime; ) {
                        infos.add(videoInfos.get(videoIndex++));
                    }

                    infos.add(imageInfos.get(index));
                }
                // Videos older than every image are still left after the loop and are appended at
                // the end.
                for (; videoIndex < videoInfos.size(); videoIndex++) {
                    infos.add(videoInfos.get(videoIndex));
                }

                // Inserting the record tile shifts every media item up by one index before checked
                // state is applied.
                addVideoRecordItem();
                adapter.notifyDataSetChanged();
            }
        };

        adapter.setMaxCheckedCount(maxCheckedCount);
        rvPhotoList.setAdapter(adapter);
        rvPhotoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isItemScrollTop) { //滚动停止后调用
                    // The host relayouts only when the grid has come to rest at its top; the
                    // instanceof test lets any other host skip the call.
                    if (getActivity() instanceof TopicCheckImageActivity) {
                        ((TopicCheckImageActivity) getActivity()).setLayoutStatusByRecycler();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.i("dy:" + dy);
                if (!rvPhotoList.canScrollVertically(-1)) { //到顶端
                    isItemScrollTop = true;
                } else {
                    isItemScrollTop = false;
                }
            }
        });

    }

    /**
     * Inserts a camera-flagged item with an empty path at index 0 as the record tile. It must be
     * in place before setCheckedStatus runs so that the indices used there count it.
     */
    private void addVideoRecordItem() {
        CheckedPhotoInfo checkedPhotoInfo = new CheckedPhotoInfo("");
        checkedPhotoInfo.setCameraIcon(true);
        infos.add(0, checkedPhotoInfo);
        setCheckedStatus();
    }

    private void setCheckedStatus() {
        // In this mode the first media item, index 1, is attached by default and sent to the host.
        // If there is no media, only the tile exists and nothing is sent, but
        // attachedImagePosition is still set to 1.
        if (resIndex == RES_TOPIC_PHOTO_CHECK) {
            attachedImagePosition = 1;
            if (infos.size() > 1) {
                infos.get(1).setShowedInAttacher(true);
                ((TopicCheckImageActivity) getActivity()).updateCropPhotoInfo(infos.get(1));
            }
        }

        // With no earlier selection, the default attachment stands.
        if (checkedInfos.isEmpty()) {
            return;
        }

        int itemSize = infos.size();
        int count = 0;
        int position = -1;
        // Pairs each grid item with every selected item of the same path, so a path that appears
        // twice in the selection is counted twice.
        for (int i = 0; i < itemSize; i++) {
            int checkedSize = checkedInfos.size();
            for (int j = 0; j < checkedSize; j++) {
                if (infos.get(i).getPath().equals(checkedInfos.get(j).getPath())) {
                    infos.get(i).setVideoCropInfos(checkedInfos.get(j).getVideoCropInfos());
                    // Restored items play at normal speed.
                    infos.get(i).setPlaySpeed(1.0f);

                    // Content type 0 is what getSdcardImages sets for images, and these get a
                    // fixed play time of 2000. A video gets its crop length instead, e.g. start
                    // 1000 and end 4500 give 3500, so a selected video must carry crop info. Both
                    // the grid item and the selected item are updated.
                    if (checkedInfos.get(j).getContentType() == 0) {
                        infos.get(i).setVideoPlayTime(2000);
                        checkedInfos.get(j).setVideoPlayTime(2000);
                    } else {
                        infos.get(i).setVideoPlayTime((int) (checkedInfos.get(j).getVideoCropInfos().getmEndTime() - checkedInfos.get(j).getVideoCropInfos().getmStartTime()));
                        checkedInfos.get(j).setVideoPlayTime((int) (checkedInfos.get(j).getVideoCropInfos().getmEndTime() - checkedInfos.get(j).getVideoCropInfos().getmStartTime()));
                    }

                    // Only the first match becomes the attached item, in place of the default
                    // one, and is scrolled into view.
                    if (position == -1) {
                        position = i;
                        // This clears the default attachment set above; outside the photo-check
                        // mode the index is still -1 and nothing is cleared.
                        if (attachedImagePosition >= 0) {
                            infos.get(attachedImagePosition).setShowedInAttacher(false);
                        }
                        attachedImagePosition = position;
                        infos.get(attachedImagePosition).setShowedInAttacher(true);
                        infos.get(i).setChecked(true);
                        ((TopicCheckImageActivity) getActivity()).updateCropPhotoInfo(infos.get(attachedImagePosition));
                        rvPhotoList.scrollToPosition(i);
                    }
                    infos.get(i).setChecked(true);
                    count++;
                }

                // Checked after every pair, so once all selections are matched the remaining items
                // are not scanned.
                if (count == checkedInfos.size()) {
                    return;
                }
            }
        }
    }

    private void initSdcardImages() {
        // Storage permission gates both reads; if it is denied, nothing is read and the grid stays
        // empty.
        Acp.getInstance(getActivity()).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // initPath runs before the readers, which compare each row with
                        // FileUtil.getTemporaryPath().
                        FileUtil.initPath();
                        // Each reader only posts work to the calling thread's looper, so the
                        // images task runs first and the videos task about 10 ms later.
                        getSdcardImages();
                        getSdcardVideos();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    /**
     * The handler is bound to the calling thread's looper, so the MediaStore query runs there.
     * Rows come newest-taken first, by the DATE_TAKEN stored as the time.
     */
    private void getSdcardImages() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getActivity().getContentResolver();

                String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC"; //降序
                // Queries all columns for every external image. A null cursor returns before
                // isImagesReadSuccess is set, so the merge does not run.
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, orderBy);
                if (mCursor == null) {
                    return;
                }
                while (mCursor.moveToNext()) {
                    int imageId = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)); //图片ID
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dateIinex = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    String longitude = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
                    String latitude = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));
                    // Rows under FileUtil.getTemporaryPath() are deleted from the MediaStore if
                    // the file still exists, and are left out of the grid either way.
                    if (path.contains(FileUtil.getTemporaryPath())) {
                        File imageFile = new File(path);
                        if (imageFile.exists()) {
                            App.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{path});
                        }

                        continue;
                    }

                    Log.i("photoselector", "path " + path + " dateIndex " + dateIinex + " longitude " + longitude + " latitude " + latitude);
                    // The time comes from DATE_TAKEN; a null latitude or longitude is passed
                    // through nullStrToStr with an empty fallback.
                    CheckedPhotoInfo photoInfo = new CheckedPhotoInfo(path, dateIinex, TextUtils.nullStrToStr(latitude, ""), TextUtils.nullStrToStr(longitude, ""));
                    // Content type 0 marks an image, and setCheckedStatus relies on it to give the
                    // fixed play time.
                    photoInfo.setContentType(0);
                    photoInfo.setPhotoId(imageId);

                    imageInfos.add(photoInfo);
                }
                mCursor.close();

                // Set before the callback so the callback can see that this reader has finished.
                isImagesReadSuccess = true;
                readCallback.cardFileReadSuccess();
            }
        });
    }

    private void getSdcardVideos() {
        Handler handler = new Handler();
        // Delayed 10 ms, so it runs after the images task posted to the same thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getActivity().getContentResolver();

                String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC"; //降序
                // As with images, a null cursor returns before isVideoReadSuccess is set.
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, orderBy);
                if (mCursor == null) {
                    return;
                }

                while (mCursor.moveToNext()) {
                    int width = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                    int height = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Rows under the temporary path are removed and skipped as for images, but
                    // here from the video table.
                    if (path.contains(FileUtil.getTemporaryPath())) {
                        File imageFile = new File(path);
                        if (imageFile.exists()) {
                            App.getInstance().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});

                        }

                        continue;
                    }
                    int videoId = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));//视频的id
                    String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));//# 视频名称：
                    String album = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));//专辑
                    String artist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));//歌手
                    String displayName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));//视频的显示名，带扩展名，如  LittleFish.3gp
                    String mimeType = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));//视频的文件类型：
                    // DURATION is read as an int and widened to long, then used both as the
                    // duration and as the initial play time.
                    long duration = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));//视频长度：
                    long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));//视频的文件大小：
                    long dateIinex = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                    String longitude = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE));
                    String latitude = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE));

                    LogUtil.i("id: " + videoId +
                            "\ntitle: " + title +
                            "\nalbum: " + album +
                            "\nartist:" + artist +
                            "\ndisplayName: " + displayName +
                            "\nmimeType: " + mimeType +
                            "\npath: " + path +
                            "\nduration:" + duration +
                            "\nsize: " + size +
                            "\ndateIndex: " + dateIinex +
                            "\nlongitude: " + longitude +
                            "\natitude:" + latitude +
                            "\nwidth:" + width +
                            "\nheight:" + height);
                    // Unlike images, latitude and longitude are stored as they were read, possibly
                    // null.
                    CheckedPhotoInfo photoInfo = new CheckedPhotoInfo(path);
                    photoInfo.setPhotoId(videoId);
                    photoInfo.setPhototime(dateIinex);
                    photoInfo.setLatitude(latitude);
                    photoInfo.setLongitude(longitude);
                    // Content type 1 marks a video.
                    photoInfo.setContentType(1);
                    photoInfo.setVideoPlayTime((int) duration);
                    photoInfo.setDuration(duration);
                    photoInfo.setWidth(width);
                    photoInfo.setHeight(height);

                    videoInfos.add(photoInfo);
                }
                mCursor.close();

                isVideoReadSuccess = true;
                readCallback.cardFileReadSuccess();
            }
        }, 10);

    }

    @Override
    public void onItemChildViewClick(View v, int position) {
        // Taps that FastClickUtil reports as too quick are ignored.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.photo_checked_layout:
                if (infos.get(position).isChecked()) { //取消勾选的处理方式
                    // Removes only the first selected item with the same path; if nothing matches,
                    // checkedInfos is unchanged.
                    int size = checkedInfos.size();
                    for (int i = 0; i < size; i++) {
                        if (checkedInfos.get(i).getPath().equals(infos.get(position).getPath())) {
                            checkedInfos.remove(i);
                            break;
                        }
                    }
                    LogUtil.i(checkedInfos.size());
                    infos.get(position).setChecked(false);
                    adapter.notifyDataSetChanged();

                    // If the unchecked item was the attached one, the host is refreshed with it;
                    // it keeps its attached flag.
                    if (attachedImagePosition == position) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                ((TopicCheckImageActivity) getActivity()).updateCropPhotoInfo(infos.get(position));
                            }
                        });
                    }

                    // Deferred until this tap has been handled. If this item's attacher file lies
                    // under the temporary path and still exists, it is deleted from the MediaStore
                    // image table.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            String attacherSdPath = infos.get(position).getAttacherSdPath();
                            if (attacherSdPath != null && attacherSdPath.contains(FileUtil.getTemporaryPath())) { //临时文件
                                File imageFile = new File(attacherSdPath);
                                if (imageFile.exists()) {
                                    App.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{attacherSdPath});
                                }
                            }
                        }
                    });
                } else {
                    // Checking moves the attachment: the old item loses its flag and the new one
                    // gains it. The new item is appended to the selection, so selection order
                    // follows tap order.
                    if (attachedImagePosition >= 0) {
                        infos.get(attachedImagePosition).setShowedInAttacher(false);
                    }

                    attachedImagePosition = position;
                    infos.get(position).setShowedInAttacher(true);
                    infos.get(position).setChecked(true);
                    checkedInfos.add(infos.get(position));
                    adapter.notifyDataSetChanged();

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ((TopicCheckImageActivity) getActivity()).updateCropPhotoInfo(infos.get(position));
                            }
                        }
                    });
                }

                // Runs after either branch and hands the host the selection list itself, not a
                // copy.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof TopicCheckImageActivity) {
                            ((TopicCheckImageActivity) getActivity()).updateCheckedStatus(checkedInfos);
                        }
                    }
                });

                break;

            case R.id.iv_photo_thumb:
                // The record tile opens the recorder, and its result arrives in onActivityResult.
                if (infos.get(position).isCameraIcon()) {
                    startActivityForResult(new Intent(getActivity(), AliyunRecoderActivity.class), REQEUST_VIDEO_RECORD);
                    return;
                }
                // Tapping a thumbnail attaches that item without changing its checked state.
                if (attachedImagePosition >= 1) {
                    infos.get(attachedImagePosition).setShowedInAttacher(false);
                }

                attachedImagePosition = position;
                infos.get(position).setShowedInAttacher(true);
                adapter.notifyDataSetChanged();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((TopicCheckImageActivity) getActivity()).updateCropPhotoInfo(infos.get(position));
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Copies the cover path and crop info onto the first selected item with the same path. It does
     * nothing when the selection is null or empty, or when no item matches.
     */
    public void setCheckedPhotoInfo(CheckedPhotoInfo checkedPhotoInfo) {

        if (checkedInfos == null || checkedInfos.isEmpty()) {
            return;
        }
        int size = checkedInfos.size();
        for (int i = 0; i < size; i++) {
            if (checkedInfos.get(i).getPath().equals(checkedPhotoInfo.getPath())) {
                checkedInfos.get(i).setCoverPath(checkedPhotoInfo.getCoverPath());
                checkedInfos.get(i).setVideoCropInfos(checkedPhotoInfo.getVideoCropInfos());
                return;
            }
        }
    }

    /**
     * Returns the live selection list, so a caller's changes to it affect this fragment.
     */
    public ArrayList<CheckedPhotoInfo> getCheckedInfos() {
        return checkedInfos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A recorded video comes back as a serialized CheckedPhotoInfo under result_photo.
        if (requestCode == REQEUST_VIDEO_RECORD && data != null) {
            CheckedPhotoInfo photoInfo = (CheckedPhotoInfo) data.getSerializableExtra("result_photo");
            if (photoInfo != null) {
                // The new item goes in right after the record tile, so a set attachment index is
                // bumped to keep pointing at the same item, e.g. 3 becomes 4. The new item is not
                // checked.
                if (attachedImagePosition >= 0) {
                    attachedImagePosition++;
                }
                infos.add(1, photoInfo);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Signals that one MediaStore reader has finished; the implementation in initView merges only
     * once both have.
     */
    public interface ICardFileReadCallback {
        void cardFileReadSuccess();
    }
}

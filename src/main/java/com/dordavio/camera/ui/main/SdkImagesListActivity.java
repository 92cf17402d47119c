/*
 * Shows a three-column grid of date groups and returns the date the user picks. The groups are
 * built first from photos passed in the launching Intent and, once storage permission is granted,
 * from MediaStore images and videos. onCreate builds the first grid from the Intent list through
 * resetDatas, then 500 ms later requests the permission and posts one image query and one video
 * query. Each query fills its own list, sets its flag and calls readCallback, which rebuilds only
 * after both have finished. resetDatas merges the two newest-first lists into allPhotos and groups
 * them by DateUtils keys into dateArrays and dataResMap; getImagesDate() then turns the groups
 * into month header rows and date cells in monthArrays, the list the adapter draws. Tapping a cell
 * toggles a single selection that enables the import button, whose click finishes with the chosen
 * date.
 */
package com.dordavio.camera.ui.main;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.main.adapter.SdkImagesListAdapter;
import com.dordavio.camera.ui.main.model.SdkMonthResInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdkImagesListActivity extends BaseActivity implements View.OnClickListener, ListViewClickHelp {


    /**
     * Intent extra key for the ArrayList of CheckedPhotoInfo that initView loads into allPhotos; a
     * missing extra gives an empty list.
     */
    public static final String PARAM_IMAGS = "images";
    /**
     * Result extra key for the long dateMillions of the row that is checked when the import button
     * is pressed.
     */
    public static final String PARAM_CHECKED_DATE = "checked_date";

    private TextView titleRightText;

    private ArrayList<CheckedPhotoInfo> imageInfos;
    private RecyclerView recyclerview;
    private ArrayList<SdkMonthResInfo> monthArrays = new ArrayList<>();
    /**
     * Distinct group keys in the order their first photo appears in allPhotos; after a non-empty
     * resetDatas the list holds exactly one 0 key, placed last.
     */
    private ArrayList<Long> dateArrays;
    /**
     * Keyed by the value getImagesDate() derives from each date key; each list holds the
     * TYPE_DATE_ITEM cells sharing that value.
     */
    private HashMap<Long, ArrayList<SdkMonthResInfo>> monthResMap = new HashMap<>();
    /**
     * Group key to the photos in that group, in allPhotos order; filled by getImagesDate(list)
     * together with dateArrays.
     */
    private HashMap<Long, ArrayList<CheckedPhotoInfo>> dataResMap = new HashMap<>();

    /**
     * Starts as the Intent list and is later replaced by the merged MediaStore images and videos;
     * getImagesDate() builds the grid from it.
     */
    private ArrayList<CheckedPhotoInfo> allPhotos;
    private IInitResFromSdkCallback readCallback;
    private ArrayList<CheckedPhotoInfo> videoInfos;
    /**
     * Set once a cursor pass completes; both flags must be true before readCallback rebuilds, and
     * neither is reset afterwards.
     */
    private boolean isImagesReadSuccess;
    private boolean isVideoReadSuccess;
    private SdkImagesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkimages_list);

        // The per-read lists must exist before any read. initView runs before initImages, which
        // works because resetDatas does not use readCallback.
        dateArrays = new ArrayList<>();
        imageInfos = new ArrayList<>();
        videoInfos = new ArrayList<>();
        initView();
        initImages();
        // Reads wait 500 ms so the grid first shows the Intent photos; the Handler posts to the
        // main Looper because onCreate runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initResFromSdk();
            }
        }, 500);
    }

    private void initImages() {
        // Called once by each read. The first call returns on the other read's flag, so only the
        // later of the two reads triggers the rebuild, whichever order they finish in.
        readCallback = new IInitResFromSdkCallback() {
            @Override
            public void initResFromSdkCallback() {
                if (!isImagesReadSuccess)
                    return;
                if (!isVideoReadSuccess)
                    return;
                allPhotos.clear();
                // Grouping state and rows are cleared here so the rebuild starts from the merged
                // MediaStore items only.
                dateArrays.clear();
                monthArrays.clear();
                dataResMap.clear();
                monthResMap.clear();
                // resetDatas regroups the data and rebuilds monthArrays, and the full notify then
                // redraws the grid.
                resetDatas();
                adapter.notifyDataSetChanged();
            }
        };
    }

    private void resetDatas() {
        int imagesIndex = 0;
        int vieoIndex = 0;
        // 按时间倒序合并照片与视频
        for (imagesIndex = 0; imagesIndex < imageInfos.size(); imagesIndex++) {
            long imagesTime = imageInfos.get(imagesIndex).getPhototime();
            int videoSize = videoInfos.size();
            // Both lists arrive newest first (DATE_TAKEN DESC), so this is a merge: before each
            // image, every not-yet-added video that is at least as new is emitted. Example: images
            // 9,5 and videos 10,7,3 give 10,9,7,5,3; on equal times the video goes first.
            for (; vieoIndex < videoSize && videoInfos.get(vieoIndex).getPhototime() >= imagesTime && vieoIndex <= videoSize - 1; vieoIndex++) {
                allPhotos.add(videoInfos.get(vieoIndex));
            }
            allPhotos.add(imageInfos.get(imagesIndex));
        }
        // Videos older than every image are appended after the loop.
        for (; vieoIndex < videoInfos.size(); vieoIndex++) {
            allPhotos.add(videoInfos.get(vieoIndex));
        }
        LogUtil.i("照片数：" + imageInfos.size());
        LogUtil.i("视频数：" + videoInfos.size());
        // Fills dateArrays and dataResMap; these start empty on the first call from initView and
        // are emptied by readCallback before a rebuild.
        getImagesDate(allPhotos);

        if (!dateArrays.isEmpty()) {
            // Marks the first photo of the first group; the grid cells built later by
            // getSdkMothResList carry their own checked flag, set to false.
            dataResMap.get(dateArrays.get(0)).get(0).setChecked(true);
        }
        // The per-read lists are emptied so a later read starts fresh; their items remain in
        // allPhotos.
        imageInfos.clear();
        videoInfos.clear();
        if (dateArrays.isEmpty())
            return;
        // Keys are distinct, so at most one 0 exists. It is removed and a 0 is then appended,
        // leaving exactly one 0 as the last key. Example: [A, 0, B] becomes [A, B, 0], and [A, B]
        // becomes [A, B, 0] with no dataResMap entry for 0.
        for (int i = dateArrays.size() - 1; i >= 0; i--) {
            if (dateArrays.get(i) == 0) {
                dateArrays.remove(i);
                break;
            }
        }
        dateArrays.add(0l);
        // On failure a debug toast shows and getImagesDate() is skipped, leaving monthArrays as it
        // was.
        if (dataResMap.get(dateArrays.get(0)).isEmpty()) {
            App.getInstance().showDebugToast("图片整理逻辑错误");
            return;
        }
        getImagesDate();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        titleRightText = findViewById(R.id.title_right_text2);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("导入");
        titleRightText.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleRightText.setBackgroundResource(R.drawable.vlog_import_res_next_bg);
        titleRightText.setOnClickListener(this);
        titleRightText.setEnabled(false);

        allPhotos = (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(PARAM_IMAGS);
        if (allPhotos == null) {
            allPhotos = new ArrayList<>();
        }

        recyclerview = findViewById(R.id.recyclerview);
        // The adapter holds monthArrays itself, so every later change goes into that same list
        // followed by a notify call.
        adapter = new SdkImagesListAdapter(this, monthArrays, this);
        recyclerview.setAdapter(adapter);

        // Three columns: TYPE_GROUP rows (month headers) span the full width, date cells take
        // one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == SdkImagesListAdapter.TYPE_GROUP) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        recyclerview.setLayoutManager(layoutManager);


        // Builds the first grid from the Intent photos alone, since imageInfos and videoInfos are
        // still empty. The adapter and layout manager must already be set because getImagesDate()
        // notifies the adapter.
        resetDatas();
    }

    /**
     * 按日期分组照片
     */
    private void getImagesDate(ArrayList<CheckedPhotoInfo> imageInfos) {
        for (CheckedPhotoInfo info : imageInfos) {
            long millions = DateUtils.getSdkImagesDateGroup(info.getPhototime());
            if (!dateArrays.contains(millions)) {
                dateArrays.add(millions);
                ArrayList<CheckedPhotoInfo> infos = new ArrayList<>();
                infos.add(info);
                dataResMap.put(millions, infos);
            } else {
                if (dataResMap.get(millions) == null) {
                    ArrayList<CheckedPhotoInfo> infos = new ArrayList<>();
                    infos.add(info);
                    dataResMap.put(millions, infos);
                } else {
                    dataResMap.get(millions).add(info);
                }
            }
        }
    }

    private void getImagesDate() {
        // Regroups allPhotos into local structures instead of reading dataResMap, so only keys
        // that hold photos produce cells, even when dateArrays carries an appended 0 with no
        // entry.
        ArrayList<Long> dates = new ArrayList<>();
        HashMap<Long, ArrayList<CheckedPhotoInfo>> dateResHashMap = new HashMap<>();
        for (CheckedPhotoInfo info : allPhotos) {
            long millions = DateUtils.getSdkImagesDateGroup(info.getPhototime());
            if (!dates.contains(millions)) {
                dates.add(millions);
                ArrayList<CheckedPhotoInfo> infos = new ArrayList<>();
                infos.add(info);
                dateResHashMap.put(millions, infos);
            } else {
                dateResHashMap.get(millions).add(info);
            }
        }

        ArrayList<Long> monthDates = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            // Applies the grouping function a second time, to the date key, to get the key several
            // date cells can share; cells keep the order of their date keys.
            long millions = DateUtils.getSdkImagesDateGroup(dates.get(i));
            if (!monthDates.contains(millions)) {
                monthDates.add(millions);
                ArrayList<SdkMonthResInfo> resInfos = new ArrayList<>();


                resInfos.add(getSdkMothResList(dates.get(i), dateResHashMap));
                monthResMap.put(millions, resInfos);
            } else {
                monthResMap.get(millions).add(getSdkMothResList(dates.get(i), dateResHashMap));

            }
        }

        // A TYPE_MONTH_ITEM header is added only when no existing row is in the same month as the
        // key; the key's cells follow either way.
        for (int i = 0; i < monthDates.size(); i++) {
            long targetMillions = monthDates.get(i);
            boolean isEmpty = true;
            for (int j = 0; j < monthArrays.size(); j++) {
                if (DateUtils.isSameMonth(targetMillions, monthArrays.get(j).getDateMillions())) {
                    isEmpty = false;
                    break;
                }
            }
            if (!isEmpty) {
                monthArrays.addAll(monthResMap.get(monthDates.get(i)));
            } else {
                // The header row carries the derived key, so isSameMonth can match it against
                // later keys.
                SdkMonthResInfo info = new SdkMonthResInfo();
                info.setDateMillions(monthDates.get(i));
                info.setType(SdkMonthResInfo.TYPE_MONTH_ITEM);
                monthArrays.add(info);

                monthArrays.addAll(monthResMap.get(monthDates.get(i)));
            }

        }

        // Scans backward so a removal does not shift the indexes still to be checked; headers and
        // cells whose dateMillions is 0 are dropped.
        for (int i = monthArrays.size() - 1; i >= 0; i--) {
            if (monthArrays.get(i).getDateMillions() == 0)
                monthArrays.remove(i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one TYPE_DATE_ITEM cell. The key must be present in the map; its list is never empty,
     * as each list is created holding its first item. contentType 0 counts as photo, any other
     * value as video.
     */
    private SdkMonthResInfo getSdkMothResList(Long dateGroup, HashMap<Long, ArrayList<CheckedPhotoInfo>> dateResHashMap) {
        SdkMonthResInfo info = new SdkMonthResInfo();
        info.setDateMillions(dateGroup);
        info.setChecked(false);
        int photoCount = 0;
        int videoCount = 0;
        for (CheckedPhotoInfo checkedPhotoInfo : dateResHashMap.get(dateGroup)) {
            if (checkedPhotoInfo.getContentType() == 0) {
                photoCount++;
            } else {
                videoCount++;
            }
        }
        info.setPhotoCount(photoCount);
        info.setVideoCount(videoCount);
        info.setType(SdkMonthResInfo.TYPE_DATE_ITEM);
        // firstPath is the group's first photo in allPhotos order.
        info.setFirstPath(dateResHashMap.get(dateGroup).get(0).getPath());

        return info;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_text2) {
            // Only the import button is handled. finish() only requests the close, so the loop
            // runs on, and each checked row found calls setResult; the last one's date is what the
            // caller gets. If no row is checked, nothing happens and the activity stays open.
            int length = monthArrays.size();
            for (int j = 0; j < length; j++) {
                if (monthArrays.get(j).isChecked()) {
                    long currentDate = monthArrays.get(j).getDateMillions();
                    Intent data = new Intent();
                    data.putExtra(PARAM_CHECKED_DATE, currentDate);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }

        }
    }

    @Override
    public void onItemChildViewClick(View childView, int groupPosition) {
        // Single selection: the first checked row is unchecked and the button disabled, then the
        // tapped row is checked unless it was that same row. Example: with row 4 checked, tapping
        // 7 moves the check to 7 and re-enables the button; tapping 4 again leaves nothing
        // checked.
        int id = childView.getId();
        if (id == R.id.parent_layout) {
            int oldChoosePosition = -1;
            int length = monthArrays.size();
            for (int j = 0; j < length; j++) {
                if (monthArrays.get(j).isChecked()) {
                    oldChoosePosition = j;
                    break;
                }
            }
            if (oldChoosePosition != -1) {
                monthArrays.get(oldChoosePosition).setChecked(false);
                adapter.notifyItemChanged(oldChoosePosition);
                // The button is enabled only while this method has a row checked.
                titleRightText.setEnabled(false);
                titleRightText.setTextColor(ContextCompat.getColor(this, R.color.white));
            }

            if (oldChoosePosition != groupPosition) {
                monthArrays.get(groupPosition).setChecked(true);
                adapter.notifyItemChanged(groupPosition);
                titleRightText.setEnabled(true);
                titleRightText.setTextColor(ContextCompat.getColor(this, R.color.white));
            }

        }
    }


    /**
     * Lets each MediaStore read report completion through readCallback.
     */
    public interface IInitResFromSdkCallback {
        void initResFromSdkCallback();
    }

    private void initResFromSdk() {
        // Storage permission is requested through the Acp library. Reads run only in onGranted,
        // and a denial does nothing, so the grid keeps the Intent photos.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        FileUtil.initPath();
                        getSdcardImages();
                        // Both reads are posted to the same thread's Looper: images at once and
                        // videos with a 10 ms delay, so the image pass runs first. readCallback
                        // does not depend on that order.
                        getSdcardVideos();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
    }


    /**
     * Reads all external images, newest taken first. A null cursor returns without setting
     * isImagesReadSuccess, so no rebuild happens.
     */
    private void getSdcardImages() {
        // Handler() uses the calling thread's Looper, so the query is deferred on that thread, not
        // moved off it.
        new Handler().post(new Runnable() {
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = SdkImagesListActivity.this.getContentResolver();
                Cursor cursor = mContentResolver.query(mImageUri, null, null, null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
                if (cursor == null) {
                    return;
                }
                while (cursor.moveToNext()) {
                    int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // DATE_TAKEN is in milliseconds and drives the query order, grouping and merge
                    // order.
                    long phototime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    String longitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
                    String latitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));

                    // Items under FileUtil.getTemporaryPath() never enter imageInfos; when the
                    // file still exists, its MediaStore row is deleted by path first.
                    if (path.contains(FileUtil.getTemporaryPath())) {
                        File mediaFile = new File(path);
                        if (mediaFile.exists()) {
                            SdkImagesListActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
                        }
                        continue;
                    }

                    LogUtil.i("photoselector", "phototime:  " + phototime + "  path:  " + path);
                    CheckedPhotoInfo info = new CheckedPhotoInfo(path, phototime,
                            TextUtils.nullStrToStr(latitude, ""), TextUtils.nullStrToStr(longitude, ""));
                    info.setContentType(0);
                    info.setPhotoId(photoId);
                    info.setWidth(width);
                    info.setHeight(height);
                    imageInfos.add(info);
                }
                //关闭游标
                cursor.close();
                // Set only after every row has been read and the cursor closed.
                isImagesReadSuccess = true;
                readCallback.initResFromSdkCallback();
            }
        });
    }

    private void getSdcardVideos() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = SdkImagesListActivity.this.getContentResolver();
                Cursor cursor = mContentResolver.query(mVideoUri, null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                if (cursor == null) {
                    return;
                }
                while (cursor.moveToNext()) {
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                    if (path.contains(FileUtil.getTemporaryPath())) {
                        File mediaFile = new File(path);
                        if (mediaFile.exists()) {
                            // Deletes the row by the existing file's path through the App content
                            // resolver; the item is skipped either way.
                            App.getInstance().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Video.Media.DATA + "=?", new String[]{mediaFile.getPath()});
                        }
                        continue;
                    }
                    // DURATION is in milliseconds, so videos under 2 seconds are skipped. The
                    // value is read with getInt, so the later int cast of duration loses nothing.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    if (duration < 2000)
                        continue;
                    int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    long phototime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                    String longitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE));
                    String latitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE));

                    LogUtil.i("photoselector", "phototime:  " + phototime + "  path:  " + path);
                    CheckedPhotoInfo info = new CheckedPhotoInfo(path);
                    info.setPhotoId(photoId);
                    info.setPhototime(phototime);
                    info.setLatitude(latitude);
                    info.setLongitude(longitude);
                    // contentType 1 marks a video; getSdkMothResList counts any non-zero type as
                    // video.
                    info.setContentType(1);
                    info.setVideoPlayTime((int) duration);
                    info.setDuration(duration);
                    info.setWidth(width);
                    info.setHeight(height);
                    videoInfos.add(info);
                }
                cursor.close();
                // A null video cursor returns before this line, so in that case no rebuild happens
                // either.
                isVideoReadSuccess = true;
                readCallback.initResFromSdkCallback();
            }
        }, 10);
    }


}

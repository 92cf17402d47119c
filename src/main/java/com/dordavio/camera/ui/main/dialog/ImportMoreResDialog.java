/*
 * Presents a bottom-anchored, full-screen grid of the device's MediaStore images and videos and
 * lets the user pick up to nine of them to import. After storage permission is granted, two posted
 * queries fill imageInfos and videoInfos, and each one sets its flag and calls readCallback. Once
 * both are done, readCallback merges the two newest-first lists into infos, the adapter's list.
 * Taps arrive through onItemChildViewClick, which maintains checkedInfos, and the confirm button
 * passes that list to IUSerCheckedCallback. resIndex must be set before the merge runs if the
 * camera entry is to appear.
 */
package com.dordavio.camera.ui.main.dialog;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.diary.PublishDiaryActivity;
import com.dordavio.camera.ui.main.adapter.ImportMoreResAdapter;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportMoreResDialog extends BaseDialog implements ListViewClickHelp {

    /**
     * When resIndex equals this value, the merged list starts with a camera-icon entry.
     */
    public static final int RES_PUBLISH_DIARY = 1;
    private int resIndex;
    private ICardFileReadCallback readCallback;
    private IUSerCheckedCallback iUserCheckedCallback;
    private RecyclerView rvPhotoList;
    /**
     * infos backs the adapter, while checkedInfos holds the selected entries in the order they
     * were picked and is shared with the adapter.
     */
    private ArrayList<CheckedPhotoInfo> infos;
    private ArrayList<CheckedPhotoInfo> checkedInfos;
    private ImportMoreResAdapter adapter;
    /**
     * Each flag is set when its query finishes, and the merge waits until both are true.
     */
    private boolean isVideoReadSuccess;
    private boolean isImagesReadSuccess;
    private TextView sure_text;
    private ArrayList<CheckedPhotoInfo> imageInfos;
    private ArrayList<CheckedPhotoInfo> videoInfos;
    private Context mContext;

    public ImportMoreResDialog(Context context) {
        super(context, true);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_import_more_res);
        initView();
        // Loading is posted rather than run inline, so the permission request and the queries
        // start after onCreate has returned and the layout is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSdcardImages();
            }
        }, 1);
    }

    private void initView() {
        Window win = getWindow();
        win.setBackgroundDrawableResource(R.color.transparent);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        lp.width = d.widthPixels;
        // The window ends up full width and full height, anchored to the bottom, with the slide-in
        // animation style.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setWindowAnimations(R.style.buttom_dialog_animstyle);//设置窗口弹出动画
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lp);

        findViewById(R.id.cancle_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure_text = findViewById(R.id.sure_text);
        // The button stays disabled until at least one item is checked, and onItemChildViewClick
        // toggles it after each change.
        sure_text.setEnabled(false);
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != iUserCheckedCallback) {
                    // The live checkedInfos list is handed over here; this code makes no copy of
                    // it.
                    iUserCheckedCallback.userChecked(checkedInfos);
                }
                dismiss();
            }
        });

        infos = new ArrayList<>();
        imageInfos = new ArrayList<>();
        videoInfos = new ArrayList<>();
        checkedInfos = new ArrayList<>();
        rvPhotoList = findViewById(R.id.rv_folder_list);
        ((SimpleItemAnimator) rvPhotoList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The grid has four columns.
        rvPhotoList.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new ImportMoreResAdapter(mContext, infos, checkedInfos, this);
        rvPhotoList.setAdapter(adapter);

        readCallback = new ICardFileReadCallback() {
            @Override
            public void cardFileReadSuccess() {
                // Both queries call this method, so the first one to finish returns here and the
                // second one performs the merge.
                if (!isImagesReadSuccess) return;
                if (!isVideoReadSuccess) return;

                // The list is cleared first so that a rebuild does not duplicate entries.
                infos.clear();
                // If one list is empty, the other is used unchanged, since it is already ordered
                // newest first.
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

                // This is a two-pointer merge of two lists that are both sorted by DATE_TAKEN
                // descending. Before each image, every video not older than it is emitted, and
                // videoIndex moves past those videos. For example, images 50, 30 and videos 60,
                // 40, 10 give 60, 50, 40, 30, and the trailing loop then adds 10. A video with the
                // same time as an image goes before it.
                int imagesSize = imageInfos.size();
                int videoSize = videoInfos.size();
                int videoIndex = 0;
                for (int i = 0; i < imagesSize; i++) {
                    long imagesTime = imageInfos.get(i).getPhototime();
                    for (int j = videoIndex; j < videoSize; j++) {
                        long videoTime = videoInfos.get(j).getPhototime();
                        if (videoTime >= imagesTime) {
                            videoIndex = j + 1;
                            infos.add(videoInfos.get(j));
                        } else {
                            break;
                        }
                        // Once the last video has been added, videoIndex equals videoSize, so
                        // later images and the trailing loop emit no more videos.
                        if (j == videoSize - 1) {
                            videoIndex = j + 1;
                            break;
                        }
                    }
                    infos.add(imageInfos.get(i));
                }
                // 比所有图片都早的视频放在最后
                for (int j = videoIndex; j < videoSize; j++) {
                    infos.add(videoInfos.get(j));
                }

                // The camera entry is inserted after merging so that it sits at position 0, ahead
                // of all media.
                addVideoRecordItem();
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * The placeholder has an empty path and is flagged as a camera icon, so tapping it starts
     * recording instead of toggling a selection.
     */
    private void addVideoRecordItem() {
        if(resIndex == RES_PUBLISH_DIARY){
            CheckedPhotoInfo info = new CheckedPhotoInfo("");
            info.setCameraIcon(true);
            infos.add(0, info);
        }
    }

    public void initSdcardImages() {
        // Write access to external storage is requested through Acp. The queries run only from
        // onGranted, so if permission is denied the grid stays empty.
        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        //sd卡访问权限已经获取到
                        //初始化图片文件夹

                        FileUtil.initPath();
                        // Clearing the lists before reloading keeps repeated calls from appending
                        // duplicates.
                        imageInfos.clear();
                        videoInfos.clear();
                        infos.clear();
                        getSdcardImages();
                        getSdcardVideos();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        //sd卡权限已被拒绝
                    }
                });
    }

    /**
     * 查询所有图片
     */
    private void getSdcardImages() {
        // This is posted to the Handler of the calling thread's looper. Both queries therefore run
        // on that one thread, one after the other, and never touch the flags or lists
        // concurrently.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Uri imageUri = Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mContext.getContentResolver();
                Cursor cursor = mContentResolver.query(imageUri, null, null, null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
                // A null cursor returns before the flag is set, so this query does not trigger the
                // merge.
                if (cursor == null) {
                    return;
                }
                while (cursor.moveToNext()) {
                    int imageID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                    long index = cursor.getLong(cursor.getColumnIndexOrThrow(Images.Media.DATE_TAKEN));
                    String longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitude"));
                    String latitude = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.LATITUDE));
                    // Files under FileUtil's temporary path are deleted from disk and left out of
                    // the grid.
                    if (path.contains(FileUtil.getTemporaryPath())) {
                        File file = new File(path);
                        if (file.exists()) {
                            if (file.delete()) {
                                LogUtil.i("删除成功了");
                            }
                        }
                        continue;
                    }
                    Log.i("photoselector", "path " + path + " dateIndex " + index + " longitude " + longitude + " latitude " + latitude);
                    // A null latitude or longitude becomes an empty string, and contentType 0
                    // marks the entry as an image.
                    CheckedPhotoInfo info = new CheckedPhotoInfo(path, index, TextUtils.nullStrToStr(latitude, ""), TextUtils.nullStrToStr(longitude, ""));
                    info.setContentType(0);
                    info.setPhotoId(imageID);
                    imageInfos.add(info);
                }
                cursor.close();
                isImagesReadSuccess = true;
                readCallback.cardFileReadSuccess();
            }
        });
    }

    private void getSdcardVideos() {
        // This is posted with a 10 ms delay after the undelayed image query on the same looper, so
        // it runs after the image query.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri imageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mContext.getContentResolver();
                Cursor cursor = mContentResolver.query(imageUri, null, null, null,
                        MediaStore.Video.Media.DATE_TAKEN + " DESC");
                if (cursor == null) {
                    //没有视频
                    return;
                }
                while (cursor.moveToNext()) {
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow(Images.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow(Images.Media.HEIGHT));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.DATA));
                    // As with images, files in the temporary path are deleted and skipped.
                    if (path.contains(FileUtil.getTemporaryPath())) {
                        File file = new File(path);
                        if (file.exists()) {
                            if (file.delete()) {
                                LogUtil.i("删除临时保存的视频源");
                            }
                        }
                        continue;
                    }
                    // DURATION is in milliseconds, so a clip of 1500, being under 2000, is
                    // skipped.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(
                            MediaStore.Video.Media.DURATION));
                    if (duration < 2 * 1000) {
                        //跳过时长不足2秒的视频
                        continue;
                    }
                    int imageID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    long index = cursor.getLong(cursor.getColumnIndexOrThrow(Images.Media.DATE_TAKEN));
                    String longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitude"));
                    String latitude = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.LATITUDE));
                    // contentType 1 marks a video, and the duration is stored both as play time
                    // and as duration. Unlike images, latitude and longitude are stored exactly as
                    // the cursor returns them.
                    CheckedPhotoInfo info = new CheckedPhotoInfo(path);
                    info.setPhotoId(imageID);
                    info.setPhototime(index);
                    info.setLatitude(latitude);
                    info.setLongitude(longitude);
                    info.setContentType(1);
                    info.setVideoPlayTime((int) duration);
                    info.setDuration(duration);
                    info.setWidth(width);
                    info.setHeight(height);
                    videoInfos.add(info);
                }
                cursor.close();
                isVideoReadSuccess = true;
                readCallback.cardFileReadSuccess();
            }
        }, 10);
    }


    @Override
    public void onItemChildViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.cover_image:
                // The camera entry calls PublishDiaryActivity.startRecordActivity only when the
                // dialog's context is that activity, and it never becomes checked.
                if (infos.get(position).isCameraIcon()) {
                    if (mContext instanceof PublishDiaryActivity){
                        ((PublishDiaryActivity)mContext).startRecordActivity();
                    }
                    return;
                }
                if (infos.get(position).isChecked()) {
                    infos.get(position).setChecked(false);
                    String imgPath = infos.get(position).getPath();
                    // The search runs from the end, so it removes the most recently added checked
                    // entry whose path equals the tapped path.
                    for (int i = checkedInfos.size() - 1; i >= 0; i--) {
                        String checkedImgPath = checkedInfos.get(i).getPath();
                        if (imgPath.equals(checkedImgPath)) {
                            checkedInfos.remove(i);
                            break;
                        }
                    }
                    adapter.notifyItemRangeChanged(0, infos.size());
                } else {
                    // A tenth pick is refused with a toast, and neither the item nor the list
                    // changes.
                    if (checkedInfos.size() == 9) {
                        App.getInstance().showToast("最多可以选择9张图片或视频");
                        return;
                    }
                    infos.get(position).setChecked(true);
                    checkedInfos.add(infos.get(position));
                    adapter.notifyItemRangeChanged(0, infos.size());
                }
                // The confirm label shows the count, so three picks give "导入(3)". With no picks,
                // the button is disabled and the plain label is restored.
                if (checkedInfos.isEmpty()) {
                    sure_text.setEnabled(false);
                    sure_text.setText("导入");
                } else {
                    sure_text.setEnabled(true);
                    sure_text.setText("导入(" + checkedInfos.size() + ")");
                }
                break;
            default:
        }
    }

    public interface ICardFileReadCallback {
        void cardFileReadSuccess();
    }

    public interface IUSerCheckedCallback {
        void userChecked(ArrayList<CheckedPhotoInfo> checkedInfos);
    }

    /**
     * If this callback is never set, confirming only dismisses the dialog and the selection is not
     * delivered.
     */
    public void setiUserCheckedCallback(IUSerCheckedCallback iUserCheckedCallback) {
        this.iUserCheckedCallback = iUserCheckedCallback;
    }

    public int getResIndex() {
        return resIndex;
    }

    /**
     * This value is read by addVideoRecordItem during the merge.
     */
    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }
}

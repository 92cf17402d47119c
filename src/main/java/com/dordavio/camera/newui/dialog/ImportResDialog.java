/*
 * Shows a full-screen dialog anchored to the bottom that lists the device's media-store images and
 * videos in a four-column grid and lets the user pick up to nine of them. After the view is built,
 * a storage-permission request starts two posted reads, one for images and one for videos. Each
 * read sets its own flag and calls readCallback, and only when both flags are set are the two
 * newest-first lists merged into infos, which the adapter shares. Taps on grid items arrive
 * through onItemChildViewClick, which keeps checkedInfos and the import button's label in step.
 * The import button hands checkedInfos to the registered IUSerCheckedCallback before dismissing.
 */
package com.dordavio.camera.newui.dialog;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Description: 导入更多资源(导入图片或者视频).
 */
public class ImportResDialog extends BaseDialog implements ListViewClickHelp {

    /**
     * Used for the layout manager, the adapter and the content resolver, and cast to
     * PublishDiaryActivity when the camera item is tapped.
     */
    private Context mContext;
    private TextView sure_text;

    /**
     * Merged list shown by the grid. The adapter is built on this same list object, so it is
     * cleared and refilled in place rather than replaced, and each refill is followed by a notify
     * call.
     */
    private ArrayList<CheckedPhotoInfo> infos;
    /**
     * Newest-first images read by getSdcardImages and consumed by the merge in readCallback.
     */
    private ArrayList<CheckedPhotoInfo> imageInfos;
    /**
     * Newest-first videos of at least two seconds, filled by getSdcardVideos.
     */
    private ArrayList<CheckedPhotoInfo> videoInfos;

    /**
     * Items the user has ticked, in tick order. The list is shared with the adapter and passed by
     * reference to IUSerCheckedCallback.
     */
    private ArrayList<CheckedPhotoInfo> checkedInfos;

    private ICardFileReadCallback readCallback;
    private RecyclerView rvPhotoList;
    private ImportMoreResAdapter adapter;
    /**
     * Each flag is set when its read finishes. readCallback ignores calls until both are true,
     * which is how the two independent reads are joined.
     */
    private boolean isVideoReadSuccess;
    private boolean isImagesReadSuccess;
    private boolean withCamera;//是否在列表首位显示拍摄按钮

    /**
     * Same as passing withCamera false, so the camera item is never added.
     */
    public ImportResDialog(Context context) {
        this(context, false);
    }

    public ImportResDialog(Context context, boolean withCamera) {
        super(context, true);
        mContext = context;
        this.withCamera = withCamera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_import_more_res);
        initView();
        // initSdcardImages runs from a posted task rather than inline, so it starts only after
        // onCreate and its view setup have completed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSdcardImages();
            }
        }, 1);
    }

    private void initView() {
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        // The window fills the screen and is anchored to the bottom, and the bottom-dialog
        // animation style is set before the attributes are committed.
        WindowManager.LayoutParams wlp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        wlp.width = dm.widthPixels;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置显示动画
        window.setWindowAnimations(R.style.buttom_dialog_animstyle);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wlp);

        findViewById(R.id.cancle_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure_text = findViewById(R.id.sure_text);
        // Stays disabled until at least one item is checked; onItemChildViewClick enables it
        // again.
        sure_text.setEnabled(false);
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iUserCheckedCallback != null) {
                    iUserCheckedCallback.userChecked(checkedInfos);
                }
                dismiss();
            }
        });

        // All four lists are created before the adapter, which holds infos and checkedInfos by
        // reference.
        infos = new ArrayList<CheckedPhotoInfo>();
        imageInfos = new ArrayList<CheckedPhotoInfo>();
        videoInfos = new ArrayList<CheckedPhotoInfo>();
        checkedInfos = new ArrayList<CheckedPhotoInfo>();

        rvPhotoList = (RecyclerView) findViewById(R.id.rv_folder_list);
        ((SimpleItemAnimator) rvPhotoList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvPhotoList.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new ImportMoreResAdapter(mContext, infos, checkedInfos, this, withCamera);
        rvPhotoList.setAdapter(adapter);

        // Called once after each of the two reads. The first call returns early because the other
        // flag is still false, and the second call builds infos.
        readCallback = () -> {
            if (!isImagesReadSuccess)
                return;
            if (!isVideoReadSuccess)
                return;
            infos.clear();
            // If either list is empty, the other is copied straight across and keeps the
            // newest-first order from its query.
            if (imageInfos.isEmpty()) {//没有图片
                infos.addAll(videoInfos);
                addVideoRecordItem();
                adapter.notifyDataSetChanged();
                return;
            }
            if (videoInfos.isEmpty()) {//没有视频
                infos.addAll(imageInfos);
                addVideoRecordItem();
                adapter.notifyDataSetChanged();
                return;
            }

            //按时间倒序合并图片和视频
            int imageSize = imageInfos.size();
            // Merges two newest-first lists. j walks the videos and is never reset, so each video
            // is added once. Before each image, every remaining video taken at the same time or
            // later is added. Example: images 9,5 and videos 10,7,3 give 10, 9, 7, 5, and then the
            // tail loop adds the leftover 3.
            int j = 0;
            for (int i = 0; i < imageSize; i++) {
                long imageCreateTime = imageInfos.get(i).getPhototime();
                int videoSize = videoInfos.size();
                for (; j < videoSize; j++) {
                    if (videoInfos.get(j).getPhototime() < imageCreateTime) {//不是比图片小立马把图片加进去
                        break;
                    }
                    infos.add(videoInfos.get(j));
                }
                infos.add(imageInfos.get(i));
            }
            //比所有图片都早的视频
            for (; j < videoInfos.size(); j++) {
                infos.add(videoInfos.get(j));
            }
            // The camera item is inserted after the merge, so it lands at index 0 ahead of all
            // media.
            addVideoRecordItem();
            adapter.notifyDataSetChanged();

        };
    }

    /**
     * Adds the camera entry only when withCamera is true and resIndex equals RES_PUBLISH_DIARY.
     * For the entry to appear, setResIndex must be called before the reads complete.
     */
    private void addVideoRecordItem() {
        if (withCamera && resIndex == RES_PUBLISH_DIARY) {
            //添加一个摄像的Item，用于照片或者视频
            CheckedPhotoInfo cameraInfo = new CheckedPhotoInfo("");
            cameraInfo.setCameraIcon(true);
            infos.add(0, cameraInfo);
        }
    }

    /**
     * Requests the storage write permission, and only on grant are the lists cleared and both
     * reads started. On denial nothing is read, readCallback never runs and the grid stays empty.
     */
    public void initSdcardImages() {
        //获取储存卡里的图片
        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // Runs before the reads, which compare each path against
                        // FileUtil.getTemporaryPath.
                        FileUtil.initPath();
                        imageInfos.clear();
                        videoInfos.clear();
                        infos.clear();
                        getSdcardImages();
                        getSdcardVideos();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
    }

    /**
     * 获取SdCard里的图片
     */
    private void getSdcardImages() {
        // The read is posted to a Handler on the calling thread's looper, so it runs after the
        // permission callback returns rather than inside it.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                ContentResolver mContentResolver = mContext.getContentResolver();
                // Rows come back sorted by DATE_TAKEN descending, which the merge in readCallback
                // relies on.
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                if (mCursor == null) {
                    return;
                }
                while (mCursor.moveToNext()) {
                    //获取图片的路径
                    int photoId = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dateIndex = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    String longitude = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
                    String latitude = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));

                    // Media under the temporary save folder is deleted from disk and left out of
                    // the list.
                    if (path.contains(FileUtil.getTemporaryPath())) {
                        //这部分不显示，是临时保存文件夹下的文件
                        File file = new File(path);
                        if (file.exists() && file.delete())
                            LogUtil.i("删除成功了");
                        continue;
                    }
                    Log.i("photoselector", "path " + path + " dateIndex " + dateIndex
                            + " longitude " + longitude + " latitude " + latitude);
                    // Latitude and longitude are passed through TextUtils.nullStrToStr with an
                    // empty-string default.
                    CheckedPhotoInfo info = new CheckedPhotoInfo(path, dateIndex,
                            TextUtils.nullStrToStr(latitude, ""), TextUtils.nullStrToStr(longitude, ""));
                    // Content type 0 marks an image and 1 marks a video.
                    info.setContentType(0);
                    info.setPhotoId(photoId);
                    imageInfos.add(info);
                }

                mCursor.close();
                // The flag is set before readCallback is called, so if this is the second read to
                // finish, the merge goes ahead.
                isImagesReadSuccess = true;
                readCallback.cardFileReadSuccess();
            }
        });

    }

    /**
     * 获取储存卡里的视频
     */
    private void getSdcardVideos() {
        // Videos shorter than videoRate seconds are skipped. With 2 the cutoff is 2000 ms, so a
        // 1999 ms clip is dropped and a 2000 ms clip is kept.
        final int videoRate = 2;//多少秒这样的视频被忽略，例如2秒以下的视频忽略掉
        Handler handler = new Handler();
        // Posted with a 10 ms delay, so on the same looper it runs after the image task posted
        // just before it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                ContentResolver mContentResolver = mContext.getContentResolver();
                Cursor mCursor = mContentResolver.query(mVideoUri, null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                if (mCursor == null) {
                    return;
                }
                while (mCursor.moveToNext()) {
                    int width = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
                    int height = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));
                    String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));


                    if (path.contains(FileUtil.getTemporaryPath())) {
                        //这部分不显示，是临时保存文件夹下的文件
                        File file = new File(path);
                        if (file.exists() && file.delete())
                            LogUtil.i("删除临时保存的视频源");
                        continue;
                    }
                    // DURATION, in milliseconds, is read as an int and widened to long.
                    long duration = mCursor.getInt(mCursor.getColumnIndexOrThrow
                            (MediaStore.Video.VideoColumns.DURATION));

                    if (duration < videoRate * 1000) {
                        continue;
                    }

                    int photoId = mCursor.getInt(mCursor.getColumnIndexOrThrow
                            (MediaStore.Video.Media._ID));

                    long dateIndex = mCursor.getLong(mCursor.getColumnIndexOrThrow(
                            MediaStore.Video.VideoColumns.DATE_TAKEN));
                    String longitude = mCursor.getString(mCursor.getColumnIndexOrThrow
                            (MediaStore.Video.VideoColumns.LONGITUDE));
                    String latitude = mCursor.getString(mCursor.getColumnIndexOrThrow
                            (MediaStore.Video.VideoColumns.LATITUDE));
                    // Unlike images, videos fill their fields through setters, including play
                    // time, duration and frame size.
                    CheckedPhotoInfo info = new CheckedPhotoInfo(path);
                    info.setPhotoId(photoId);
                    info.setPhototime(dateIndex);
                    info.setLatitude(latitude);
                    info.setLongitude(longitude);
                    info.setContentType(1);
                    info.setVideoPlayTime((int) (duration));
                    info.setDuration(duration);
                    info.setWidth(width);
                    info.setHeight(height);
                    videoInfos.add(info);
                }

                mCursor.close();
                isVideoReadSuccess = true;
                readCallback.cardFileReadSuccess();
            }
        }, 10);
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        if (view.getId() == R.id.cover_image) {
            // The cast requires the dialog's context to be a PublishDiaryActivity whenever the
            // camera item can be shown.
            if (infos.get(position).isCameraIcon()) {
                //跳转相机
                ((PublishDiaryActivity) mContext).startRecordActivity();
            } else {
                if (infos.get(position).isChecked()) {
                    infos.get(position).setChecked(false);
                    String path = infos.get(position).getPath();
                    // Unchecking removes the matching entry by path, scanning from the end and
                    // stopping at the first match.
                    for (int i = checkedInfos.size() - 1; i >= 0; i--) {
                        if (path.equals(checkedInfos.get(i).getPath())) {
                            checkedInfos.remove(i);
                            break;
                        }
                    }
                    // The whole range is refreshed, not just this cell, so every cell is rebound
                    // against the updated checkedInfos.
                    adapter.notifyItemRangeChanged(0, infos.size());
                } else {
                    // With nine items already checked, a further tick is refused with a toast and
                    // nothing changes.
                    if (checkedInfos.size() == 9) {
                        App.getInstance().showToast("最多可以选择9张图片或视频");
                    } else {
                        infos.get(position).setChecked(true);
                        checkedInfos.add(infos.get(position));
                        adapter.notifyItemRangeChanged(0, infos.size());
                    }
                }
                if (checkedInfos.isEmpty()) {
                    sure_text.setEnabled(false);
                    sure_text.setText("导入");
                } else {
                    sure_text.setEnabled(true);
                    // The label shows the count; for example, three ticked items give 导入(3).
                    sure_text.setText("导入" + "(" + checkedInfos.size() + ")");
                }
            }
        }
    }

    /**
     * Receives checkedInfos when the import button is pressed. If it is unset, the button only
     * dismisses.
     */
    private IUSerCheckedCallback iUserCheckedCallback;

    public interface IUSerCheckedCallback {
        void userChecked(ArrayList<CheckedPhotoInfo> checkedInfos);
    }

    public void setUserCheckedCallback(IUSerCheckedCallback userCheckedCallback) {
        this.iUserCheckedCallback = userCheckedCallback;
    }

    /**
     * Join signal fired at the end of each media read; implemented here by readCallback.
     */
    public interface ICardFileReadCallback {
        void cardFileReadSuccess();
    }

    public static final int RES_PUBLISH_DIARY = 1;
    /**
     * Identifies the caller. Here only RES_PUBLISH_DIARY changes behaviour, by allowing the camera
     * item.
     */
    private int resIndex;//用于判断哪里调用的，对于调用处来说有些可能需要处理点啥

    public int getResIndex() {
        return resIndex;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }
}

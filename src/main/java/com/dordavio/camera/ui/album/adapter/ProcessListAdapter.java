/*
 * Feeds a RecyclerView that shows transfers in two sections: a title row with the in-progress
 * items, then a second title row with the finished items, all read from the two lists passed in.
 * getItemViewType maps each adapter position to one of four row types, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder fills it. Rows use the SD-card path and upload texts
 * when resIndex equals ProcessListFragment.RES_PUSH, and the photo URL and download texts
 * otherwise. Clicks on the title operation text and on row buttons go to the shared
 * ListViewClickHelp. The isLoading flag is set from outside and changes both the first title's
 * operation text and how status 10 rows read.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordavio.camera.app.App;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.album.fragment.ProcessListFragment;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * Describe: 传输进度列表 adapter
 */
public class ProcessListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Count of rows ahead of the in-progress items, that is the single first title row.
     * getItemCount adds it twice to cover both title rows, and every conversion between adapter
     * position and list index subtracts it.
     */
    public static final int HEADER_BEFOR_PUSHING_LIST = 1;

    /**
     * Row types returned by getItemViewType and switched on in onCreateViewHolder; the two title
     * types share one layout and one holder class.
     */
    public static final int TYPE_PUSHING_TITLE = 0;
    public static final int TYPE_PUSHING_LIST = 1;
    public static final int TYPE_PUSHED_TITLE = 2;
    public static final int TYPE_HAS_PUSHED_LIST = 3;

    private ArrayList<AlbumPhotoInfo> pushingList;
    private ArrayList<AlbumPhotoInfo> hasPushedList;
    private ListViewClickHelp clickHelp;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Starts true, so until setLoading is called the first title shows the loading text and status
     * 10 rows read as uploading.
     */
    private boolean isLoading = true;
    private int resIndex;

    /**
     * resIndex RES_PUSH means upload mode (SD path, upload texts); any other value means download
     * mode (photo URL, download texts). Both lists are stored as given, so changes to them only
     * show after the adapter is notified.
     */
    public ProcessListAdapter(Context mContext,
                              int resIndex,
                              ArrayList<AlbumPhotoInfo> pushingList,
                              ArrayList<AlbumPhotoInfo> hasPushedList,
                              ListViewClickHelp clickHelp) {
        this.mContext = mContext;
        this.pushingList = pushingList;
        this.hasPushedList = hasPushedList;
        this.clickHelp = clickHelp;
        this.resIndex = resIndex;

        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions follow a fixed layout. With 3 in-progress and 2 finished items, 0 is the first
        // title, 1 to 3 are in-progress rows, 4 is the second title, and 5 to 6 fall through to
        // finished rows.
        if (position == 0) {
            return TYPE_PUSHING_TITLE;
        }
        if (position >= HEADER_BEFOR_PUSHING_LIST && position < pushingList.size() + HEADER_BEFOR_PUSHING_LIST) {
            return TYPE_PUSHING_LIST;
        }
        if (position == pushingList.size() + HEADER_BEFOR_PUSHING_LIST) {
            return TYPE_PUSHED_TITLE;
        }
        return TYPE_HAS_PUSHED_LIST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Title texts set here are provisional, because onBindViewHolder rewrites both title rows
        // on every bind as the counts change while a holder lives.
        switch (viewType) {
            case TYPE_PUSHING_TITLE:
                View titleView = mInflater.inflate(R.layout.item_process_list_title, parent, false);
                ProcessTitleHolder processTitleHolder = new ProcessTitleHolder(titleView);
                processTitleHolder.title_text.setText("进行中（" + pushingList.size() + "）");
                processTitleHolder.operation_text.setText(mContext.getResources().getString(R.string.loading_operation_loading));
                return processTitleHolder;
            case TYPE_PUSHING_LIST:
                View pushingView = mInflater.inflate(R.layout.item_process_list_pushing, parent, false);
                return new ProcessListHolder(pushingView);
            case TYPE_PUSHED_TITLE:
                View pushOverTitle = mInflater.inflate(R.layout.item_process_list_title, parent, false);
                ProcessTitleHolder pushOverHolder = new ProcessTitleHolder(pushOverTitle);
                pushOverHolder.title_text.setText("已完成（" + hasPushedList.size() + "）");
                pushOverHolder.operation_text.setText("清空列表");
                return pushOverHolder;

            case TYPE_HAS_PUSHED_LIST:
                View pushOverView = mInflater.inflate(R.layout.item_process_list_pushed, parent, false);
                return new PushOverHolder(pushOverView);

        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Both title rows use ProcessTitleHolder, so position 0 is the only thing that tells the
        // first title from the second.
        if (holder instanceof ProcessTitleHolder) {
            ProcessTitleHolder processTitleHolder = ((ProcessTitleHolder) holder);
            if (position == 0) {
                if (resIndex == ProcessListFragment.RES_PUSH) {
                    processTitleHolder.title_text.setText("上传中（" + pushingList.size() + "）");
                } else {
                    processTitleHolder.title_text.setText("下载中（" + pushingList.size() + "）");
                }
                // The first title's operation text follows isLoading, switching between the
                // loading and stop strings.
                if (isLoading) {
                    processTitleHolder.operation_text.setText(mContext.getResources().getString(R.string.loading_operation_loading));
                } else {
                    processTitleHolder.operation_text.setText(mContext.getResources().getString(R.string.loading_operation_stop));
                }
            } else {
                processTitleHolder.title_text.setText("已完成（" + hasPushedList.size() + "）");
                processTitleHolder.operation_text.setText("清空列表");
            }
            // Title clicks report the adapter position (0 or the second title's position), unlike
            // the row buttons, which report a list index.
            processTitleHolder.operation_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v, position);
                }
            });

        } else if (holder instanceof ProcessListHolder) {
            final ProcessListHolder pushingHolder = (ProcessListHolder) holder;
            // Adapter position 1 maps to index 0 of pushingList.
            final AlbumPhotoInfo pushingImage = pushingList.get(position - HEADER_BEFOR_PUSHING_LIST);
            String photoPath;
            if (resIndex == ProcessListFragment.RES_PUSH) {
                photoPath = pushingImage.getPhotoSdPath();
                // The image view keeps the path it last loaded under the pushed_image tag id, and
                // a load only starts when that path differs. Rebinding the same row for a progress
                // change therefore does not reload its image, while a recycled holder that showed
                // another photo does.
                if (pushingHolder.pushed_image.getTag(R.id.pushed_image) == null
                        || !photoPath.equals(pushingHolder.pushed_image.getTag(R.id.pushed_image))) {
                    GlideHelp.showSdcardImage(mContext,
                            pushingImage.getPhotoSdPath(), pushingHolder.pushed_image, R.mipmap.photo_loading_image, R.mipmap.photo_load_fail_imag);
                    pushingHolder.pushed_image.setTag(R.id.pushed_image, photoPath);
                }
                // The status icon and stop button are reset to their defaults before the switch,
                // because a recycled holder may still show the failure icon or start button of an
                // earlier item. Only the cases that need other images replace them.
                pushingHolder.status_image.setImageResource(R.mipmap.push_image);
                pushingHolder.push_stop.setImageResource(R.mipmap.push_stop_icon);

                // Upload status codes: 0 to 3 show uploading; 5 to 7 show a pause text and the
                // start button; 4, 8 and 12 show failure with the failure icon; 10 reads as
                // uploading or paused depending on isLoading; 11 shows success. Any other code
                // shows a generic text and a debug toast carrying the code.
                switch (pushingImage.getImagePushStatus()) {
                    case 0:
                    case 1:
                        pushingHolder.push_status.setText("正在上传...");
                        break;

                    case 2:
                        pushingHolder.push_status.setText("正在上传...");
                        break;

                    case 3:
                        pushingHolder.push_status.setText("正在上传...");
                        break;

                    case 5:
                        pushingHolder.push_status.setText("已暂停");
                        pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                        break;

                    case 6:
                        pushingHolder.push_status.setText("WIFY环境暂停传输");
                        pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                        break;

                    case 7:
                        pushingHolder.push_status.setText("4G环境暂停传输");
                        pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                        break;

                    case 4:
                    case 12:
                        pushingHolder.status_image.setImageResource(R.mipmap.upload_image_fail);
                        pushingHolder.push_status.setText("上传失败");
                        pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                        break;

                    case 10:
                        // Status 10 alone depends on the adapter-wide isLoading flag rather than
                        // on the item itself.
                        if (isLoading) {
                            pushingHolder.push_status.setText("正在上传...");
                        } else {
                            pushingHolder.push_status.setText("已暂停");
                            pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                        }

                        break;

                    case 8:
                        pushingHolder.status_image.setImageResource(R.mipmap.upload_image_fail);
                        pushingHolder.push_status.setText("上传失败");
                        pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                        break;


                    case 11:
                        // The fragment moves the row to the finished list when the status
                        // change reaches it; removing it here, while the list is laid out,
                        // leaves the list inconsistent.
                        pushingHolder.push_status.setText("上传成功");
                        break;

                    default:
                        pushingHolder.push_status.setText("上传中");
                        App.getInstance().showDebugToast("错误提醒 " + pushingImage.getImagePushStatus() + "   " + pushingImage.getImagePushStatus() + "   " + pushingImage.getImagePushStatus() + "   " + pushingImage.getImagePushStatus());
                        break;
                }

            } else {
                photoPath = pushingImage.getPhotourl();
                if (pushingHolder.pushed_image.getTag(R.id.pushed_image) == null
                        || !photoPath.equals(pushingHolder.pushed_image.getTag(R.id.pushed_image))) {
                    GlideHelp.downloadImage(mContext, photoPath, pushingHolder.pushed_image,
                            R.mipmap.photo_process_loading_default, R.mipmap.photo_process_loading_error);
                    pushingHolder.pushed_image.setTag(R.id.pushed_image, photoPath);
                }
                pushingHolder.status_image.setImageResource(R.mipmap.pull_image);
                LogUtil.i("pushingImage.getImagePushStatus()  " + pushingImage.getImagePushStatus());

                pushingHolder.push_stop.setImageResource(R.mipmap.push_stop_icon);
                // Download rows read getImagePullStatus with a smaller set of codes: 1 and 2 show
                // downloading, 5 to 7 show paused with the start button, and 4 shows failure.
                // Anything else gets a generic downloading text. The stop icon was reset just
                // above so these cases can swap it.
                if (pushingImage.getImagePullStatus() == 1) {
                    pushingHolder.push_status.setText("正在下载...");
                } else if (pushingImage.getImagePullStatus() == 2) {
                    pushingHolder.push_status.setText("正在下载...");
                } else if (pushingImage.getImagePullStatus() == 5) {
                    pushingHolder.push_status.setText("已暂停");
                    pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                } else if (pushingImage.getImagePullStatus() == 7) {
                    pushingHolder.push_status.setText("4G环境暂停传输");
                    pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                } else if (pushingImage.getImagePullStatus() == 6) {
                    pushingHolder.push_status.setText("WIFY环境暂停传输");
                    pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                } else if (pushingImage.getImagePullStatus() == 4) {
                    pushingHolder.status_image.setImageResource(R.mipmap.upload_image_fail);
                    pushingHolder.push_status.setText("下载失败");
                    pushingHolder.push_stop.setImageResource(R.mipmap.push_start_icon);
                } else {
                    pushingHolder.push_status.setText("下载中");
                }
            }

            // The name is the part after the last slash. For "/sdcard/DCIM/a.jpg", substring gives
            // "/a.jpg" and replace then drops the slash, leaving "a.jpg".
            pushingHolder.photo_name.setText(photoPath.substring(photoPath.lastIndexOf("/")).replace("/", ""));
            // getProcess is passed straight to the ProgressBar, so it is read against that bar's
            // max.
            pushingHolder.progress_bar.setProgress(pushingImage.getProcess());

            pushingHolder.push_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row buttons pass the pushingList index
                    // (position - HEADER_BEFOR_PUSHING_LIST), not the adapter position, so the
                    // handler can index the list directly.
                    clickHelp.onItemChildViewClick(v, position - HEADER_BEFOR_PUSHING_LIST);
                }
            });

            pushingHolder.push_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v, position - HEADER_BEFOR_PUSHING_LIST);
                }
            });
        } else if (holder instanceof PushOverHolder) {
            PushOverHolder hasPush = (PushOverHolder) holder;
            // Finished rows come after the in-progress rows and both title rows. With 3
            // in-progress items, position 5 gives 5 - 3 - 1 - 1 = index 0.
            AlbumPhotoInfo hasPushedImage = hasPushedList.get(position - pushingList.size() - HEADER_BEFOR_PUSHING_LIST - 1);

            String photoPath;
            if (resIndex == ProcessListFragment.RES_PUSH) {
                photoPath = hasPushedImage.getPhotoSdPath();
                // Same path-tag check as for in-progress rows; a null tag never equals the path,
                // so a fresh holder always loads.
                if (!photoPath.equals(hasPush.pushed_image.getTag(R.id.pushed_image))) {
                    GlideHelp.showSdcardImage(mContext
                            , photoPath
                            , hasPush.pushed_image
                            , R.mipmap.photo_process_loading_default
                            , R.mipmap.photo_process_loading_error);
                    hasPush.pushed_image.setTag(R.id.pushed_image, photoPath);
                }
                // A null album name falls back to a default album label through nullStrToStr.
                hasPush.push_status.setText("已上传至：" + TextUtils.nullStrToStr(hasPushedImage.getAlubmName(), "未命名相册"));
            } else {
                photoPath = hasPushedImage.getPhotourl();
                if (!photoPath.equals(hasPush.pushed_image.getTag(R.id.pushed_image))) {
                    GlideHelp.downloadImage(mContext
                            , photoPath
                            , hasPush.pushed_image
                            , R.mipmap.photo_process_loading_default
                            , R.mipmap.photo_process_loading_error);
                    hasPush.pushed_image.setTag(R.id.pushed_image, photoPath);
                }
                hasPush.push_status.setText("从" + TextUtils.nullStrToStr(hasPushedImage.getAlubmName(), "未命名相册") + "下载");
            }
            hasPush.photo_name.setText(photoPath.substring(photoPath.lastIndexOf("/")).replace("/", ""));
        }
    }

    @Override
    public int getItemCount() {
        // Both title rows are always counted, so with both lists empty the count is 2 and both
        // titles still show with zero counts.
        return pushingList.size()
                + hasPushedList.size()
                + HEADER_BEFOR_PUSHING_LIST + HEADER_BEFOR_PUSHING_LIST;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only stores the flag. The caller must notify the adapter afterwards so the first title and
     * status 10 rows rebind with the new value.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    //主头部 分割线 头部
    class HeadHolder extends RecyclerView.ViewHolder {
        TextView headTitleView;

        /**
         * Looks up home_page_title and fixes its text in the constructor, so nothing needs to set
         * it on bind.
         */
        public HeadHolder(View itemView) {
            super(itemView);
            headTitleView = (TextView) itemView.findViewById(R.id.home_page_title);
            headTitleView.setText("传输列表");
        }
    }

    //进行中/已完成 分割线 头部
    class ProcessTitleHolder extends RecyclerView.ViewHolder {
        private TextView title_text;
        private TextView operation_text;

        /**
         * Holds the two text views of a section title; their texts are filled in per position on
         * bind.
         */
        public ProcessTitleHolder(View itemView) {
            super(itemView);

            title_text = (TextView) itemView.findViewById(R.id.title_text);
            operation_text = (TextView) itemView.findViewById(R.id.operation_text);
        }
    }

    class ProcessListHolder extends RecyclerView.ViewHolder {
        private ImageView pushed_image;//上传的图片
        private ImageView status_image;//上传/下载的标示 图片
        private ImageView push_stop;//上传的暂停按钮
        private ImageView push_delete;//上传的删除按钮

        private TextView photo_name;//正在上传的图片的名字
        private TextView push_status;//上传的状态
        private ProgressBar progress_bar;//上传的进度

        /**
         * Looks up each child view once so binds only set values; pushed_image also keeps the last
         * loaded path as a tag.
         */
        public ProcessListHolder(View itemView) {
            super(itemView);

            pushed_image = (ImageView) itemView.findViewById(R.id.pushed_image);
            push_stop = (ImageView) itemView.findViewById(R.id.push_stop);
            push_delete = (ImageView) itemView.findViewById(R.id.push_delete);

            photo_name = (TextView) itemView.findViewById(R.id.photo_name);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            push_status = (TextView) itemView.findViewById(R.id.push_status);
            status_image = (ImageView) itemView.findViewById(R.id.status_image);
        }
    }

    // 已完成列表的条目
    class PushOverHolder extends RecyclerView.ViewHolder {
        private ImageView pushed_image;//上传的图片
        private TextView photo_name;//图片的名字
        private TextView push_status;//上传/下载完成后的状态

        /**
         * Looks up the image, name and status views of a finished row once, for reuse across
         * binds.
         */
        public PushOverHolder(View itemView) {
            super(itemView);
            pushed_image = (ImageView) itemView.findViewById(R.id.pushed_image);
            photo_name = (TextView) itemView.findViewById(R.id.photo_name);
            push_status = (TextView) itemView.findViewById(R.id.push_status);
        }
    }


}

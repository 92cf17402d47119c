/*
 * Shows one album's photos, grouped by location and then by time group, in a pull-to-refresh
 * expandable list with an editable album-name header and a tips footer. The album arrives as a
 * serialized AlbumInfo extra, and getAlbumDeatilInfo fetches its detail from the network. That
 * load refills photoInfos, the list that the adapter and every selection handler share. Two flags,
 * isDeletePhotosStatus and isDownloadPhotosStatus, decide what the bottom bar's confirm button
 * does. The operation index written into every level of the tree switches the items between
 * normal, delete and download display. Other screens are started for results, and onActivityResult
 * reloads or resets the list when they return RESULT_OK.
 */
package com.dordavio.camera.ui.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talretix.photoselector.activity.PhotoSelectorActivity;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.app.App;
import com.dordavio.camera.utils.NetUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.album.AlbumDetailInfoRequest;
import com.dordavio.camera.net.request.album.DelPhotoRequest;
import com.dordavio.camera.net.request.album.DeleteSharedUserRequest;
import com.dordavio.camera.net.request.album.UpdateAlbumRequest;
import com.dordavio.camera.ui.album.adapter.AlbumDetailAdapter;
import com.dordavio.camera.ui.album.dialog.DeleteSharedUserDialog;
import com.dordavio.camera.ui.album.model.AlbumDetailInfo;
import com.dordavio.camera.ui.album.model.AlbumDetailModel;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotosGroup;
import com.dordavio.camera.ui.album.model.AlbumSharedInfo;
import com.dordavio.camera.ui.album.view.PhotoGrideView;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XExpandableListView;
import com.dordavio.camera.utils.ActivityManagerUtils;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册详情界面
 */
public class AlbumDetailActivity extends BaseActivity implements ExpandableListViewClickHelp, View.OnClickListener
        , XExpandableListView.IXListViewListener, PhotoGrideView.OnGrideItemClickedCallBack {

    // intent 传参的数据类型For activity
    public final static String ALBUM_INFO = "album_info";

    /**
     * Request code for PhotoDetailActivity; an OK result reloads the album without the loading
     * dialog. The request codes in this class take the distinct values 0x1 to 0x5, so
     * onActivityResult can route on them.
     */
    private static final int REQEUST_PHOTO_DETAIL = 0x3;

    // 相册照片列表展示界面
    private XExpandableListView listView;

    // 标题栏中间的文本
    private TextView titleText;

    // 展示界面的相册信息
    private AlbumInfo albumInfo;

    /**
     * Header views. The album name field stays unfocusable until the edit icon is pressed, and
     * tapping parent_layout or the title-right cancel text puts back the name stored in albumInfo.
     */
    private EditText album_name;
    private ImageView del_shared_user;
    private ImageView share_album;
    private TextView save_album;
    private ImageView edit_icon;
    private ImageView edit_clear;
    private LinearLayout upload_layout;
    private TextView bottom_tips_text;
    private LinearLayout operation_layout;
    private TextView shared_user;
    private ImageView defaule_image;
    private ImageView delete_image;
    private TextView delete_text;
    private TextView title_right_text;

    //中间数据适配器
    private AlbumDetailAdapter adapter;

    /**
     * Location groups returned by the server, each holding time groups of photos. The adapter was
     * built on this same list object, so loads clear and refill it in place rather than replacing
     * it. The selection handlers index into it by group, child and grandchild position.
     */
    private ArrayList<AlbumDetailInfo> photoInfos;

    /**
     * These flags pick what the upload_layout button does: delete when isDeletePhotosStatus is
     * set, otherwise download when isDownloadPhotosStatus is set, otherwise open the photo
     * selector. The cancel text clears both, a reload clears only the delete flag, and a finished
     * download clears the download flag.
     */
    private boolean isDeletePhotosStatus;
    private boolean isDownloadPhotosStatus;

    //未推送的本地照片列表
    private ArrayList<CheckedPhotoInfo> noPushList;

    // 跳转到选择照片界面的请求码
    private static final int REQUEST_SELECT_PHOTO = 0x2;
    /**
     * Trash icon in the title bar that enters delete mode; it is hidden whenever the bottom bar
     * shows the single upload or confirm button.
     */
    private ImageView titleRightImage;

    /**
     * Intent extra keys read after each successful load. ETERA_RES_INDEX picks an action to run
     * once the list arrives, and EXERA_PHOTO_IDS carries the photo guids kept for
     * RES_INDEX_OVERLAY.
     */
    public final static String ETERA_RES_INDEX = "res_index";
    public final static String EXERA_PHOTO_IDS = "photo_ids";

    /**
     * Values for ETERA_RES_INDEX. Any other value, including the -1 default used when the extra is
     * absent, leaves the loaded list untouched.
     */
    public final static int RES_INDEX_DOWN = 0x1;
    public final static int RES_INDEX_OVERLAY = 0x2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so ActivityManagerUtils holds this screen only
        // while it exists.
        ActivityManagerUtils.addActivity(this);
        setContentView(R.layout.activity_album_detail);
        initView();
        // Runs after initView because the load's callback writes into listView, photoInfos and the
        // header and footer views created there.
        getAlbumDeatilInfo(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 初始化当前的界面
    private void initView() {
        // 顶部返回按钮点击事件
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        findViewById(R.id.parent_layout).setOnClickListener(this);
        ImageView leftBackImage = (ImageView) findViewById(R.id.left_back_image_2);
        leftBackImage.setImageResource(R.mipmap.cancle_login_dialog);
        leftBackImage.setOnClickListener(this);

        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setImageResource(R.mipmap.delete_photo_icon);
        titleRightImage.setOnClickListener(this);

        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_text.setOnClickListener(this);
        title_right_text.setClickable(false);

        delete_image = (ImageView) findViewById(R.id.delete_image);
        delete_text = (TextView) findViewById(R.id.delete_text);

        // The album extra is required: the next line and nearly every later step read albumInfo,
        // so a launch without ALBUM_INFO fails right away.
        albumInfo = (AlbumInfo) getIntent().getSerializableExtra(ALBUM_INFO);

        // Only ALBUM_TYPE_HIDDEN albums show the extra back button. That button opens MainActivity
        // with the album's type and secret.
        if (albumInfo.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN) {
            leftBackImage.setVisibility(View.VISIBLE);
        }

        // 初始化listview列表
        listView = (XExpandableListView) findViewById(R.id.listView);

        titleText = (TextView) findViewById(R.id.title_text);

        // 设置不可加载更多
        listView.setPullLoadEnable(false);
        // 设置可以刷新
        listView.setPullRefreshEnable(true);
        // 设置监听
        listView.setXListViewListener(this);

        photoInfos = new ArrayList<>();

        // 初始化适配器
        adapter = new AlbumDetailAdapter(this, photoInfos, this, this, true);
        listView.setAdapter(adapter);

        // photoInfos is still empty at this point, so this expands nothing; every load and overlay
        // filter expands the groups again.
        openListAllItems();

        upload_layout = (LinearLayout) findViewById(R.id.upload_layout);
        operation_layout = (LinearLayout) findViewById(R.id.operation_layout);

        findViewById(R.id.upload_layout_left).setOnClickListener(this);
        findViewById(R.id.download_layout).setOnClickListener(this);
        upload_layout.setOnClickListener(this);

        noPushList = new ArrayList<>();

        // Runs with an empty list, so the bottom bar starts in upload mode with the trash icon
        // hidden until the first load succeeds.
        resetBottomOperationLayout();

        // Inflated without a parent and added as a list header, so it scrolls with the photos. It
        // holds the name editor, the share and shared-user controls and the empty-album image.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_album_photos_title, null);
        album_name = (EditText) headerView.findViewById(R.id.album_name);
        edit_icon = (ImageView) headerView.findViewById(R.id.edit_icon);
        edit_clear = (ImageView) headerView.findViewById(R.id.edit_clear);
        share_album = (ImageView) headerView.findViewById(R.id.share_album);
        del_shared_user = (ImageView) headerView.findViewById(R.id.del_shared_user);
        defaule_image = (ImageView) headerView.findViewById(R.id.defaule_image);
        save_album = (TextView) headerView.findViewById(R.id.save_album);
        shared_user = (TextView) headerView.findViewById(R.id.shared_user);
        listView.addHeaderView(headerView);

        // The edit icon appears only when the stored user id equals the album owner's id. Every
        // ownership check in this class compares these same two values.
        if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
            edit_icon.setVisibility(View.VISIBLE);
        } else {
            edit_icon.setVisibility(View.GONE);
        }

        edit_icon.setOnClickListener(this);
        edit_clear.setOnClickListener(this);
        save_album.setOnClickListener(this);
        share_album.setOnClickListener(this);
        del_shared_user.setOnClickListener(this);

        // A blank name gets a hint that depends on ownership: owners see an invitation to edit the
        // name, other users see an unnamed-album label.
        album_name.setText(TextUtils.nullStrToStr(albumInfo.getAlbumname(), ""));
        if (album_name.getText().toString().trim().length() > 0) {
            album_name.setHint("");
        } else {
            if (albumInfo.getUserid().equals(getStringFromSp("user_id"))) {
                album_name.setHint("编辑相册名");
            } else {
                album_name.setHint("未命名相册");
            }
        }

        // A getNophoto() value of 1 marks an album with no photos. The first successful load sets
        // it to 0 and decides the empty image from the returned list instead.
        if (albumInfo.getNophoto() == 1) {
            defaule_image.setVisibility(View.VISIBLE);
        } else {
            defaule_image.setVisibility(View.GONE);
        }

        resetSharedUsersView();

        // The footer's tips text is shown only when the loaded album holds more than six photos;
        // see the count in getAlbumDeatilInfo.
        View footerView = LayoutInflater.from(this).inflate(R.layout.album_detail_list_bottom, null);
        bottom_tips_text = (TextView) footerView.findViewById(R.id.bottom_tips_text);

        listView.addFooterView(footerView);

        // 设置滑动监听事件，用于去顶部找那个的相册名的设置
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 是当屏幕停止滚动时
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动时
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 是当用户由于之前划动屏幕并抬起手指
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 1) {
                    titleText.setText(TextUtils.nullStrToStr(albumInfo.getAlbumname(), "相册详情"));
                } else {
                    titleText.setText("");
                }
            }
        });

        // Returning true consumes group clicks, so tapping a group header never collapses it.
        // Together with openListAllItems, this keeps every group expanded.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Child clicks are consumed the same way, so the list takes no default action on a row
        // tap.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
        // The adapter is told to reset its grid adapters while a finger drags the list, and not to
        // once the list is at rest. A fling changes neither, so the value set during the preceding
        // touch scroll carries over.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        adapter.setResetGrideAdapter(false);
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        adapter.setResetGrideAdapter(true);
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The title shows the album name, or a default label when the name is null, once
                // the first visible position is greater than 1. Nearer the top the title is
                // blanked.
                if (firstVisibleItem > 1) {
                    titleText.setText(TextUtils.nullStrToStr(albumInfo.getAlbumname(), "相册详情"));
                } else {
                    titleText.setText("");
                }
            }
        });
    }

    /**
     * Chooses the bottom bar from the data alone. With no photos (the nophoto flag set, or an
     * empty list) it shows the single upload button and hides the trash icon. Otherwise it shows
     * the operation bar and the trash icon and hides the cancel text. The mode flags are left for
     * callers to set.
     */
    private void resetBottomOperationLayout() {
        if (albumInfo.getNophoto() == 1 || photoInfos.isEmpty()) {
            upload_layout.setVisibility(View.VISIBLE);
            titleRightImage.setVisibility(View.GONE);
            operation_layout.setVisibility(View.GONE);

            delete_image.setImageResource(R.mipmap.upload_image_icon);
            delete_text.setText("上传照片");

        } else {
            upload_layout.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.GONE);
            operation_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expands every group the adapter reports. It is needed after each setAdapter call, because
     * re-setting the adapter leaves the groups collapsed.
     */
    private void openListAllItems() {
        int length = adapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Set once a download started from this screen returns OK. Later reloads of an album opened
     * with RES_INDEX_DOWN then do not enter download mode again.
     */
    private boolean hasDownload;

    /**
     * Loads the album detail and rebuilds the list, the bottom bar, the tips footer and the shared
     * users. On failure the indicators stop and the error is shown, so the previous list stays in place.
     */
    private void getAlbumDeatilInfo(final boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }

        dispatchNetWork(new AlbumDetailInfoRequest(albumInfo.getGuid()), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // Both list indicators are stopped on success and on failure, so a pull-to-refresh
                // never stays spinning.
                dismissLoadingDialog();
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());

                // The payload is the "content" string of the result object, parsed by fastjson
                // into AlbumDetailModel. A null parse returns here and leaves the current list and
                // views as they were; the indicators have already stopped by then.
                AlbumDetailModel albumDetailModel = JSON.parseObject(response.getResultObj().getString("content"), AlbumDetailModel.class);

                if (albumDetailModel == null) {
                    return;
                }
                // Clearing and refilling keeps the list object the adapter holds. Delete mode is
                // dropped from the flag at the same time.
                photoInfos.clear();

                photoInfos.addAll(albumDetailModel.getLocationGroup());
                isDeletePhotosStatus = false;

                adapter.notifyDataSetChanged();
                // Re-setting the adapter rebuilds the expandable list from scratch, which is why
                // openListAllItems runs again further down.
                listView.setAdapter(adapter);

                // Cleared before resetBottomOperationLayout, so from now on the bottom bar depends
                // only on whether the returned list is empty.
                albumInfo.setNophoto(0);
                //更新底部的操作按钮
                resetBottomOperationLayout();

                // Counts photos across the time groups until the total exceeds six. The break
                // leaves only the inner loop, but the outer loops can only add more, so the
                // comparison below gets the same answer. Example: time groups of 4 and 5 photos
                // give 4, then 9, and the footer is shown; groups of 2 and 3 give 5, and it stays
                // hidden.
                int photoSize = 0;
                for (AlbumDetailInfo detaiInfo : photoInfos) {
                    for (AlbumPhotosGroup group : detaiInfo.getUsertimeGroup()) {
                        photoSize += group.getPhotoGroup().size();
                        if (photoSize > 6) {
                            break;
                        }
                    }
                }
                if (photoSize > 6) {
                    bottom_tips_text.setVisibility(View.VISIBLE);
                } else {
                    bottom_tips_text.setVisibility(View.GONE);
                }

                // The trash icon is shown here and then settled by resetBottomOperationLayout,
                // which hides it again when the album is empty.
                titleRightImage.setVisibility(View.VISIBLE);

                //更新底部的操作按钮
                resetBottomOperationLayout();

                if (photoInfos.isEmpty()) {
                    defaule_image.setVisibility(View.VISIBLE);
                } else {
                    defaule_image.setVisibility(View.GONE);
                }

                // The shared-user list from the server replaces the one in albumInfo before the
                // header text and buttons are redrawn.
                albumInfo.setSharedUser(albumDetailModel.getSharedUsers());
                //重新显示当前的相册的分享人员
                resetSharedUsersView();

                openListAllItems();

                // The launch intent is read on every successful load, including refreshes.
                // hasDownload stops download mode from being re-entered after a download has
                // completed, while the overlay branch below has no such guard and filters the list
                // again on each reload.
                if (RES_INDEX_DOWN == getIntent().getIntExtra(AlbumDetailActivity.ETERA_RES_INDEX, -1) && !hasDownload) {
                    isDownloadPhotosStatus = true;
                    title_right_text.setClickable(true);
                    title_right_text.setVisibility(View.VISIBLE);

                    downLoadImage();

                } else if (RES_INDEX_OVERLAY == getIntent().getIntExtra(AlbumDetailActivity.ETERA_RES_INDEX, -1)) {
                    //相册合并

                    ArrayList<String> photoIds = (ArrayList<String>) getIntent().getSerializableExtra(EXERA_PHOTO_IDS);

                    // A missing or empty id list leaves the full album on screen.
                    if (photoIds == null || photoIds.isEmpty()) {
                        return;
                    }
                    //用于设置相册合并的照片成功的展示界面
                    setOverlayPhotos(photoIds);

                }
            }

            @Override
            public void onFail(int resultCode, String msg) {
                dismissLoadingDialog();
                listView.stopLoadMore();
                listView.stopRefresh();
                showToast(msg);
            }
        });
    }

    /**
     * Keeps only the photos whose guid is in photoIds, then drops any time group and location
     * group left empty. Each level is walked from its end, so remove(index) never shifts an
     * element that has not been visited yet. Example: a time group with guids a, b and c and
     * photoIds [b] keeps only b. A time group holding none of the ids becomes empty and is
     * removed, and so is its location group if that was its only time group.
     */
    private void setOverlayPhotos(ArrayList<String> photoIds) {
        for (int i = photoInfos.size() - 1; i >= 0; i--) {
            for (int j = photoInfos.get(i).getUsertimeGroup().size() - 1; j >= 0; j--) {
                for (int k = photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().size() - 1; k >= 0; k--) {
                    if (!photoIds.contains(photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().get(k).getGuid())) {
                        photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().remove(k);
                    }
                }
                if (photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().size() == 0) {
                    photoInfos.get(i).getUsertimeGroup().remove(j);
                }
            }
            if (photoInfos.get(i).getUsertimeGroup().size() == 0) {
                photoInfos.remove(i);
            }
        }
        // The adapter is re-set and the groups expanded again, as after a load, since the removals
        // change the group and child counts.
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        openListAllItems();
    }

    @Override
    public void onItemChildViewClick(View view, int groupPosition, int childPosition) {
        switch (view.getId()) {
            case R.id.check_all_image://全选按钮
                boolean isChecked = !photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).isChecked();
                photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).setChecked(isChecked);
                for (int i = 0, len = photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).getPhotoGroup().size(); i < len; i++) {
                    photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).getPhotoGroup().get(i).setChecked(isChecked);
                }
                if (!isChecked) {
                    photoInfos.get(groupPosition).setChecked(false);
                } else {
                    boolean hasNoChecked = false;
                    for (AlbumPhotosGroup photosGroup : photoInfos.get(groupPosition).getUsertimeGroup()) {
                        if (!photosGroup.isChecked()) {
                            hasNoChecked = true;
                        }
                    }
                    if (!hasNoChecked) {
                        photoInfos.get(groupPosition).setChecked(true);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemGroupViewClick(View view, int groupPosition) {
        switch (view.getId()) {
            case R.id.check_all_image://全选按钮
                boolean isChecked = !photoInfos.get(groupPosition).isChecked();
                photoInfos.get(groupPosition).setChecked(isChecked);
                for (int j = 0, len = photoInfos.get(groupPosition).getUsertimeGroup().size(); j < len; j++) {
                    photoInfos.get(groupPosition).getUsertimeGroup().get(j).setChecked(isChecked);
                    for (int i = 0, len2 = photoInfos.get(groupPosition).getUsertimeGroup().get(j).getPhotoGroup().size(); i < len2; i++) {
                        photoInfos.get(groupPosition).getUsertimeGroup().get(j).getPhotoGroup().get(i).setChecked(isChecked);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only shown for ALBUM_TYPE_HIDDEN albums (see initView). It starts MainActivity and
            // does not finish this screen.
            case R.id.left_back_image_2:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("delete_type", albumInfo.getAlbumtype());
                intent.putExtra("delete_secret", albumInfo.getSecret());
                startActivity(intent);
                break;
            // Tapping outside the editor cancels a name edit. The keyboard is hidden, the saved
            // name is put back and the field becomes unfocusable. Only the owner gets the edit
            // icon back.
            case R.id.parent_layout:
                App.getInstance().hiddenInputMethod(this);
                album_name.setText(albumInfo.getAlbumname());
                save_album.setVisibility(View.GONE);
                edit_clear.setVisibility(View.GONE);
                if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
                    edit_icon.setVisibility(View.VISIBLE);
                }
                album_name.setFocusableInTouchMode(false);
                album_name.setFocusable(false);
                break;

            // Entering edit mode makes the field focusable and puts the cursor at the length of
            // the trimmed text. It also swaps the edit icon for the save and clear buttons.
            case R.id.edit_icon:
                album_name.setFocusable(true);
                album_name.setFocusableInTouchMode(true);
                album_name.requestFocus();
                album_name.setSelection(album_name.getText().toString().trim().length());
                App.getInstance().showInputMethod(this);
                edit_icon.setVisibility(View.GONE);
                save_album.setVisibility(View.VISIBLE);
                edit_clear.setVisibility(View.VISIBLE);
                break;
            case R.id.save_album:
                saveAlbumName();
                break;
            // Clearing shows the owner's hint, since only owners can reach edit mode through the
            // edit icon.
            case R.id.edit_clear:
                album_name.setText("");
                album_name.setHint("编辑相册名");
                break;
            case R.id.share_album:
                addShareUser();
                break;
            // Owners get a dialog for removing shared users. Its callback receives the removed
            // guids as a comma-separated string and deletes each matching entry from albumInfo's
            // list, walking backwards so removals do not skip entries. For other users the same
            // button, drawn with the leave icon, starts leaving the album instead.
            case R.id.del_shared_user:
                if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
                    new DeleteSharedUserDialog(this, albumInfo.getGuid(), albumInfo.getSharedUser(), new DeleteSharedUserDialog.DeleteCallBack() {
                        @Override
                        public void onSuccess(String ids) {
                            String[] deletes = ids.split(",");
                            for (String del : deletes) {
                                for (int i = albumInfo.getSharedUser().size() - 1; i >= 0; i--) {
                                    if (albumInfo.getSharedUser().get(i).getGuid().equals(del)) {
                                        albumInfo.getSharedUser().remove(i);
                                    }
                                }
                            }
                            resetSharedUsersView();
                        }
                    }).show();
                } else {
                    exitSharedAlbum();
                }
                break;
            // Enters delete mode. The bottom button becomes the confirm-delete button, and every
            // item is reset to unchecked with operation index 2 for the owner or 1 for other
            // users.
            case R.id.title_right_image:
                title_right_text.setClickable(true);
                title_right_text.setVisibility(View.VISIBLE);
                operation_layout.setVisibility(View.GONE);
                upload_layout.setVisibility(View.VISIBLE);
                delete_image.setImageResource(R.mipmap.delete_photo_icon);
                delete_text.setText("确认删除");
                titleRightImage.setVisibility(View.GONE);
                isDeletePhotosStatus = true;
                if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
                    updateAdapterToDeleteStatus(2);
                } else {
                    updateAdapterToDeleteStatus(1);
                }
                break;
            // Enters download mode. The confirm button then hands the checked photos to
            // downLoadImageRequest.
            case R.id.download_layout:
                title_right_text.setClickable(true);
                title_right_text.setVisibility(View.VISIBLE);
                isDownloadPhotosStatus = true;
                downLoadImage();
                break;
            case R.id.upload_layout_left:
                checkPhotoFromSdcard();
                break;
            // One button serves three actions, chosen by the mode flags in this order: delete,
            // then download, then upload from the local gallery.
            case R.id.upload_layout:
                if (isDeletePhotosStatus) {
                    deleteCheckedPhotos();
                } else {
                    if (isDownloadPhotosStatus) {
                        downLoadImageRequest();
                    } else {
                        checkPhotoFromSdcard();
                    }
                }
                break;
            // Cancel restores the saved name, leaves delete and download mode, and resets every level to
            // operation index 0 with all checks cleared.
            case R.id.title_right_text:
                //取消编辑
                album_name.setText(albumInfo.getAlbumname());
                save_album.setVisibility(View.GONE);
                edit_clear.setVisibility(View.GONE);

                isDeletePhotosStatus = false;
                isDownloadPhotosStatus = false;
                album_name.setFocusableInTouchMode(false);
                album_name.setFocusable(false);
                updateAdapterToDeleteStatus(0);
                resetBottomOperationLayout();

                title_right_text.setClickable(false);
                title_right_text.setVisibility(View.GONE);
                break;
        }
    }

    //删除相应的照片(点击确认删除)
    private void deleteCheckedPhotos() {
        // Collects the checked photos this user may delete: all of them for the album owner,
        // otherwise only photos whose own user id matches. Each guid is parsed with
        // Long.parseLong, so it must be a decimal number. Example: a non-owner who checks three
        // photos, one of them their own, sends only that one.
        String userId = getStringFromSp("user_id");
        ArrayList photosList = new ArrayList();

        for (AlbumDetailInfo detaiInfo : photoInfos) {
            for (AlbumPhotosGroup group : detaiInfo.getUsertimeGroup()) {
                for (AlbumPhotoInfo photoInfo : group.getPhotoGroup()) {
                    if (photoInfo.isChecked()) {
                        if (userId.equals(albumInfo.getUserid()) || userId.equals(photoInfo.getUserid())) {
                            photosList.add(Long.parseLong(photoInfo.getGuid()));
                        }
                    }
                }
            }
        }

        // With nothing deletable, including when every checked photo belongs to someone else, the
        // user is asked to choose photos and no request is sent.
        if (photosList.isEmpty()) {
            showToast("请选择您要删除的照片");
            return;
        }

        showLoadingDialog();
        final JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(photosList);
        // The guids are sent as a JSON array string such as [101,102]. On success the detail is
        // reloaded with the loading dialog, and that load's callback dismisses it.
        dispatchNetWork(new DelPhotoRequest(jsonArray.toString(), albumInfo.getGuid()), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                showToast("删除照片成功");
                isDeletePhotosStatus = false;
                getAlbumDeatilInfo(true);
            }

            @Override
            public void onFail(int resultCode, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    // 退出共享相册
    private void exitSharedAlbum() {
        // Only the right-hand button sends the leave request; the left-hand one just closes the
        // dialog.
        new TipsDialog(this, "", "你确定要退出当前相册吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onRightClick() {
                exitSharedAlbumRequest();
            }

            @Override
            public void onLeftClick() {
            }
        }).show();
    }

    //调用退出相册网络请求
    private void exitSharedAlbumRequest() {
        showLoadingDialog();
        dispatchNetWork(new DeleteSharedUserRequest(albumInfo.getGuid(), getStringFromSp("user_id")), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // After a successful leave, the screen returns RESULT_OK with result "delete" one
                // second later, so the toast is still on screen when finish() runs.
                dismissLoadingDialog();
                showToast("您已退出相册管理员");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("result", "delete");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFail(int resultCode, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    //下载照片的操作
    private void downLoadImage() {
        // Sets operation index 2 on every location group, time group and photo without touching
        // their checked flags. It then turns the bottom button into the confirm-download button.
        // The adapter is notified at once and again after 500 ms.
        for (int i = 0; i < photoInfos.size(); i++) {
            //组：设置全部选择，全部展开
            photoInfos.get(i).setOperationIdex(2);

            for (int j = 0; j < photoInfos.get(i).getUsertimeGroup().size(); j++) {
                //子：全部展开
                photoInfos.get(i).getUsertimeGroup().get(j).setOperationIndex(2);
                for (int k = 0; k < photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().size(); k++) {
                    photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().get(k).setOperationIndex(2);
                }
            }
        }
        //刷新适配器-显示所有的下载按钮
        adapter.notifyDataSetChanged();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 500);

        upload_layout.setVisibility(View.VISIBLE);
        titleRightImage.setVisibility(View.GONE);
        operation_layout.setVisibility(View.GONE);

        delete_image.setImageResource(R.mipmap.download_image_icon);
        delete_text.setText("确认下载");
    }

    //跳转到下载处理界面
    private void downLoadImageRequest() {
        // Gathers the checked photos in display order. Only the photo flags are read, so a checked
        // time group counts only through the photos beneath it.
        final ArrayList<AlbumPhotoInfo> toLoadImages = new ArrayList<>();

        for (int i = 0; i < photoInfos.size(); i++) {
            for (int j = 0; j < photoInfos.get(i).getUsertimeGroup().size(); j++) {
                for (int k = 0; k < photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().size(); k++) {
                    AlbumPhotoInfo info = photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().get(k);
                    if (info.isChecked()) {
                        toLoadImages.add(info);
                    }
                }
            }
        }
        if (toLoadImages.isEmpty()) {
            showToast("请选择您要下载的照片");
            return;
        }
        // Request code REQUEST_PUSH_IMAGE; its RESULT_OK resets the list and sets hasDownload.
        Intent intent = new Intent(this, ProcessListActivity.class);
        intent.putExtra(ALBUM_INFO, albumInfo);
        intent.putExtra(ETERA_RES_INDEX, RES_INDEX_DOWN);
        intent.putExtra("toload_images", toLoadImages);
        startActivityForResult(intent, REQUEST_PUSH_IMAGE);
    }

    /**
     * Writes one operation index and a cleared check into every item at all three levels, then
     * redraws. 0 restores the normal display, and onClick uses 1 and 2 for delete mode.
     */
    private void updateAdapterToDeleteStatus(int operationIndex) {
        for (int i = 0; i < photoInfos.size(); i++) {
            photoInfos.get(i).setOperationIdex(operationIndex);
            photoInfos.get(i).setChecked(false);

            for (int j = 0; j < photoInfos.get(i).getUsertimeGroup().size(); j++) {

                photoInfos.get(i).getUsertimeGroup().get(j).setOperationIndex(operationIndex);
                photoInfos.get(i).getUsertimeGroup().get(j).setChecked(false);
                for (int k = 0; k < photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().size(); k++) {
                    photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().get(k).setOperationIndex(operationIndex);
                    photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().get(k).setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    //重新显示当前的相册的分享人员
    private void resetSharedUsersView() {
        // Builds the shared-user text by putting "、" before each nickname and then cutting the
        // first character. Example: nicknames A and B give "、A、B", then "A、B".
        if (albumInfo.getSharedUser() == null || albumInfo.getSharedUser().isEmpty()) {
            shared_user.setText("");
            del_shared_user.setVisibility(View.GONE);
        } else {
            StringBuffer nickName = new StringBuffer();
            for (AlbumSharedInfo info : albumInfo.getSharedUser()) {
                nickName.append("、");
                nickName.append(info.getNickname());
            }
            shared_user.setText(nickName.toString().substring(1));
            del_shared_user.setVisibility(View.VISIBLE);
        }
        // The owner sees the remove icon only while someone is shared; in that case the share
        // button is also made visible, and otherwise it is left as it was. Other users get the
        // leave icon, shown only while the list is non-empty, and never the share button.
        if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
            if (albumInfo.getSharedUser() != null) {
                if (albumInfo.getSharedUser().size() == 0) {
                    del_shared_user.setVisibility(View.GONE);
                } else {
                    del_shared_user.setImageResource(R.mipmap.del_shared_user);
                    share_album.setVisibility(View.VISIBLE);
                }
            } else {
                del_shared_user.setVisibility(View.GONE);
            }
        } else {  //退出共享
            del_shared_user.setImageResource(R.mipmap.exist_album_shared);
            share_album.setVisibility(View.GONE);
        }
    }

    //修改相册名
    private void saveAlbumName() {
        // A name that is blank after trimming is refused with a toast and no request is sent.
        final String albumName = album_name.getText().toString().trim();

        if (albumName.isEmpty()) {
            App.getInstance().showToast("请输入相册名");
            return;
        }

        showLoadingDialog();

        // The request sends the trimmed name; albumInfo stores the same value after success.
        dispatchNetWork(new UpdateAlbumRequest(albumInfo.getGuid(), getStringFromSp("user_id"), albumName, ""), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                // On success the edit controls return to their idle state and the edit icon
                // reappears; only owners could open the editor in the first place.
                dismissLoadingDialog();

                album_name.setHint("");
                albumInfo.setAlbumname(albumName);
                save_album.setVisibility(View.GONE);
                edit_clear.setVisibility(View.GONE);
                edit_icon.setVisibility(View.VISIBLE);

                album_name.setFocusableInTouchMode(false);
                album_name.setFocusable(false);
            }

            @Override
            public void onFail(int resultCode, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    // 从本地读取图片
    private void checkPhotoFromSdcard() {
        // Asks for permission to read storage through Acp. Only after it is granted are the local
        // photos not yet pushed, with a non-empty sdcard path, wrapped as CheckedPhotoInfo and
        // passed to the photo selector. A denial does nothing and the screen stays as it is.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions("android.permission.READ_EXTERNAL_STORAGE")
                .setRationalMessage("获取图片需要获取你的存储权限")
                .setRationalBtn("去设置").build(), new AcpListener() {
            @Override
            public void onGranted() {
                // 读取未推送的本地照片
                List<PhotoBean> localPhotoList = new PhotoDao(AlbumDetailActivity.this).queryNoPushPhotos();
                // Cleared first, so repeated visits do not add the same local photos twice.
                noPushList.clear();
                if (localPhotoList != null) {
                    for (PhotoBean localPhoto : localPhotoList) {
                        if (!TextUtils.isStrNull(localPhoto.getSdcardUrl())) {
                            noPushList.add(PhotoBean.createCheckedPhotoInfo(localPhoto));
                        }
                    }
                }

                // Sent empty under "last_modified_list", the same key the selector's result is
                // read from in onActivityResult.
                ArrayList toUpAlbums = new ArrayList();
                Intent intent = new Intent(AlbumDetailActivity.this, PhotoSelectorActivity.class);
                intent.putExtra("last_modified_list", toUpAlbums);
                intent.putExtra("cached_status", getIntFromSp("cache_status"));
                intent.putExtra("net_status", NetUtil.getNetWorkState(AlbumDetailActivity.this));
                intent.putExtra("no_push_list", noPushList);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result other than RESULT_OK is ignored, so a cancelled selector, detail or
        // processing screen leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_PHOTO://本地相册添加照片
                // A non-empty selection goes on to the processing screen with
                // REQEUST_PHOTO_PROCESS. Its result reloads the list.
                ArrayList previewList = (ArrayList) data.getSerializableExtra("last_modified_list");
                // A null or empty selection starts nothing.
                if (previewList != null && !previewList.isEmpty()) {
                    Intent intent = new Intent(this, ProcessListActivity.class);
                    intent.putExtra("toload_images", previewList);
                    intent.putExtra(ALBUM_INFO, albumInfo);
                    startActivityForResult(intent, REQEUST_PHOTO_PROCESS);
                }
                break;
            // Returning from the photo detail or the processing screen reloads quietly, without
            // the loading dialog.
            case REQEUST_PHOTO_DETAIL://照片详情
                getAlbumDeatilInfo(false);
                break;
            case REQEUST_PHOTO_PROCESS://照片添加
                getAlbumDeatilInfo(false);
                break;
            // A finished download leaves download mode. It sets hasDownload, clears the download
            // flag and resets every item to operation index 0 and unchecked, as
            // updateAdapterToDeleteStatus(0) would, without reloading from the network.
            case REQUEST_PUSH_IMAGE://照片下载完成操作--刷新界面
                title_right_text.setClickable(false);
                title_right_text.setVisibility(View.GONE);
                hasDownload = true;
                isDownloadPhotosStatus = false;
                for (int i = 0; i < photoInfos.size(); i++) {
                    photoInfos.get(i).setOperationIdex(0);
                    photoInfos.get(i).setChecked(false);
                    for (int j = 0; j < photoInfos.get(i).getUsertimeGroup().size(); j++) {
                        photoInfos.get(i).getUsertimeGroup().get(j).setOperationIndex(0);
                        photoInfos.get(i).getUsertimeGroup().get(j).setChecked(false);
                        for (int k = 0; k < photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().size(); k++) {
                            photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().get(k).setChecked(false);
                            photoInfos.get(i).getUsertimeGroup().get(j).getPhotoGroup().get(k).setOperationIndex(0);
                        }
                    }
                }
                resetBottomOperationLayout();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private static final int REQUEST_PUSH_IMAGE = 0x5;

    private static final int REQEUST_PHOTO_PROCESS = 0x4;


    // 添加分享人
    private static final int REQUEST_SEND_SHARE = 0x1;

    /**
     * Opens the add-shared-user screen for this album's guid under REQUEST_SEND_SHARE. The
     * shared-user header is redrawn from the next detail load.
     */
    public void addShareUser() {
        Intent intent = new Intent(this, AddSharedUserActivity.class);
        intent.putExtra("album_id", albumInfo.getGuid());
        startActivityForResult(intent, REQUEST_SEND_SHARE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without the dialog; both callbacks of that load stop the list's
        // own indicator.
        getAlbumDeatilInfo(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClicked(View view, int groupPosition, int childPosition, int grandPosition) {
        switch (view.getId()) {
            case R.id.checked_icon:
                boolean isChecked = !photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).getPhotoGroup().get(grandPosition).isChecked();

                photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).getPhotoGroup().get(grandPosition).setChecked(isChecked);

                if (isChecked) {
                    boolean hasNoChecked = false;
                    for (AlbumPhotoInfo photoInfo : photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).getPhotoGroup()) {
                        if (!photoInfo.isChecked()) {
                            hasNoChecked = true;
                        }
                    }
                    if (!hasNoChecked) {
                        photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).setChecked(true);

                        boolean hasGroupNoChecked = false;
                        for (AlbumPhotosGroup photosGroup : photoInfos.get(groupPosition).getUsertimeGroup()) {
                            if (!photosGroup.isChecked()) {
                                for (AlbumPhotoInfo info : photosGroup.getPhotoGroup()) {
                                    if (!info.isChecked()) {
                                        hasGroupNoChecked = true;
                                    }
                                }
                            }
                        }
                        if (!hasGroupNoChecked) {
                            photoInfos.get(groupPosition).setChecked(true);
                        }
                    }
                } else {
                    photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).setChecked(false);
                    photoInfos.get(groupPosition).setChecked(false);
                }
                adapter.notifyDataSetChanged();
                break;
            // Opening a photo flattens the whole album into one list in display order and passes
            // the tapped photo's position in that list. Example: with 3 photos in the first time
            // group, the second photo of the next group is index 4. ALBUM_INFO is added only when
            // the tapped guid is found.
            case R.id.checked_image:
                Intent intent = new Intent(this, PhotoDetailActivity.class);
                String photoId = photoInfos.get(groupPosition).getUsertimeGroup().get(childPosition).getPhotoGroup().get(grandPosition).getGuid();
                intent.putExtra("photo_id", photoId);
                ArrayList<AlbumPhotoInfo> listPhoto = new ArrayList<>();

                for (AlbumDetailInfo detaiInfo : photoInfos) {
                    for (AlbumPhotosGroup group : detaiInfo.getUsertimeGroup()) {
                        for (AlbumPhotoInfo photoInfo : group.getPhotoGroup()) {
                            // These setters act on the objects in photoInfos themselves, so the
                            // time group's user data also stays on the items the adapter shows.
                            photoInfo.setCreateName(group.getNickname());
                            photoInfo.setUserid(group.getUserid());
                            photoInfo.setNickname(group.getNickname());
                            photoInfo.setUserName(group.getUsername());
                            photoInfo.setUserAvtar(group.getAvatar());
                            photoInfo.setAlbumid(albumInfo.getGuid());
                            listPhoto.add(photoInfo);
                            if (photoInfo.getGuid().equals(photoId)) {
                                intent.putExtra("photo_index", listPhoto.size() - 1);
                                intent.putExtra(ALBUM_INFO, albumInfo);
                            }
                        }
                    }
                }

                intent.putExtra("photo_info", listPhoto);
                // An OK result from the detail screen reloads the album without the loading
                // dialog.
                startActivityForResult(intent, REQEUST_PHOTO_DETAIL);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.removeActivity(this);
    }
}

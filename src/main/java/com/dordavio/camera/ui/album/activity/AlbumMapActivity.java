/*
 * Shows one album's photos as clustered markers on an AMap map, with controls to rename, share,
 * hide, delete or upload to the album. onCreate builds the views and then starts two independent
 * asynchronous requests: the user's location and the album detail from the server. Each request
 * adds points to the shared boundsBuilder and sets its own flag, and whichever finishes second
 * fits the camera to all the points. The detail result fills photoInfos, which addMapConverge
 * turns into ClusterOverlay items and the cover picker flattens into a list. albumInfo, passed in
 * through the intent, is the state most handlers read, and renames, share removals and hide
 * toggles update it in place; child screens report back through onActivityResult, and onResume
 * reloads the detail on every return after the first.
 */
package com.dordavio.camera.ui.album.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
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
import com.dordavio.camera.net.request.album.DeleteAlbumRequest;
import com.dordavio.camera.net.request.album.DeleteSharedUserRequest;
import com.dordavio.camera.net.request.album.UpdateAlbumRequest;
import com.dordavio.camera.ui.album.dialog.AlbumOperationPop;
import com.dordavio.camera.ui.album.dialog.DeleteSharedUserDialog;
import com.dordavio.camera.ui.album.mapmodel.ClusterClickListener;
import com.dordavio.camera.ui.album.mapmodel.ClusterItem;
import com.dordavio.camera.ui.album.mapmodel.ClusterOverlay;
import com.dordavio.camera.ui.album.mapmodel.ClusterRender;
import com.dordavio.camera.ui.album.mapmodel.RegionItem;
import com.dordavio.camera.ui.album.model.AlbumDetailInfo;
import com.dordavio.camera.ui.album.model.AlbumDetailModel;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotosGroup;
import com.dordavio.camera.ui.album.model.AlbumSharedInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.user.IHiddenAlbumCallback;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.user.dialog.LoginDialog;
import com.dordavio.camera.utils.ActivityManagerUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every view in the layout and as the ClusterOverlay's renderer and
 * click listener, so one instance wires the map, the toolbar and the name-editing controls
 * together.
 */
public class AlbumMapActivity extends BaseActivity implements View.OnClickListener, ClusterRender, ClusterClickListener,
        AMap.OnCameraChangeListener {

    private TextView shared_user;
    private MapView mapView;
    private ClusterOverlay mClusterOverlay;
    private AMap aMap;
    private EditText album_name;
    private ImageView del_shared_user, edit_icon, edit_clear, get_location, share_album,cancleImage;
    private LinearLayout upload_layout, operation_layout;
    private TextView save_album;
    /**
     * Photos stored locally as not yet uploaded; rebuilt on each upload tap and handed to the
     * photo selector.
     */
    private ArrayList<CheckedPhotoInfo> noPushList;
    /**
     * Request code for the photo selector; onActivityResult reads the picked list under this code.
     */
    private static final int REQUEST_SELECT_PHOTO = 2;
    public static final String ALBUM_INFO = "album_info";
    private AlbumInfo albumInfo;
    public static final int REQUEST_SEND_SHARE = 1;
    public static final int REQUEST_SEND_DOWN = 2;
    public static final int REQUEST_SEND_OVERLAY = 3;
    /**
     * Cluster merge distance in dp; converted to pixels when the overlay is built.
     */
    private int clusterRadius = 70;
    /**
     * Cluster backgrounds cached by size bucket under keys 1 to 4, so each drawable is created at
     * most once per activity.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();
    /**
     * Set when a location fix arrives; together with isOverlyBack it decides which callback fits
     * the camera.
     */
    private boolean isLocationBack;
    /**
     * Set once addMapConverge has built the overlay.
     */
    private boolean isOverlyBack;
    /**
     * Collects the user's position and every plotted photo coordinate; it lives for the whole
     * activity, so points included on earlier loads stay in later bounds.
     */
    private LatLngBounds.Builder boundsBuilder;//覆盖物包装器
    /**
     * Location groups from the last successful detail load; the source for both the markers and
     * the cover picker.
     */
    private ArrayList<AlbumDetailInfo> photoInfos;
    /**
     * False until the first onResume, so the load already started in onCreate is not repeated
     * right away.
     */
    private boolean isCreateResume;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.addActivity(this);
        setContentView(R.layout.activity_map);
        // initView must run first: it creates boundsBuilder and photoInfos, which the location and
        // detail callbacks write into.
        initView(savedInstanceState);

        // The location and detail requests run asynchronously and may finish in either order; the
        // two flags cover both orders.
        getUserLocation();

        getAlbumDeatilInfo();
    }

    /**
     * 获取用户位置
     * 获取定位权限后，直接获取位置信息
     */
    private void getUserLocation() {
        // Asks for fine and coarse location through Acp; on denial nothing happens, and the camera
        // is then never fitted to the bounds.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).setRationalMessage("上传图片需要获取您的位置权限").setRationalBtn("去设置").build(), new AcpListener() {
            @Override
            public void onGranted() {
                App.getInstance().getMyLocation(new ILocationCallBack() {
                    @Override
                    public void onSuccess(AMapLocation aMapLocation) {
                        //当前获取最新经纬度
                        double lat = aMapLocation.getLatitude();
                        double longt = aMapLocation.getLongitude();
                        // The fix joins the photo points in the bounds, so the fitted view covers
                        // the user as well as the album.
                        boundsBuilder.include(new LatLng(lat, longt));

                        isLocationBack = true;
                        // Fits now only if the overlay is already built; otherwise addMapConverge
                        // fits once it sets isOverlyBack. Each tap on get_location repeats this
                        // and adds another point.
                        if (isOverlyBack) {
                            /**
                             * 初始化缩放级别
                             */
                            setLatLngBounds();
                        }
                    }

                    @Override
                    public void onFail(int errCode) {
                        // A failed fix leaves isLocationBack false, so addMapConverge will not fit
                        // the camera and the map keeps its earlier position.
                        LogUtil.i(errCode);
                    }
                });
            }

            @Override
            public void onDenied(List<String> permissions) {

            }
        });
    }

    private void initView(Bundle savedInstanceState) {
        // albumInfo arrives as a Serializable extra under ALBUM_INFO; most later handlers read
        // this object and some update it.
        albumInfo = (AlbumInfo) getIntent().getSerializableExtra(ALBUM_INFO);
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        findViewById(R.id.show_photo_list).setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);

        cancleImage=(ImageView) findViewById(R.id.left_back_image_2);
        // The extra cancel button is shown only for ALBUM_TYPE_HIDDEN.
        if (albumInfo.getAlbumtype()==AlbumInfo.ALBUM_TYPE_HIDDEN){
            cancleImage.setVisibility(View.VISIBLE);
        }
        cancleImage.setImageResource(R.mipmap.cancle_login_dialog);
        cancleImage.setOnClickListener(this);

        ImageView titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        ImageView share_icon = (ImageView) findViewById(R.id.title_right_image_2);
        titleRightImage.setImageResource(R.mipmap.album_detail_operation_icon);
        share_icon.setImageResource(R.mipmap.share_icon);
        titleRightImage.setOnClickListener(this);
        share_icon.setOnClickListener(this);
        // The title share icon gets a listener but is hidden; sharing is reached through
        // share_album.
        share_icon.setVisibility(View.GONE);

        noPushList = new ArrayList<>();

        edit_icon = (ImageView) findViewById(R.id.edit_icon);
        get_location = (ImageView) findViewById(R.id.get_location);
        edit_clear = (ImageView) findViewById(R.id.edit_clear);
        save_album = (TextView) findViewById(R.id.save_album);
        edit_icon.setOnClickListener(this);
        save_album.setOnClickListener(this);
        share_album = (ImageView) findViewById(R.id.share_album);
        share_album.setOnClickListener(this);
        edit_clear.setOnClickListener(this);

        /**
         * 只有相册用户才能修改相册名称
         */
        if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
            edit_icon.setVisibility(View.VISIBLE);
        } else {
            edit_icon.setVisibility(View.GONE);
        }

        shared_user = (TextView) findViewById(R.id.shared_user);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs the saved state here and later the onResume, onPause and onDestroy
        // calls forwarded from this activity.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        //设置定制化地图
        setMapCustomStyleFile(this);

        //地图操作手势处理
        UiSettings uiSettings = aMap.getUiSettings();
        //禁用地图视图缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        //禁用倾斜和旋转手势
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        aMap.setMapCustomEnable(true);

        // Centers on the last stored coordinates right away, before any fresh fix or album data
        // arrives.
        moveToMyLocation();

        album_name = (EditText) findViewById(R.id.album_name);
        del_shared_user = (ImageView) findViewById(R.id.del_shared_user);
        del_shared_user.setOnClickListener(this);

        get_location.setOnClickListener(this);

        upload_layout = (LinearLayout) findViewById(R.id.upload_layout);
        upload_layout.setOnClickListener(this);
        operation_layout = (LinearLayout) findViewById(R.id.operation_layout);
        findViewById(R.id.upload_layout_d).setOnClickListener(this);
        findViewById(R.id.download_layout).setOnClickListener(this);

        if (albumInfo == null) {
            return;
        }

        // The initial layout comes from the intent's flag: delallphoto equal to 1 shows the upload
        // prompt instead of the operations bar; the detail load repeats this choice with fresh
        // data.
        if (albumInfo.getDelallphoto() == 1) {
            upload_layout.setVisibility(View.VISIBLE);
            operation_layout.setVisibility(View.GONE);
        } else {
            upload_layout.setVisibility(View.GONE);
            operation_layout.setVisibility(View.VISIBLE);
        }

        album_name.setText(TextUtils.nullStrToStr(albumInfo.getAlbumname(), ""));
        // A hint is set only when the name is blank: the owner sees an edit prompt, other users an
        // unnamed label.
        if (album_name.getText().toString().trim().length() > 0) {
            album_name.setHint("");
        } else {
            if (albumInfo.getUserid().equals(getStringFromSp("user_id"))) {
                album_name.setHint("编辑相册名");
            } else {
                album_name.setHint("未命名相册");
            }
        }
        /**
         * 设置共享用户的数据显示
         */
        resetSharedUsersView();
        /**
         * 初始化覆盖物包装器
         */
        boundsBuilder = new LatLngBounds.Builder();
        photoInfos = new ArrayList<>();
    }

    /**
     * 地图移动到当前用户位置
     */
    private void moveToMyLocation() {
        /**
         * 需要先获取用户地理位置
         */
        if (!TextUtils.isStrNull(getStringFromSp("lat")) && !TextUtils.isStrNull(getStringFromSp("lng"))) {
            double lat = Double.parseDouble(getStringFromSp("lat"));
            double lng = Double.parseDouble(getStringFromSp("lng"));
            LatLng mLatLng = new LatLng(lat, lng);

            // Zoom 16.1 with tilt and bearing 0, consistent with the disabled tilt and rotate
            // gestures.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatLng, 16.1f, 0, 0)));
        }
    }

    /**
     * 获取相册端点地理信息
     */
    private void getAlbumDeatilInfo() {
        // Requests the album by its guid; a successful result refreshes photoInfos, the shared
        // users and the markers.
        AlbumDetailInfoRequest request = new AlbumDetailInfoRequest(albumInfo.getGuid());
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {

                // The response's content field holds the model as a JSON string, parsed with
                // fastjson.
                AlbumDetailModel detailModel = JSON.parseObject(response.getResultObj().getString("content"), AlbumDetailModel.class);

                // A null model leaves the previous photos, shared users and markers untouched.
                if (detailModel == null) return;

                photoInfos.clear();
                photoInfos.addAll(detailModel.getLocationGroup());
                albumInfo.setSharedUser(detailModel.getSharedUsers());
                // Unlike initView, an empty photo list also shows the upload prompt: delallphoto 0
                // with no location groups still hides the operations bar.
                if (albumInfo.getDelallphoto() == 1 || photoInfos.isEmpty()) {
                    upload_layout.setVisibility(View.VISIBLE);
                    operation_layout.setVisibility(View.GONE);
                } else {
                    upload_layout.setVisibility(View.GONE);
                    operation_layout.setVisibility(View.VISIBLE);
                }

                /**
                 * 添加覆盖物
                 */
                addMapConverge();
                /**
                 * 设置共享用户的数据显示
                 */
                resetSharedUsersView();

            }

            @Override
            public void onFail(int errCode, String failMsg) {
                // On failure the markers are rebuilt from the previous photoInfos, but only if an
                // overlay was built before, for example after onPause cleared it.
                if (mClusterOverlay != null) {
                    addMapConverge();
                }
            }
        });
    }

    /**
     * 添加地图覆盖物
     */
    private void addMapConverge() {
        // The old overlay's markers are removed and the overlay released before a new one replaces
        // it.
        if (mClusterOverlay != null) {
            mClusterOverlay.clearMap();
            mClusterOverlay.onDestroy();
        }

        List<ClusterItem> items = new ArrayList<>();

        // Walks location group, then user-time group, then photo; every photo with both
        // coordinates becomes one RegionItem carrying its guid and URL.
        for (AlbumDetailInfo detail : photoInfos) {
            List<AlbumPhotosGroup> groupList = detail.getUsertimeGroup();

            for (AlbumPhotosGroup photosGroup : groupList) {

                for (AlbumPhotoInfo info : photosGroup.getPhotoGroup()) {
                    // A photo missing either coordinate is left off the map, though
                    // showCoverCheckActivity still lists it.
                    if (TextUtils.isStrNull(info.getLongitude()) || TextUtils.isStrNull(info.getLatitude())) {
                        continue;
                    }
                    // Coordinates arrive as strings; a non-numeric one throws
                    // NumberFormatException here and stops the rebuild.
                    double latitude = Double.parseDouble(info.getLatitude());
                    double longitude = Double.parseDouble(info.getLongitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    // Each point widens the bounds later used by setLatLngBounds.
                    boundsBuilder.include(latLng);

                    RegionItem clusterItem = new RegionItem(latLng, info.getGuid(), info.getPhotourl());
                    items.add(clusterItem);
                }
            }
        }

        // The 70 dp clusterRadius is passed in pixels; through the two setters below the overlay
        // calls back getDrawAble for backgrounds and onClick(Marker, List) for taps.
        mClusterOverlay = new ClusterOverlay(aMap, items,
                DensityUtil.dip2px(getApplicationContext(), clusterRadius),
                this);
        mClusterOverlay.setClusterRenderer(this);
        mClusterOverlay.setOnClusterClickListener(this);

        // Mirrors the location callback: whichever of the two finishes second triggers the fit.
        isOverlyBack = true;
        if (isLocationBack) {
            /**
             * 初始化缩放级别
             */
            setLatLngBounds();
        }
    }

    /**
     * 初始化地图级别
     */
    private void setLatLngBounds() {
        // Builds from every point included so far, the location fixes and all photo coordinates.
        LatLngBounds bounds = boundsBuilder.build();//创建完成
        // Animates so all points fit inside the map view, with 100dip and 150dip insets passed as
        // the four edge paddings.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds,
                getResources().getDimensionPixelOffset(R.dimen.dimen_100dip),
                getResources().getDimensionPixelOffset(R.dimen.dimen_150dip),
                getResources().getDimensionPixelOffset(R.dimen.dimen_100dip),
                getResources().getDimensionPixelOffset(R.dimen.dimen_150dip)));
    }

    /**
     * 设置共享用户的数据显示
     */
    private void resetSharedUsersView() {
        // A null list and an empty list both clear the text and hide the delete button.
        if (albumInfo.getSharedUser() == null || albumInfo.getSharedUser().isEmpty()) {
            shared_user.setText("");
            del_shared_user.setVisibility(View.GONE);
        } else {
            StringBuffer nickBuffer = new StringBuffer();
            for (AlbumSharedInfo sharedInfo : albumInfo.getSharedUser()) {
                // Each nickname gets a leading separator and substring(1) drops the first one:
                // nicknames A and B build 、A、B, shown as A、B.
                nickBuffer.append("、").append(sharedInfo.getNickname());
            }
            String nickName = nickBuffer.toString();
            shared_user.setText(nickName.substring(1));
            del_shared_user.setVisibility(View.VISIBLE);
        }

        /**
         * 只有相册创建者可以添加共享用户
         */
        if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
            if (albumInfo.getSharedUser() == null || albumInfo.getSharedUser().size() == 0) {
                del_shared_user.setVisibility(View.GONE);
            } else {
                del_shared_user.setImageResource(R.mipmap.del_shared_user);
                share_album.setVisibility(View.VISIBLE);
            }
        } else {
            del_shared_user.setImageResource(R.mipmap.exist_album_shared);
            share_album.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView before any reload.
        mapView.onResume();
        // Reloads on every return after the first resume, so changes made in child screens show up
        // on the map.
        if (isCreateResume) {
            getAlbumDeatilInfo();
        }
        isCreateResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        // Markers are cleared while paused; the reload in onResume rebuilds them through
        // addMapConverge.
        if (mClusterOverlay != null) {
            mClusterOverlay.clearMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is released before the MapView it draws on.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }

        mapView.onDestroy();
        ActivityManagerUtils.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_shared_user:
                if (albumInfo == null) {
                    return;
                }

                // The owner removes shared users through a dialog; any other user is offered
                // leaving the album instead.
                if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
                    DeleteSharedUserDialog deleteSharedUserDialog = new DeleteSharedUserDialog(this, albumInfo.getGuid(),
                            albumInfo.getSharedUser(), new DeleteSharedUserDialog.DeleteCallBack() {
                        @Override
                        public void onSuccess(String deleteGUid) {

                            // The dialog reports the removed guids as one comma-separated string,
                            // for example a,b gives two guids to remove.
                            String[] deleteGuids = deleteGUid.split(",");
                            for (String str : deleteGuids) {
                                // Iterates backwards so removing index i does not shift an entry
                                // not yet checked; every entry matching the guid is removed.
                                for (int i = albumInfo.getSharedUser().size() - 1; i >= 0; i--) {
                                    if (albumInfo.getSharedUser().get(i).getGuid().equals(str)) {
                                        albumInfo.getSharedUser().remove(i);
                                    }
                                }
                            }
                            resetSharedUsersView();
                        }
                    });
                    deleteSharedUserDialog.show();
                } else {
                    exitSharedAlbum();
                }
                break;
            case R.id.download_layout:
                Intent albumIntent = new Intent(this, AlbumDetailActivity.class);
                albumIntent.putExtra("album_info", albumInfo);
                // res_index tells the detail screen how it was opened: RES_INDEX_DOWN from
                // download, RES_INDEX_OVERLAY from a cluster tap, and none from the photo list.
                albumIntent.putExtra("res_index", AlbumDetailActivity.RES_INDEX_DOWN);
                // Uses REQUEST_SEND_OVERLAY like the other detail launches, so one result branch
                // handles them all.
                startActivityForResult(albumIntent, REQUEST_SEND_OVERLAY);
                break;
            case R.id.edit_clear:
                // Clears only the field; nothing reaches the server until save_album is tapped.
                album_name.setText("");
                album_name.setHint("编辑相册名");

                break;
            case R.id.edit_icon:
                // Makes the name field editable, focuses it and places the cursor after the
                // trimmed text before showing the keyboard.
                album_name.setFocusable(true);
                album_name.setFocusableInTouchMode(true);
                album_name.requestFocus();

                album_name.setSelection(album_name.getText().toString().trim().length());

                App.getInstance().showInputMethod(this);

                // Swaps the edit icon for the save and clear buttons while editing.
                edit_icon.setVisibility(View.GONE);
                save_album.setVisibility(View.VISIBLE);
                edit_clear.setVisibility(View.VISIBLE);
                break;
            case R.id.get_location:
                getUserLocation();
                break;
            case R.id.left_back_image_2:
                Intent intent = new Intent(AlbumMapActivity.this, MainActivity.class);
                // Passes the album's type and secret to MainActivity as delete_type and
                // delete_secret.
                intent.putExtra("delete_type",albumInfo.getAlbumtype());
                intent.putExtra("delete_secret",albumInfo.getSecret());
                startActivity(intent);
                break;
            case R.id.parent_layout:
                // Tapping the background cancels editing: unsaved text is replaced by albumInfo's
                // name and the controls return to view mode.
                App.getInstance().hiddenInputMethod(this);
                album_name.setText(albumInfo.getAlbumname());
                save_album.setVisibility(View.GONE);
                edit_clear.setVisibility(View.GONE);
                // The edit icon returns only for the album owner.
                if (getStringFromSp("user_id").equals(albumInfo.getUserid())) {
                    edit_icon.setVisibility(View.VISIBLE);
                }
                album_name.setFocusableInTouchMode(false);
                album_name.setFocusable(false);
                break;
            case R.id.save_album:
                saveAlbumName();
                break;
            case R.id.share_album:
                Intent intent2 = new Intent(this, AddSharedUserActivity.class);
                // AddSharedUserActivity gets only the album guid; its result branch does nothing,
                // and the shared list refreshes through the onResume reload.
                intent2.putExtra("album_id", albumInfo.getGuid());
                startActivityForResult(intent2, REQUEST_SEND_SHARE);
                break;
            case R.id.show_photo_list:
                // Emptying photoInfos means the cover picker finds no photos until the next
                // successful detail load refills it.
                photoInfos.clear();
                Intent intent1 = new Intent(this, AlbumDetailActivity.class);
                intent1.putExtra("album_info", albumInfo);
                startActivityForResult(intent1, REQUEST_SEND_OVERLAY);
                break;
            case R.id.title_right_image:
                // The pop gets the album type and owner id; its callback routes each menu id to
                // cover setting, hiding or deletion.
                AlbumOperationPop pop = new AlbumOperationPop(AlbumMapActivity.this,
                        albumInfo.getAlbumtype(),albumInfo.getUserid(),
                        new AlbumOperationPop.OnClickCallback() {
                            @Override
                            public void onClick(int id) {
                                switch (id) {
                                    case R.id.cover_setting://封面设置
                                        showCoverCheckActivity();
                                        break;
                                    case R.id.hidden_album://隐藏相册
                                        showHiddenPsdDialog();
                                        break;
                                    case R.id.delete_album://删除
                                        deleteAlbum();
                                        break;
                                }
                            }
                        });
                pop.showPopupWindow(v);
                // pop_bg is shown while the menu is open and hidden again by the dismiss listener.
                findViewById(R.id.pop_bg).setVisibility(View.VISIBLE);

                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        findViewById(R.id.pop_bg).setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.upload_layout:
            case R.id.upload_layout_d:
                // Both upload entries open the same permission and photo selection flow.
                checkPhotoFromSdcard();
                break;
        }
    }

    /**
     * 删除相册
     */
    public void deleteAlbum() {
        // Asks for confirmation first; only the right-hand button sends the delete request.
        TipsDialog tipsDialog = new TipsDialog(this, "", "是否确定删除此相册?", "取消", "确定",
                new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onRightClick() {
                        deleteAlbumRequest();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
        tipsDialog.show();
    }

    private void deleteAlbumRequest() {
        showLoadingDialog();
        DeleteAlbumRequest request = new DeleteAlbumRequest(albumInfo.getGuid());
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                // Reports RESULT_OK to the caller and closes once the server confirms; on failure
                // the screen stays and shows the server's message.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int errCode, String failMsg) {
                dismissLoadingDialog();
                showToast(failMsg);
            }
        });
    }

    /**
     * 封面设置
     */
    private void showCoverCheckActivity() {
        // Flattens all three levels of photoInfos, including photos without coordinates that the
        // map skipped.
        ArrayList<AlbumPhotoInfo> photoInfoList = new ArrayList<>();

        for (AlbumDetailInfo info : photoInfos) {
            List<AlbumPhotosGroup> groups = info.getUsertimeGroup();

            for (AlbumPhotosGroup group : groups) {
                for (AlbumPhotoInfo photoInfo : group.getPhotoGroup()) {
                    photoInfoList.add(photoInfo);
                }
            }
        }

        // An album with no photos, or one whose list was just cleared by show_photo_list, only
        // gets a toast.
        if (photoInfoList.isEmpty()) {
            showToast("您需要先上传照片才能设置相册封面哦！");
        } else {
            Intent intent = new Intent(this, AlbumCoverCheckActivity.class);
            intent.putExtra("photo_infos", photoInfoList);
            // Sends the name field's current text, which may be an unsaved edit rather than
            // albumInfo's name.
            intent.putExtra("album_name", album_name.getText().toString());
            intent.putExtra("album_id", albumInfo.getGuid());
            startActivity(intent);
        }
    }

    private void showHiddenPsdDialog() {
        // LoginDialog collects the password; albumInfo changes only in onSuccess, and onFail
        // leaves everything as it was.
        LoginDialog hiddenPsdDialog = new LoginDialog(AlbumMapActivity.this, new IHiddenAlbumCallback() {
            @Override
            public void onSuccess(CircleInfo circleInfo, String psd) {
                Intent intent = new Intent();
                // Toggles hidden state. The creator changes albumtype and secret; a shared user
                // changes only shareType and shareSecret. The password is stored as its MD5 digest.
                if (albumInfo.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN) {
                    if (albumInfo.getUserid().equals(getStringFromSp("user_id"))) {
                        albumInfo.setAlbumtype(AlbumInfo.ALBUM_TYPE_SHOW);
                    } else {
                        albumInfo.setShareType(1);
                    }
                    showToast("取消隐藏成功");
                    cancleImage.setVisibility(View.GONE);
                } else {
                    if (albumInfo.getUserid().equals(getStringFromSp("user_id"))) {
                        albumInfo.setSecret(MD5Utils.encrypt(psd));
                        albumInfo.setAlbumtype(AlbumInfo.ALBUM_TYPE_HIDDEN);
                    } else {
                        albumInfo.setShareSecret(MD5Utils.encrypt(psd));
                        albumInfo.setShareType(2);
                    }
                    showToast("隐藏相册成功");
                    cancleImage.setVisibility(View.VISIBLE);
                }
                // When a shared user unhides, albumtype stays ALBUM_TYPE_HIDDEN, so this shows
                // cancleImage again after the branch above hid it.
                if (albumInfo.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN) {
                    cancleImage.setVisibility(View.VISIBLE);
                }

                // Sets RESULT_OK with albumtype and secret without finishing, so the caller
                // receives them whenever this screen closes.
                intent.putExtra("delete_type", albumInfo.getAlbumtype());
                intent.putExtra("delete_secret", albumInfo.getSecret());
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onFail() {

            }
        });
        // The dialog is chosen by the current type: ALBUM_TYPE_HIDDEN offers un-hiding, any other
        // type offers hiding.
        if (albumInfo.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN) {
            hiddenPsdDialog.showCacleHiddenAlbumDialog(albumInfo.getGuid(), albumInfo.getAlbumname());
        } else {
            hiddenPsdDialog.showHiddenAlbumDialog(albumInfo.getGuid(), albumInfo.getAlbumname());
        }
    }

    /**
     * 退出共享相册
     */
    private void exitSharedAlbum() {
        // Confirmation before leaving; only the right-hand button sends the request.
        TipsDialog tipsDialog = new TipsDialog(this, "", "你确定要退出当前相册吗？", "取消", "确定",
                new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onRightClick() {
                        exitSharedAlbumRequest();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
        tipsDialog.show();
    }

    /**
     * 保存相册名称
     */
    private void saveAlbumName() {
        App.getInstance().hiddenInputMethod(this);

        // The name is trimmed, so whitespace-only input counts as empty and sends no request.
        final String albumName = album_name.getText().toString().trim();

        if (albumName.isEmpty()) {
            App.getInstance().showToast("请输入相册名");
            return;
        }

        showLoadingDialog();
        // Sends the album guid, the current user id and the new name, with an empty string as the
        // last argument.
        UpdateAlbumRequest request = new UpdateAlbumRequest(albumInfo.getGuid(), getStringFromSp("user_id"), albumName, "");
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                album_name.setHint("");
                // albumInfo keeps the saved name, so later cancels and back presses restore this
                // value.
                albumInfo.setAlbumname(albumName);
                save_album.setVisibility(View.GONE);
                edit_clear.setVisibility(View.GONE);
                edit_icon.setVisibility(View.VISIBLE);
                album_name.setFocusableInTouchMode(false);
                album_name.setFocusable(false);
            }

            @Override
            public void onFail(int errCode, String failMsg) {
                dismissLoadingDialog();
                showToast(failMsg);
            }
        });
    }

    /**
     * 删除共享用户
     */
    private void exitSharedAlbumRequest() {
        showLoadingDialog();

        // Removes the current user from the album's shared users.
        DeleteSharedUserRequest request = new DeleteSharedUserRequest(albumInfo.getGuid(), getStringFromSp("user_id"));
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("您已退出相册管理员");
                // Closes the screen one second after the toast is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

            }

            @Override
            public void onFail(int errCode, String failMsg) {
                dismissLoadingDialog();
                showToast(failMsg);
            }
        });
    }

    /**
     * 用户上传图片
     */
    private void checkPhotoFromSdcard() {
        /**
         * 获取存储权限后选择图片
         */
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).setRationalMessage("获取图片需要获取你的存储权限").setRationalBtn("去设置").build(), new AcpListener() {
            @Override
            public void onGranted() {
                /**
                 * 从本地读取上传失败或未上传的数据库文件
                 */
                PhotoDao photoDao = new PhotoDao(AlbumMapActivity.this);
                // Photos recorded locally as not yet uploaded; a null result is treated as none.
                List<PhotoBean> noPushPhotos = photoDao.queryNoPushPhotos();

                // Cleared first so repeated taps do not duplicate entries.
                noPushList.clear();

                if (noPushPhotos != null) {
                    for (PhotoBean bean : noPushPhotos) {
                        // Only records with a local file path are offered again.
                        if (!TextUtils.isStrNull(bean.getSdcardUrl())) {
                            CheckedPhotoInfo checkedPhotoInfo = PhotoBean.createCheckedPhotoInfo(bean);
                            noPushList.add(checkedPhotoInfo);
                        }
                    }
                }

                /**
                 * 用于存储最后一次编辑的图片集合数据
                 */
                ArrayList<CheckedPhotoInfo> lastList = new ArrayList<>();
                Intent intent = new Intent(AlbumMapActivity.this, PhotoSelectorActivity.class);
                intent.putExtra("last_modified_list", lastList);
                // The selector also receives the stored cache_status and the current network
                // state.
                intent.putExtra("cached_status", getIntFromSp("cache_status"));
                intent.putExtra("net_status", NetUtil.getNetWorkState(AlbumMapActivity.this));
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
        // Any cancelled or other result code is ignored for all request codes.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                // The selector returns its picks under the same last_modified_list key that was
                // sent in; a missing or empty list does nothing.
                ArrayList<CheckedPhotoInfo> picList = (ArrayList<CheckedPhotoInfo>) data.getSerializableExtra("last_modified_list");
                if (picList == null || picList.isEmpty()) {
                    return;
                }
                //跳转到上传图片
                Intent intent = new Intent(this, ProcessListActivity.class);
                intent.putExtra("toload_images", picList);
                intent.putExtra("album_info", albumInfo);
                startActivity(intent);

                break;
            case REQUEST_SEND_SHARE:

                break;
            case REQUEST_SEND_OVERLAY:
                // A detail screen returning result delete closes this one too; RESULT_OK with no
                // data reloads the album; data with any other result does nothing here.
                if (data != null) {
                    String result = data.getStringExtra("result");
                    if ("delete".equals(result)) {
                        finish();
                    }
                } else {
                    getAlbumDeatilInfo();
                }

                break;
        }
    }

    /**
     * 覆盖物点击事件
     */
    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // The tapped cluster's photo ids go to the detail screen with RES_INDEX_OVERLAY.
        List<String> photoIds = new ArrayList<>();

        // Each ClusterItem contributes its photo id, so a cluster of three markers sends three
        // ids.
        for (ClusterItem item : clusterItems) {
            photoIds.add(item.getPhotoId());
        }

        Intent intent = new Intent(this, AlbumDetailActivity.class);
        intent.putExtra("res_index", AlbumDetailActivity.RES_INDEX_OVERLAY);
        intent.putExtra("album_info", albumInfo);
        // The cast to ArrayList selects the Serializable overload of putExtra.
        intent.putExtra("photo_ids", (ArrayList) photoIds);
        startActivityForResult(intent, REQUEST_SEND_OVERLAY);
    }


    /**
     * 覆盖物绘制
     *
     * @param clusterNum
     */
    @Override
    public Drawable getDrawAble(int clusterNum) {
        // The circle radius is 80 dp converted to pixels, so each circle bitmap is twice that on a
        // side.
        int radius = DensityUtil.dip2px(getApplicationContext(), 80);
        // Buckets by cluster size: 1 uses the map pin, 2 to 4 cache key 2, 5 to 9 key 3, and 10 or
        // more key 4; for example 7 lands in key 3, and a count below 1 would land in key 2.
        if (clusterNum == 1) {
            Drawable bitmapDrawable = mBackDrawAbles.get(1);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getApplication().getResources().getDrawable(
                                R.drawable.icon_openmap_mark);
                mBackDrawAbles.put(1, bitmapDrawable);
            }
            return bitmapDrawable;
        } else if (clusterNum < 5) {
            Drawable bitmapDrawable = mBackDrawAbles.get(2);
            if (bitmapDrawable == null) {
                // Built lazily and cached, so every cluster in a bucket shares one drawable; alpha
                // rises with the bucket, 159, then 199, then 235.
                bitmapDrawable = new BitmapDrawable(null, drawCircle(radius,
                        Color.argb(159, 210, 154, 6)));
                mBackDrawAbles.put(2, bitmapDrawable);
            }
            return bitmapDrawable;
        } else if (clusterNum < 10) {
            Drawable bitmapDrawable = mBackDrawAbles.get(3);
            if (bitmapDrawable == null) {
                bitmapDrawable = new BitmapDrawable(null, drawCircle(radius,
                        Color.argb(199, 217, 114, 0)));
                mBackDrawAbles.put(3, bitmapDrawable);
            }
            return bitmapDrawable;

        } else {
            Drawable bitmapDrawable = mBackDrawAbles.get(4);
            if (bitmapDrawable == null) {
                bitmapDrawable = new BitmapDrawable(null, drawCircle(radius,
                        Color.argb(235, 215, 66, 2)));
                mBackDrawAbles.put(4, bitmapDrawable);
            }
            return bitmapDrawable;
        }
    }

    private Bitmap drawCircle(int radius, int color) {
        // Square ARGB bitmap of side 2 × radius; for example a radius of 160 px gives 320 × 320.
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        Paint paint = new Paint();
        paint.setColor(color);
        // A full 360-degree arc with useCenter true fills a disc inscribed in the square, leaving
        // the corners transparent.
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Back discards unsaved name edits and resets the edit controls before the default
        // handling closes the screen.
        album_name.setText(albumInfo.getAlbumname());
        save_album.setVisibility(View.GONE);
        edit_clear.setVisibility(View.GONE);
        edit_icon.setVisibility(View.VISIBLE);
        album_name.setFocusableInTouchMode(false);
        album_name.setFocusable(false);
        super.onBackPressed();
    }

    @Override
    public void onUploadStatusChange(AlbumPhotoInfo photoInfo) {
        // Runs the base handling first; this override only adds newly finished uploads to the map.
        super.onUploadStatusChange(photoInfo);
        // Continues only for push status 11.
        if (photoInfo.getImagePushStatus() != 11) return;

        if (TextUtils.isStrNull(photoInfo.getLatitude()) || TextUtils.isStrNull(photoInfo.getLongitude())) {
            return;
        }

        // Skipped while no overlay has been built yet.
        if (mClusterOverlay == null) return;

        LatLng latLng = new LatLng(Double.parseDouble(photoInfo.getLatitude()), Double.parseDouble(photoInfo.getLongitude()));
        // Adds one item to the live overlay without rebuilding it; boundsBuilder is not extended,
        // so the camera does not refit.
        mClusterOverlay.addClusterItem(new RegionItem(latLng, photoInfo.getGuid(), photoInfo.getPhotourl()));
    }

    /**
     * 设置自定义地图样式
     */
    private final static String SDK_CUSTOM_STYLE_FILE = "mystyle_sdk_1539585132_0100.data";

    /**
     * Copies the style asset into the app's files directory and points the map at that copy.
     */
    private void setMapCustomStyleFile(Context mContext) {
        String filePath = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = mContext.getAssets().open(SDK_CUSTOM_STYLE_FILE);
            // Reads the asset with a single call into a buffer sized by available().
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filePath = mContext.getFilesDir().getAbsolutePath();
            //自定义样式文件在应用私有目录的存储路径
            File file = new File(filePath + "/" + SDK_CUSTOM_STYLE_FILE);
            // Any existing copy is deleted and rewritten, so each launch writes the current asset.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Custom style and map labels are enabled only after the copy attempt finishes.
        aMap.setCustomMapStylePath(filePath + "/" + SDK_CUSTOM_STYLE_FILE);
        aMap.setMapCustomEnable(true);
        aMap.showMapText(true);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

}

/*
 * Lets the user pick a place for a post on an AMap map, then returns it as a LocationInfo under
 * the extra "checked_location". The screen starts from stored location values, moves the camera to
 * the stored position, and reverse-geocodes the camera target when the map stops moving, updating
 * the two address labels. Choosing a result in GeoSearchActivity or tapping the locate icon
 * replaces the place directly. The shared needGeoSearch flag makes onCameraChangeFinish skip the
 * camera stop caused by each of these programmatic moves, so the move does not overwrite the
 * chosen place with a geocoded one.
 */
package com.dordavio.camera.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * @Description: 选择动态地点界面
 */
public class CheckTopicAddrActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Request code used to start GeoSearchActivity and to recognise its reply in onActivityResult.
     */
    private static final int REQUEST_GEO_SEARCH = 1;

    private TextView street_name, address_text;

    private ImageView location_icon;

    private MapView mapView;

    private AMap aMap;

    /**
     * Reverse geocoder whose async results arrive in onRegeocodeSearched, because this activity
     * registers itself as its listener.
     */
    private GeocodeSearch postionGeoSearch;

    /**
     * The place currently shown and returned on confirm; it is replaced by search results and
     * updated field by field by the locate button and by reverse geocoding.
     */
    private LocationInfo locationInfo;

    /**
     * When false, the next onCameraChangeFinish only sets it back to true and skips geocoding; any
     * code that moves the camera itself clears it first.
     */
    private boolean needGeoSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_topic_addr);

        initView(savedInstanceState);

        // Asks for a fresh location with no callback; initView has already filled the screen from
        // stored values.
        App.getInstance().getMyLocation(null);

    }

    /**
     * 界面初始化
     */
    private void initView(Bundle savedInstanceState) {

        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        findViewById(R.id.search_image).setOnClickListener(this);

        street_name = (TextView) findViewById(R.id.street_name);

        address_text = (TextView) findViewById(R.id.address_text);

        location_icon = (ImageView) findViewById(R.id.location_icon);

        street_name.setText(getStringFromSp("poiName"));

        address_text.setText(getStringFromSp("address"));

        location_icon.setOnClickListener(this);

        TextView titleRightText = (TextView) findViewById(R.id.title_right_text);

        titleRightText.setVisibility(View.VISIBLE);

        titleRightText.setText("确定");


        titleRightText.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);

        // The MapView must get onCreate with the saved state before getMap is used; the lifecycle
        // overrides below forward the remaining calls.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        // Uses aMap, so it has to run after getMap.
        setMapCustomStyleFile(this);

        UiSettings mapUiSettings = aMap.getUiSettings();

        //隐藏地图上的"+"和"-"号
        mapUiSettings.setZoomControlsEnabled(false);

        //关闭地图的立体效果
        mapUiSettings.setTiltGesturesEnabled(false);

        //关闭地图的旋转手势
        mapUiSettings.setRotateGesturesEnabled(false);

        aMap.setMapCustomEnable(true);//开启自定义地图

        // Runs before the camera listener is attached and before needGeoSearch is cleared at the
        // end of this method, so the camera stop from this first move is skipped rather than
        // geocoded.
        moveToMyLocation();

        aMap.setOnCameraChangeListener(this);

        postionGeoSearch = new GeocodeSearch(this);

        postionGeoSearch.setOnGeocodeSearchListener(this);

        locationInfo = new LocationInfo();

        locationInfo.setCity(getStringFromSp("city"));

        locationInfo.setProvince(getStringFromSp("province"));

        locationInfo.setDistrict(getStringFromSp("district"));

        locationInfo.setCityCode(getStringFromSp("citycode"));

        locationInfo.setStreet(getStringFromSp("street"));

        locationInfo.setPoiTitle(getStringFromSp("poiName"));

        locationInfo.setAddress(getStringFromSp("address"));

        // Coordinates are parsed only when both stored values are present; otherwise lat and lng
        // keep LocationInfo's defaults.
        if (!TextUtils.isStrNull(getStringFromSp("lat")) && !TextUtils.isStrNull(getStringFromSp("lng"))) {
            locationInfo.setLat(Double.parseDouble(getStringFromSp("lat")));
            locationInfo.setLng(Double.parseDouble(getStringFromSp("lng")));
        }

        needGeoSearch = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 移动到我的位置
     */
    private void moveToMyLocation() {

        // With no stored coordinates this asks for the location permissions; once they are granted
        // and a fix arrives it calls itself again to re-read the stored values. Denial or a failed
        // fix leaves the camera where it is.
        if (TextUtils.isStrNull(getStringFromSp("lat")) || TextUtils.isStrNull(getStringFromSp("lng"))) {

            Acp.getInstance(this).request(new AcpOptions.Builder()
                    .setPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setRationalMessage("需要获取您的位置权限")
                    .setRationalBtn("去设置").build(), new AcpListener() {
                @Override
                public void onGranted() {
                    App.getInstance().getMyLocation(new ILocationCallBack() {
                        @Override
                        public void onSuccess(AMapLocation location) {
                            moveToMyLocation();
                        }

                        @Override
                        public void onFail(int errCode) {

                        }
                    });

                }

                @Override
                public void onDenied(List<String> permissions) {

                }
            });

            return;
        }

        double lat = Double.parseDouble(getStringFromSp("lat"));

        double lng = Double.parseDouble(getStringFromSp("lng"));

        LatLng latLng = new LatLng(lat, lng);

        // Zoom 16.1 with no tilt or bearing, the same camera that moveToLocation uses.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, 16.1f, 0, 0)));
    }

    /**
     * 移动到指定位置
     */
    private void moveToLocation() {

        if (locationInfo == null) {
            return;
        }

        LatLng latLng = new LatLng(locationInfo.getLat(), locationInfo.getLng());

        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, 16.1f, 0, 0)));

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_image:

                Intent intent = new Intent(this, GeoSearchActivity.class);

                // Tells GeoSearchActivity which caller it is serving.
                intent.putExtra(GeoSearchActivity.PARAM_RES_INDEX, GeoSearchActivity.RES_CREATE_TOPIC);

                startActivityForResult(intent, REQUEST_GEO_SEARCH);


                break;
            case R.id.location_icon:

                /*如果用户手动更改了地图界面的位置,则回到手机的真实位置*/

                /*需要跳过自动的Geo位置更改地址的动画*/
                needGeoSearch = false;

                // The flag was just cleared, so the stop at the end of this move is not geocoded;
                // the labels and locationInfo are refreshed from stored values in the callback
                // below instead.
                moveToMyLocation();

                //并且需要对界面上的地址做出修改
                App.getInstance().getMyLocation(new ILocationCallBack() {
                    @Override
                    public void onSuccess(AMapLocation location) {
                        // Recreated if missing so the fields below can be set.
                        if (locationInfo == null) {
                            locationInfo = new LocationInfo();
                        }

                        street_name.setText(getStringFromSp("poiName"));

                        address_text.setText(getStringFromSp("address"));

                        locationInfo.setCity(getStringFromSp("city"));

                        locationInfo.setProvince(getStringFromSp("province"));

                        locationInfo.setDistrict(getStringFromSp("district"));

                        locationInfo.setCityCode(getStringFromSp("citycode"));

                        locationInfo.setStreet(getStringFromSp("street"));

                        locationInfo.setPoiTitle(getStringFromSp("poiName"));

                        locationInfo.setAddress(getStringFromSp("address"));

                        // Coordinates come from the fix itself, while the text fields are re-read
                        // from storage.
                        locationInfo.setLat(location.getLatitude());

                        locationInfo.setLng(location.getLongitude());

                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });


                break;
            case R.id.title_right_text:
                Intent result = new Intent();
                // Same extra key that onActivityResult reads from GeoSearchActivity, so the caller
                // receives the place in the same form.
                result.putExtra("checked_location", locationInfo);
                setResult(RESULT_OK, result);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search leaves the current place and labels unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case REQUEST_GEO_SEARCH:

                if (data == null) {
                    break;
                }

                locationInfo = (LocationInfo) data.getSerializableExtra("checked_location");

                // Cleared before the move so the camera stop at the searched place keeps its title
                // and address instead of replacing them with reverse-geocoded ones.
                needGeoSearch = false;

                moveToLocation();

                street_name.setText(locationInfo.getPoiTitle());

                address_text.setText(locationInfo.getAddress());

                break;
        }

    }


    /**
     * 加载自定义地图
     */
    private void setMapCustomStyleFile(Context context) {

        String filePath = null;

        InputStream inputStream = null;

        FileOutputStream outputStream = null;

        try {
            // The style asset is copied into the app's files directory because the map loads the
            // style from a file path.
            inputStream = context.getAssets().open("mystyle_sdk_1539585132_0100.data");

            byte[] b = new byte[inputStream.available()];

            inputStream.read(b);

            filePath = context.getFilesDir().getAbsolutePath();

            File file = new File(filePath + "/mystyle_sdk_1539585132_0100.data");

            if (file.exists()) {
                App.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "= \"" + file.getPath() + "\"", null);
            }

            file.createNewFile();

            outputStream = new FileOutputStream(file);

            outputStream.write(b);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        aMap.setCustomMapStylePath(filePath + "/mystyle_sdk_1539585132_0100.data");
        aMap.setMapCustomEnable(true);
        aMap.showMapText(true);

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        /*由于从地址搜索界面跳转过来的时候,可能导致连续的触发,因此,地图回到固定中心点,如果再次移动地图才会转发地址的更改*/
        if (needGeoSearch) {

            // Converts the new target to screen coordinates and pins the map centre to that point.
            Point point = aMap.getProjection().toScreenLocation(cameraPosition.target);
            aMap.setPointToCenter(point.x, point.y);

            if (locationInfo == null) {
                locationInfo = new LocationInfo();
            }

            // Coordinates are stored at once; the address fields follow when the async query
            // returns.
            locationInfo.setLat(cameraPosition.target.latitude);

            locationInfo.setLng(cameraPosition.target.longitude);

            //应该重新定位一下,出新的地址
            LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);

            // Reverse-geocodes around the camera target with a search radius of 30 in the AMap
            // coordinate system.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
                    30f, GeocodeSearch.AMAP);

            postionGeoSearch.getFromLocationAsyn(query);//定位异步查询

        } else {

            // A skipped stop only re-arms geocoding, so the next drag by the user is geocoded.
            needGeoSearch = true;

        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

        // A result without a formatted address leaves the place unchanged; the result code in i is
        // not examined.
        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

            RegeocodeAddress addr = regeocodeResult.getRegeocodeAddress();

            /*对Location信息中的内容进行更新*/
            locationInfo.setCity(addr.getCity());

            locationInfo.setProvince(addr.getProvince());

            locationInfo.setDistrict(addr.getDistrict());

            locationInfo.setCityCode(addr.getCityCode());

            // The street is the first AOI's name when any AOI is present, otherwise the township.
            if (addr.getAois().isEmpty()) {

                if (addr.getBuilding() != null && !addr.getBuilding().isEmpty()) {

                    locationInfo.setStreet(addr.getTownship());

                } else {

                    locationInfo.setStreet(addr.getTownship());

                }

            } else {
                AoiItem aoiItem = addr.getAois().get(0);

                locationInfo.setStreet(aoiItem.getAoiName());
            }

            // The parts are joined with no separators, e.g. province "P", city "C", district "D"
            // and street "S" give "PCDS"; the street also becomes the POI title shown in the upper
            // label.
            String fullAddr = addr.getProvince() + addr.getCity() + addr.getDistrict() + locationInfo.getStreet();

            locationInfo.setAddress(fullAddr);

            locationInfo.setPoiTitle(locationInfo.getStreet());

            /*此处对地址进行更新*/
            street_name.setText(locationInfo.getPoiTitle());

            address_text.setText(locationInfo.getAddress());


        }

    }
}

/*
 * Lets the user compose a topic from photos or a video chosen on an earlier screen, reading the
 * checked items from the launching intent. Images are shown in a square pager with indicator dots;
 * otherwise the first item plays as video on a TextureView. Each photo's time and coordinates
 * become selectable chips, and coordinates are reverse-geocoded asynchronously, each result
 * filling one pending TopicAddress and adding a chip. Chip clicks, the current-time and
 * current-place entries, and the place and time picker results all write the shared topic* fields.
 * "Next" checks that a time and coordinates are set, then forwards everything to the range screen,
 * whose OK result this screen passes back before finishing.
 */
package com.dordavio.camera.ui.topic;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.svideo.player.AliyunISVideoPlayer;
import com.aliyun.svideo.player.AliyunSVideoPlayerCreator;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.adapter.CreatePostPageAdapter;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.view.FlowLayout;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 创建新话题
 */
public class CreateTopicActivity extends BaseActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener, TextWatcher {

    /**
     * Items read from the intent under PAREM_CHECKED_IMAGE; they drive the pager, the chips and
     * the video source, and are forwarded again on submit.
     */
    private ArrayList<CheckedPhotoInfo> checkedPhotoInfos;
    /**
     * Intent extra key for the serialized ArrayList of CheckedPhotoInfo that initView requires to
     * be non-empty.
     */
    public static final String PAREM_CHECKED_IMAGE = "checked_image";

    // 选定的文件数据
    private ImageView top_image;
    /**
     * Row of indicator dots; setPhotosViewpage fills it with one dot per item and hides it when
     * there is only one.
     */
    private LinearLayout page_point_layout; // 图片轮播轮标
    private ViewPager viewpager;
    private RelativeLayout page_layout;
    private CreatePostPageAdapter pageAdapter;
    /**
     * Indicator dots in page order, so a pager position indexes this list directly.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();

    // 视频播放器
    private TextureView textureView;
    /**
     * Stays null in image mode, so the lifecycle callbacks below skip it; it is created on the
     * first available surface in video mode.
     */
    private AliyunISVideoPlayer mPlayer;
    /**
     * Kept so onDestroy can release the Surface the player was bound to.
     */
    private Surface mSurface;


    // 描述
    private EditText content_text;

    // 图片的时间 地点信息
    private FlowLayout photo_address, photo_time;

    // 话题的时间 和地点
    private TextView topic_address, topic_time;

    // 当前系统时间 和所在地点
    private TextView current_time, current_address;

    // 选择提示地点 requestCode
    private static final int PAREA_REQUEST_CHECKADDR = 1;
    /**
     * "Custom place" entry; shows "自定义" with an arrow until a place comes back from
     * CheckTopicAddrActivity, then shows a highlighted empty label.
     */
    private TextView check_address;

    // 要发布的话题时间 经纬度 等信息
    private String topicTime, topickContent, topicLat, topicLng, topicCity, topicCityCode, topicProvince, topicDistrict,
            topicStreet;

    // 创建话题的 requestcode
    public static final int REQEUST_CODE_CREATE = 3;

    // 手动调整时间（自定义） requestCode
    public static final int REQUEST_SET_TIME = 4;
    /**
     * "Custom time" entry; styled like check_address, but it opens SetTopicPublishTimeActivity.
     */
    private TextView settime_text;


    /**
     * Single search object whose listener is this activity, so every reverse-geocode result lands
     * in onRegeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_post);
        // All setup happens here, including the lists used by the geocode callback, so no query
        // can be sent before those lists exist.
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        TextView title_right_text = findViewById(R.id.title_right_text);
        title_right_text.setText("下一步");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(this);

        // Created before setPhotosInfosView runs, because it adds pending addresses and chips to
        // these lists straight away.
        photoTimeText = new ArrayList<>();
        photoAddressText = new ArrayList<>();
        needGeoAddress = new ArrayList<>();

        page_layout = findViewById(R.id.page_layout);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // A missing or empty extra takes the else branch at the end: a toast, then finish.
        checkedPhotoInfos = (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(PAREM_CHECKED_IMAGE);
        viewpager = findViewById(R.id.viewpager);
        // The first item's content type decides the mode for the whole list: 0 gives the image
        // pager, and any other value plays the first item as video.
        if (checkedPhotoInfos != null && !checkedPhotoInfos.isEmpty()) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            page_point_layout = findViewById(R.id.page_point_layout);
            page_point_layout.setVisibility(View.VISIBLE);



            textureView = findViewById(R.id.aliyun_video_textureview);

            //图片
            if (checkedPhotoInfos.get(0).getContentType() == 0){
                page_layout.setVisibility(View.VISIBLE);
                textureView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
                // Height equals screen width, giving a square area; on a screen 1080 px wide the
                // pager is 1080 px tall.
                imageLayoutParams.height = dm.widthPixels;
                viewpager.setLayoutParams(imageLayoutParams);
                pageAdapter = new CreatePostPageAdapter(this, checkedPhotoInfos);
                viewpager.setAdapter(pageAdapter);
                setPhotosViewpage();
            }else {
                //视频
                textureView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams textureParams = (LinearLayout.LayoutParams) textureView.getLayoutParams();
                textureParams.height = dm.widthPixels;
                textureView.setLayoutParams(textureParams);


                // The player can only start once a surface exists, so it is built in this callback
                // rather than in onCreate.
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                        // The null check means a later surface-available call does not create a
                        // second player.
                        if (mPlayer == null) {
                            Surface surface = new Surface(surfaceTexture);
                            mSurface = surface;
                            // 创建播放器
                            mPlayer = AliyunSVideoPlayerCreator.createPlayer();
                            mPlayer.init(CreateTopicActivity.this);
                            // 绑定surface
                            mPlayer.setDisplay(surface);
                            // 设置播放源，播放地址
                            mPlayer.setSource(checkedPhotoInfos.get(0).getAttacherSdPath());
                            // 调用播放器播放
                            mPlayer.play();
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        // Returning true lets the TextureView release the SurfaceTexture itself;
                        // the Surface wrapper is released separately in onDestroy.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                    }
                });
            }

            content_text = findViewById(R.id.content_text);
            content_text.addTextChangedListener(this);
            // Marks the action handled when it comes from an Enter key event; when keyEvent is
            // null, as with an IME action button, false leaves default handling in place.
            content_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });

            photo_address = findViewById(R.id.photo_address);
            photo_time = findViewById(R.id.photo_time);

            current_time = findViewById(R.id.current_time);
            current_address = findViewById(R.id.current_address);

            topic_time = findViewById(R.id.topic_time);
            topic_address = findViewById(R.id.topic_address);


            check_address = findViewById(R.id.check_address);
            check_address.setOnClickListener(this);


            current_time.setOnClickListener(this);
            current_address.setOnClickListener(this);

            settime_text = findViewById(R.id.settime_text);

            settime_text.setOnClickListener(this);

            // With no stored city, a placeholder place label is shown; otherwise the label is city
            // and poiName joined with "·".
            if (getStringFromSp("city").isEmpty()) {
                current_address.setText("地球上某处");
            } else {
                current_address.setText(getStringFromSp("city") + "·" + getStringFromSp("poiName"));
            }
            // This label is only for display; clicking it stores the click moment in milliseconds
            // as the topic time.
            current_time.setText(DateUtils.getPhotoMonth(System.currentTimeMillis()));


            photo_address.removeAllViews();
            photo_time.removeAllViews();

            top_image = findViewById(R.id.top_image);
            setPhotosInfosView();


        } else {
            showToast("数据源错误");
            finish();
        }
    }

    /**
     * API 24 and above use the FileProvider authority to get a content Uri; older versions get a
     * plain file Uri; any exception, such as a path outside the provider's configured roots,
     * returns null.
     */
    private Uri getUriFromPath(String path) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this,
                        "com.dordavio.camera.fileProvider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }
            return uri;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only shows a toast once the trimmed text is 55 characters or more; this listener does
        // not change the text. Typing the 55th character toasts from afterTextChanged, and the
        // next keystroke toasts from both callbacks.
        if (content_text.getText().toString().trim().length() >= 55) {
            showToast("此处最多输入55个字");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (content_text.getText().toString().trim().length() >= 55) {
            showToast("此处最多输入55个字");
        }
    }

    /**
     * Chip TextViews for time and place choices; click handlers walk them to reset every chip to
     * the unselected style before highlighting one.
     */
    private ArrayList<TextView> photoTimeText, photoAddressText;

    /**
     * Geocode requests waiting for answers, one entry per photo with coordinates, even when
     * coordinates repeat; onRegeocodeSearched fills them in.
     */
    private ArrayList<TopicAddress> needGeoAddress;

    /**
     * Builds time chips right away, while place chips appear later, one per unique geocoded label,
     * as results arrive.
     */
    private void setPhotosInfosView() {
        ArrayList<TopicTime> timeLists = new ArrayList<>();
        ArrayList<TopicAddress> addressList = new ArrayList<>();
        photo_address.removeAllViews();
        for (CheckedPhotoInfo item : checkedPhotoInfos) {
            String checkedPhotoTime = DateUtils.getCheckedPhotoTime(String.valueOf(item.getPhototime()));
            // Items with no display time are skipped completely, so their coordinates are never
            // geocoded either.
            if (!TextUtils.isStrEmpty(checkedPhotoTime)) {
                int timeSize = timeLists.size();
                boolean isHaveTimeInfo = false;
                for (int i = 0; i < timeSize; i++) {
                    // Removes duplicates by display string and keeps the first item's raw
                    // timestamp; two photos with the same display time give one chip holding the
                    // earlier-listed photo's time.
                    if (timeLists.get(i).getShowTime().equals(checkedPhotoTime)) {
                        isHaveTimeInfo = true;
                        break;
                    }
                }
                if (!isHaveTimeInfo) {
                    timeLists.add(new TopicTime(checkedPhotoTime, String.valueOf(item.getPhototime())));
                }
                if (!TextUtils.isStrEmpty(item.getLatitude()) && !TextUtils.isStrEmpty(item.getLongitude())) {

                    // Three photos with equal coordinates add three entries and send three
                    // queries; each result fills the next entry whose city is still empty.
                    needGeoAddress.add(new TopicAddress(item.getLatitude(), item.getLongitude()));
                    getImagesRegeoLocation(item);
                }
            }
        }

        photoTimeText.clear();
        for (TopicTime time : timeLists) {
            View view = LayoutInflater.from(this).inflate(R.layout.create_topic_time_text_layout, null);
            TextView text = view.findViewById(R.id.content_text);
            text.setText(time.getShowTime());
            photoTimeText.add(text);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topic_time.setText(time.getShowTime());
                    // The topic time is the raw photo timestamp string, not the display text shown
                    // in topic_time.
                    topicTime = time.getRealTime();
                    for (TextView item : photoTimeText) {
                        item.setBackgroundResource(R.drawable.create_topic_time_text_bg);
                        item.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                    }
                    text.setBackgroundResource(R.mipmap.create_topic_time_checked_bg);
                    text.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.white));

                    // Setting a background resource can replace the view's padding with the
                    // drawable's, so 10dp padding is set again after the change.
                    text.setPadding(DensityUtil.dip2px(CreateTopicActivity.this, 10),
                            DensityUtil.dip2px(CreateTopicActivity.this, 10),
                            DensityUtil.dip2px(CreateTopicActivity.this, 10),
                            DensityUtil.dip2px(CreateTopicActivity.this, 10));

                    // Selecting a photo time clears the highlight on both the current-time entry
                    // and the custom-time entry, leaving one time choice highlighted.
                    current_time.setBackgroundResource(R.drawable.create_topic_time_text_bg);
                    current_time.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));

                    settime_text.setBackgroundResource(R.drawable.topic_address_check_text_bg);
                    settime_text.setText("自定义");
                    settime_text.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, getResources().getDrawable(R.mipmap.settings_goto_next), null);
                }
            });

            photo_time.addView(view);
        }

        photoAddressText.clear();
        for (TopicAddress address : addressList) {
            addAddressView(address);
        }
    }

    /**
     * Skips an empty label (getShowAddress never returns null) and any label whose trimmed text
     * already appears on a chip, so each shown place is unique.
     */
    private void addAddressView(TopicAddress address) {
        if (address.getShowAddress() == null || address.getShowAddress().isEmpty()) {
            return;
        }
        boolean isHaveData = false;
        for (TextView addressName : photoAddressText) {
            if (addressName.getText().toString().trim().equals(address.getShowAddress())) {
                isHaveData = true;
                break;
            }
        }
        if (isHaveData) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.create_topic_address_text_layout, null);
        TextView text = view.findViewById(R.id.content_text);
        text.setText(address.getShowAddress());
        photoAddressText.add(text);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies every field of this address into the topic fields; values the geocode
                // never filled come through as "" from the getters.
                topic_address.setText(address.getShowAddress());
                topicLat = address.getTopicLat();
                topicLng = address.getTopicLng();
                topicCity = address.getTopicCity();
                topicCityCode = address.getTopicCityCode();
                topicProvince = address.getTopicProvince();
                topicDistrict = address.getTopicDistrict();
                topicStreet = address.getTopicStreet();

                // Puts the custom-place entry back to its "自定义" look with the arrow, since a photo
                // place now replaces any place picked there.
                check_address.setBackgroundResource(R.drawable.topic_address_check_text_bg);
                check_address.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                check_address.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.mipmap.settings_goto_next), null);
                check_address.setText("自定义");

                current_address.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                current_address.setBackgroundResource(R.drawable.create_topic_address_text_bg);
                for (TextView item : photoAddressText) {
                    item.setBackgroundResource(R.drawable.create_topic_address_text_bg);
                    item.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                }
                text.setBackgroundResource(R.mipmap.create_topic_address_checked_bg);
                text.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.white));

                text.setPadding(DensityUtil.dip2px(CreateTopicActivity.this, 10),
                        DensityUtil.dip2px(CreateTopicActivity.this, 10),
                        DensityUtil.dip2px(CreateTopicActivity.this, 10),
                        DensityUtil.dip2px(CreateTopicActivity.this, 10));

            }
        });
        photo_address.addView(view);
    }

    // 根据图片的latLng解析address
    private void getImagesRegeoLocation(CheckedPhotoInfo item) {
        // Called only after latitude and longitude pass the emptiness check; parseDouble still
        // throws NumberFormatException on non-numeric text.
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
        // Searches within 100 metres of the point in AMap coordinates; the answer comes back
        // through onRegeocodeSearched, in no guaranteed order.
        RegeocodeQuery re = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(re);
    }

    //图片轮播数据设置
    private void setPhotosViewpage() {
        // One dot per item; imageViews.get(0) below relies on initView having rejected an empty
        // list.
        int size = checkedPhotoInfos.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(CreateTopicActivity.this);
            imageView.setPadding(5, 0, 5, 0);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(R.mipmap.page_nomal_point_icon);
            imageViews.add(imageView);
            page_point_layout.addView(imageView);
        }
        if (imageViews.size() > 1) {
            page_point_layout.setVisibility(View.VISIBLE);
        } else {
            page_point_layout.setVisibility(View.GONE);
        }

        imageViews.get(0).setImageResource(R.mipmap.page_select_point_icon);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                for (ImageView imageView : imageViews) {
                    imageView.setImageResource(R.mipmap.page_nomal_point_icon);
                }
                // Positions match list indexes because dots were added in item order, one per
                // page.
                imageViews.get(position).setImageResource(R.mipmap.page_select_point_icon);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //进行跳转提示地点
            case R.id.check_address:
                Intent intents = new Intent(this, CheckTopicAddrActivity.class);
                // The chosen place comes back in onActivityResult under PAREA_REQUEST_CHECKADDR.
                startActivityForResult(intents, PAREA_REQUEST_CHECKADDR);
                break;
            case R.id.current_address:
                topic_address.setText(current_address.getText().toString());
                // Uses the same stored location as the current_address label; the stored poiName
                // becomes the street.
                topicLat = getStringFromSp("lat");
                topicLng = getStringFromSp("lng");
                topicCity = getStringFromSp("city");
                topicCityCode = getStringFromSp("citycode");
                topicProvince = getStringFromSp("province");
                topicDistrict = getStringFromSp("district");
                topicStreet = getStringFromSp("poiName");

                check_address.setBackgroundResource(R.drawable.topic_address_check_text_bg);
                check_address.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                check_address.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.mipmap.settings_goto_next), null);
                check_address.setText("自定义");

                current_address.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.white));
                current_address.setBackgroundResource(R.mipmap.create_topic_address_checked_bg);
                for (TextView item : photoAddressText) {
                    item.setBackgroundResource(R.drawable.create_topic_address_text_bg);
                    item.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                }
                break;
            case R.id.current_time:
                topic_time.setText(current_time.getText().toString());
                // Stores the click moment, not the moment the label was filled in initView.
                topicTime = String.valueOf(System.currentTimeMillis());
                current_time.setBackgroundResource(R.mipmap.create_topic_time_checked_bg);
                current_time.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.white));

                settime_text.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.mipmap.settings_goto_next), null);
                settime_text.setBackgroundResource(R.drawable.topic_address_check_text_bg);
                settime_text.setText("自定义");

                for (TextView item : photoTimeText) {
                    item.setBackgroundResource(R.drawable.create_topic_time_text_bg);
                    item.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                }
                break;
            case R.id.settime_text:
                Intent intent = new Intent(this, SetTopicPublishTimeActivity.class);
                // The chosen time comes back in onActivityResult under REQUEST_SET_TIME as the
                // "time" extra.
                startActivityForResult(intent, REQUEST_SET_TIME);
                break;
            case R.id.title_right_text:
                createNewTopic();
                break;
        }
    }


    /**
     * Time is checked before place, so with neither chosen only the time toast is shown; content
     * may be empty.
     */
    private void createNewTopic() {
        topickContent = content_text.getText().toString().trim();
        //未选择发布时间或发布地点时提示选择
        if (TextUtils.isStrEmpty(topicTime)) {
            showToast("请选择发布时间");
            return;
        } else if (TextUtils.isStrEmpty(topicLat) || TextUtils.isStrEmpty(topicLng)) {
            showToast("请选择发布地点");
            return;
        }

        // Reuses the incoming intent, so its original extras, including the checked-image list,
        // travel along with the new ones.
        Intent intent = getIntent();
        intent.setClass(this, CreateTopicRangeActivity.class);

        // 传入地点信息
        LocationInfo locationInfo = new LocationInfo();
        // Coordinates go out as doubles here, while the other location fields stay strings and may
        // be empty or null.
        locationInfo.setLat(Double.parseDouble(topicLat));
        locationInfo.setLng(Double.parseDouble(topicLng));
        locationInfo.setCityCode(topicCityCode);
        locationInfo.setCity(topicCity);
        locationInfo.setProvince(topicProvince);
        locationInfo.setDistrict(topicDistrict);
        locationInfo.setStreet(topicStreet);

        intent.putExtra("photo_infos", checkedPhotoInfos);
        intent.putExtra("location_info", locationInfo);

        intent.putExtra("topic_time", topicTime);

        intent.putExtra("topic_content", topickContent);
        // A RESULT_OK from this request makes onActivityResult pass the data back and close this
        // screen.
        startActivityForResult(intent, REQEUST_CODE_CREATE);
    }

    /**
     * Holds one geocoded place; the two-argument form is created as a pending entry that holds
     * only coordinates until a geocode result fills in the rest.
     */
    private class TopicAddress {
        private String showAddress;
        private String topicLat;
        private String topicLng;
        private String topicCity;
        private String topicCityCode;
        private String topicProvince;
        private String topicDistrict;
        private String topicStreet;

        public TopicAddress(String topicLat, String topicLng) {
            this.topicLat = topicLat;
            this.topicLng = topicLng;
        }

        public TopicAddress(String showAddress, String topicLat, String topicLng, String topicCity, String topicCityCode, String topicProvince, String topicDistrict, String topicStreet) {
            this.showAddress = showAddress;
            this.topicLat = topicLat;
            this.topicLng = topicLng;
            this.topicCity = topicCity;
            this.topicCityCode = topicCityCode;
            this.topicProvince = topicProvince;
            this.topicDistrict = topicDistrict;
            this.topicStreet = topicStreet;
        }

        /**
         * Every getter returns "" for null, so callers can concatenate, compare and test with
         * isEmpty without null checks.
         */
        public String getShowAddress() {
            if (showAddress == null)
                return "";
            return showAddress;
        }

        public void setShowAddress(String showAddress) {
            this.showAddress = showAddress;
        }

        public String getTopicLat() {
            if (topicLat == null)
                return "";
            return topicLat;
        }

        public void setTopicLat(String topicLat) {
            this.topicLat = topicLat;
        }

        public String getTopicLng() {
            if (topicLng == null)
                return "";
            return topicLng;
        }

        public void setTopicLng(String topicLng) {
            this.topicLng = topicLng;
        }

        public String getTopicCity() {
            if (topicCity == null)
                return "";
            return topicCity;
        }

        public void setTopicCity(String topicCity) {
            this.topicCity = topicCity;
        }

        public String getTopicCityCode() {
            if (topicCityCode == null)
                return "";
            return topicCityCode;
        }

        public void setTopicCityCode(String topicCityCode) {
            this.topicCityCode = topicCityCode;
        }

        public String getTopicProvince() {
            if (topicProvince == null)
                return "";
            return topicProvince;
        }

        public void setTopicProvince(String topicProvince) {
            this.topicProvince = topicProvince;
        }

        public String getTopicDistrict() {
            if (topicDistrict == null)
                return "";
            return topicDistrict;
        }

        public void setTopicDistrict(String topicDistrict) {
            this.topicDistrict = topicDistrict;
        }

        public String getTopicStreet() {
            if (topicStreet == null)
                return "";
            return topicStreet;
        }

        public void setTopicStreet(String topicStreet) {
            this.topicStreet = topicStreet;
        }
    }

    /**
     * Pairs a chip's display string, used for dedupe and as the label, with the raw photo
     * timestamp that becomes topicTime.
     */
    private class TopicTime {
        private String showTime;
        private String realTime;

        public TopicTime(String showTime, String realTime) {
            this.showTime = showTime;
            this.realTime = realTime;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getRealTime() {
            return realTime;
        }

        public void setRealTime(String realTime) {
            this.realTime = realTime;
        }
    }

    //页面回传结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from all three requests are ignored, so the current
        // selection stays as it was.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            //位置提示
            case PAREA_REQUEST_CHECKADDR:
                if (data != null) {
                    LocationInfo checkedLocation = (LocationInfo) data.getSerializableExtra("checked_location");
                    // The POI title is used both as the shown label and as the street sent on
                    // submit.
                    topic_address.setText(checkedLocation.getPoiTitle());
                    topicLat = String.valueOf(checkedLocation.getLat());
                    topicLng = String.valueOf(checkedLocation.getLng());
                    topicCity = checkedLocation.getCity();
                    topicCityCode = checkedLocation.getCityCode();
                    topicProvince = checkedLocation.getProvince();
                    topicDistrict = checkedLocation.getDistrict();
                    topicStreet = checkedLocation.getPoiTitle();


                    // Clearing the text and the arrow marks the custom entry as the active choice;
                    // it then shows only the highlighted background.
                    check_address.setText("");
                    check_address.setBackgroundResource(R.mipmap.create_topic_user_check_time_bg);
                    check_address.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.white));
                    check_address.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, null, null);

                    current_address.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                    current_address.setBackgroundResource(R.drawable.create_topic_address_text_bg);
                    for (TextView item : photoAddressText) {
                        item.setBackgroundResource(R.drawable.create_topic_address_text_bg);
                        item.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                    }
                }
                break;
            case REQEUST_CODE_CREATE:
                // Hands the range screen's result to this screen's caller unchanged, then closes.
                setResult(RESULT_OK, data);
                finish();
                break;
            case REQUEST_SET_TIME:

                if (data != null) {
                    String time = data.getStringExtra("time");
                    if (time != null) {
                        // Formatted with the same helper as photo times, so a picked time displays
                        // like a photo chip.
                        topic_time.setText(DateUtils.getCheckedPhotoTime(time));
                        topicTime = time;
                    }
                }
                // This restyling runs on every OK result, even when no "time" extra came back.
                settime_text.setBackgroundResource(R.mipmap.create_topic_user_check_time_bg);
                current_time.setBackgroundResource(R.drawable.create_topic_time_text_bg);
                current_time.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                settime_text.setText("");
                settime_text.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
                for (TextView item : photoTimeText) {
                    item.setBackgroundResource(R.drawable.create_topic_time_text_bg);
                    item.setTextColor(ContextCompat.getColor(CreateTopicActivity.this, R.color.gray_66));
                }
                break;


        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // 1000 is the search SDK's success code; any other code, or a result with no formatted
        // address, changes nothing.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                LogUtil.i(regeocodeResult.toString());
                int size = needGeoAddress.size();
                for (int i1 = 0; i1 < size; i1++) {
                    TopicAddress area = needGeoAddress.get(i1);
                    // 取第一个坐标相同且尚未解析的地点
                    if (Double.parseDouble(area.getTopicLat()) == regeocodeResult.getRegeocodeQuery().getPoint().getLatitude()
                            && Double.parseDouble(area.getTopicLng()) == regeocodeResult.getRegeocodeQuery().getPoint().getLongitude()
                            && TextUtils.isStrEmpty(area.getTopicCity())) {

                        // An entry whose city comes back empty still counts as unresolved, so a
                        // later result for the same point can fill it again.
                        needGeoAddress.get(i1).setTopicCity(address.getCity());
                        needGeoAddress.get(i1).setTopicProvince(address.getProvince());
                        needGeoAddress.get(i1).setTopicDistrict(address.getDistrict());
                        needGeoAddress.get(i1).setTopicCityCode(address.getCityCode());
                        // Street choice: the first AOI name if any AOIs are returned, otherwise a
                        // non-empty building, otherwise the township.
                        if (address.getAois().isEmpty()) {
                            if (address.getBuilding() != null && !address.getBuilding().isEmpty()) {
                                needGeoAddress.get(i1).setTopicStreet(address.getBuilding());
                            } else {
                                needGeoAddress.get(i1).setTopicStreet(address.getTownship());
                            }
                        } else {
                            AoiItem aoiItem = address.getAois().get(0);
                            needGeoAddress.get(i1).setTopicStreet(aoiItem.getAoiName());
                        }

                        // The label is city and street joined with "·"; city X with AOI Y gives
                        // "X·Y".
                        needGeoAddress.get(i1).setShowAddress(
                                needGeoAddress.get(i1).getTopicCity()
                                        + "·" + needGeoAddress.get(i1).getTopicStreet());
                        // addAddressView drops a label that another chip already shows, so several
                        // photos taken at one place yield a single chip.
                        addAddressView(needGeoAddress.get(i1));
                        // One result fills at most one entry, matching the one query sent for each
                        // photo with coordinates.
                        break;
                    }
                }


            }
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPlayer is only set in video mode, so these lifecycle calls do nothing for image topics.
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // The player is stopped and released before its Surface, and both are released before
            // super.onDestroy.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.onDestroy();
    }


}

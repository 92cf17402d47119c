/*
 * Lets the user review a recorded video, attach tags, a location and a privacy type, and then hand
 * these back to the calling screen as a save, publish or back result. initView reads the launch
 * Intent to restore earlier choices. onClick and onActivityResult update the shared fields
 * joinTopicsInfos, publishtype and publishLocationInfo, and setPublishTextStatus gates the publish
 * button from the visible texts. Playback starts only once the TextureView reports a surface; the
 * player then loops the local file, follows onPause and onResume, and is torn down with its
 * surfaces in onDestroy.
 */
package com.dordavio.camera.ui.topic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.dialog.TopicPublishPrivacyDialog;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.utils.FastClickUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.IntentUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频发布页面
 *
 */
public class PublishTopicActivity extends BaseActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, IPlayer.OnVideoSizeChangedListener {


    /**
     * Extra keys shared with the caller: the same keys are read in initView and written back in
     * createNewVlog and on back, so a round trip keeps the user's choices.
     */
    public static final String PARAM_VIDEO_PATH = "video_path";
    public static final String PARAM_VIDEO_TAG = "video_tag";//视频的标签
    public static final String PARAM_BGM_ID = "bgm_id";

    /**
     * Values of PARAM_OPERATION_TYPE in the result Intent tell the caller which action ended this
     * screen.
     */
    public static final int OPERATION_SAVE = 1;//保存
    public static final int OPERATION_PUBLISH = 2;//发布
    public static final int OPERATION_BACK = 3;//返回上一步

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int REQEST_JOIN_TOPICS = 1;//已经添加完成的标签
    public static final int REQUEST_REQUEST_CHECKADDR = 2;//回传选中的位置
    public static final int REQEUST_LOGIN = 3;//登录的请求
    public static final String PARAM_OPERATION_TYPE = "operation_type";//操作类型
    public static final String PARAM_PUBLISH_TYPE = "publish_type";//发布类型 0公开 1日志
    public static final String PARAM_PUBLISH_LOCATIOIN = "publish_location";//选中的位置
    private TextureView textureview;//显示视频
    private ImageView join_topics;
    private ImageView publish_location;
    private TextView publish_location_text;
    private ImageView privacy;
    private TextView privacy_text;
    private TextView publish_text;

    private String videoPath;//视频的路径
    private AliPlayer aliyunVodPlayer;
    private Surface mSurface;

    private ArrayList<TagsInfo> joinTopicsInfos;//已经选中的标签
    private LinearLayout seleced_tags;
    private TextView join_topics_text;
    /**
     * Only 0 and 1 get a label in initView; any other value leaves privacy_text at its layout
     * default.
     */
    private int publishtype = 0;//发布类型 0公开 1日志
    private LocationInfo publishLocationInfo;//选中的位置
    private ImageView privacy_next;
    private String videoTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_topic);
        initView();
    }


    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(this);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("发布");
        textureview = (TextureView) findViewById(R.id.aliyun_video_textureview);
        join_topics = (ImageView) findViewById(R.id.join_topics);
        publish_location = (ImageView) findViewById(R.id.publish_location);
        publish_location_text = (TextView) findViewById(R.id.publish_location_text);
        privacy = (ImageView) findViewById(R.id.privacy);
        privacy_text = (TextView) findViewById(R.id.privacy_text);
        publish_text = (TextView) findViewById(R.id.publish_text);
        seleced_tags = (LinearLayout) findViewById(R.id.seleced_tags);
        join_topics_text = (TextView) findViewById(R.id.join_topics_text);
        privacy_next = (ImageView) findViewById(R.id.privacy_next);
        // A res_index of 2 turns the publish button into a confirm button; every other value,
        // including the -1 default, keeps "发布".
        int res_index = getIntent().getIntExtra("res_index", -1);
        if (res_index == 2) {
            publish_text.setText("确认");
        } else {
            publish_text.setText("发布");
        }


        join_topics.setEnabled(false);
        publish_location.setEnabled(false);
        privacy.setEnabled(true);
        findViewById(R.id.join_topics_layout).setOnClickListener(this);
        findViewById(R.id.publish_location_layout).setOnClickListener(this);
        findViewById(R.id.horizontal_parent).setOnClickListener(this);
        findViewById(R.id.privacy_layout).setOnClickListener(this);
        findViewById(R.id.save_text).setOnClickListener(this);
        publish_text.setOnClickListener(this);
        // The button starts disabled and grey and is re-evaluated by setPublishTextStatus once the
        // location and privacy texts are filled in below.
        publish_text.setEnabled(false);
        publish_text.setTextColor(Color.parseColor("#999999"));

        Intent intent = getIntent();
        videoPath = intent.getStringExtra(PARAM_VIDEO_PATH);
        textureview.setSurfaceTextureListener(this);//设置回调
        joinTopicsInfos = new ArrayList<>();
        // Tags chosen earlier come back under "checked_infos" when the caller reopens this screen
        // with the Intent returned on back.
        ArrayList<TagsInfo> passJoinTopicsInfos = (ArrayList<TagsInfo>) intent.getSerializableExtra("checked_infos");
        if (passJoinTopicsInfos != null && !passJoinTopicsInfos.isEmpty()) {
            joinTopicsInfos.clear();
            joinTopicsInfos.addAll(passJoinTopicsInfos);
            join_topics_text.setVisibility(View.GONE);
            join_topics.setEnabled(true);
        } else {
            join_topics.setEnabled(false);
        }

        // Builds the tag rows from joinTopicsInfos; with no tags it shows the hint text and
        // disables the icon instead.
        resetSelectedTopics();
        publishtype = intent.getIntExtra(PARAM_PUBLISH_TYPE, 0);//发布类型 0公开 1日志
        privacy.setEnabled(true);
        if (publishtype == 0) {
            privacy_text.setText("公开");
        } else if (publishtype == 1) {
            privacy_text.setText("仅日志中");
        }

        publishLocationInfo = (LocationInfo) intent.getSerializableExtra(PARAM_PUBLISH_LOCATIOIN);//选中的位置
        if (publishLocationInfo != null) {
            String city = publishLocationInfo.getCity();
            String poiTitle = publishLocationInfo.getPoiTitle();
            // The label is the city directly followed by the POI title, with no separator.
            publish_location_text.setText(city + poiTitle);
            publish_location_text.setTextColor(ContextCompat.getColor(this, R.color.black));
            publish_location.setEnabled(true);
        }
        // Must run after both privacy_text and publish_location_text are set, because it reads
        // their current text.
        setPublishTextStatus();

        videoTag = intent.getStringExtra(PARAM_VIDEO_TAG);//视频的标签


    }

    @Override
    public void onClick(View v) {
        // Repeated taps within FastClickUtil's window are dropped, so a double tap cannot open two
        // pickers or send two results.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.horizontal_parent://点击标签的某一项
            case R.id.join_topics_layout:
                // Passes the current selection so the picker opens with these tags checked; the
                // chosen list returns through onActivityResult.
                Intent intent = new Intent(this, TagsCheckActivity.class);
                intent.putExtra("checked_infos", joinTopicsInfos);
                startActivityForResult(intent, REQEST_JOIN_TOPICS);
                break;
            case R.id.privacy_layout:
                // The dialog reports a type and a display string; for type 1 the dialog's own
                // wording is shown instead of the fixed label.
                TopicPublishPrivacyDialog topicPublishPrivacyDialog = new TopicPublishPrivacyDialog(this, publishtype, new TopicPublishPrivacyDialog.IUserClickedCallback() {
                    @Override
                    public void onUserChecked(int type, String privacyStatus) {
                        //选择公开得类型
                        //更新页面发布类型
                        publishtype = type;
                        if (publishtype == 0) {//公开
                            privacy_text.setText("公开");
                        } else if (publishtype == 1) {//日志
                            privacy_text.setText(privacyStatus);
                        }
                    }
                });
                topicPublishPrivacyDialog.show();
                break;
            case R.id.publish_location_layout:
                Intent locationStatusIntent = new Intent(this, CheckTopicAddrActivity.class);
                startActivityForResult(locationStatusIntent, REQUEST_REQUEST_CHECKADDR);
                break;
            case R.id.publish_text://发布当前的内容
                //已登录则发布，未登录则跳转到登录页面
                if (getBooleanFromSp("is_login")) {
                    createNewVlog();
                } else {
                    IntentUtil.startLoginActivity(this);
                }
                break;
            case R.id.save_text://保存视频到本地
                //将视频移动到本地视频目录
                if (videoPath != null) {
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        // Target name is the video directory, then the configured prefix, the
                        // current time in milliseconds and the configured suffix, so each save
                        // gets a new name.
                        File savedFile = new File(FileUtil.getDirVideo() + File.separator + FileUtil.getVideoPathHead() + System.currentTimeMillis() + FileUtil.getVideoSynthesis());
                        // renameTo moves the file rather than copying it; on failure the user gets
                        // a toast and no result is set.
                        if (!videoFile.renameTo(savedFile)) {
                            showToast("视频保存失败");
                            break;
                        }
                        // Later actions such as publish or back now point at the moved file.
                        videoPath = savedFile.getAbsolutePath();
                    }
                }
                // This runs even when videoPath is null or the file does not exist, because the
                // checks above only guard the move.
                showToast("视频已保存至本地");
                // The OPERATION_SAVE result is set one second later, on the main thread, and the
                // screen stays open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_OPERATION_TYPE, OPERATION_SAVE);
                        setResult(RESULT_OK, intent);
                    }
                }, 1000);
                break;
            case R.id.title_back_image://点击回退
                // Reuses the launch Intent so the caller receives its original extras plus the
                // current selections, which initView can restore on the next launch.
                Intent myIntent = getIntent();
                myIntent.putExtra(PARAM_OPERATION_TYPE, OPERATION_BACK);
                myIntent.putExtra("checked_infos", joinTopicsInfos);
                myIntent.putExtra(PARAM_PUBLISH_TYPE, publishtype);
                myIntent.putExtra(PARAM_PUBLISH_LOCATIOIN, publishLocationInfo);
                setResult(RESULT_OK, myIntent);
                finish();
                break;
        }
    }

    /**
     * 点击发布后回传发布所需的数据
     */
    private void createNewVlog() {
        //回传视频、标签、位置和发布类型并关闭页面
        Intent vlogIntent = new Intent();
        // The caller receives the possibly moved videoPath, the tag list, location, privacy type
        // and OPERATION_PUBLISH together, then this screen closes.
        vlogIntent.putExtra(PARAM_VIDEO_PATH, videoPath);
        vlogIntent.putExtra(PARAM_VIDEO_TAG,videoTag);
        vlogIntent.putExtra("checked_infos", joinTopicsInfos);
        vlogIntent.putExtra(PARAM_PUBLISH_LOCATIOIN, publishLocationInfo);
        vlogIntent.putExtra(PARAM_PUBLISH_TYPE, publishtype);
        vlogIntent.putExtra(PARAM_OPERATION_TYPE, OPERATION_PUBLISH);
        setResult(RESULT_OK, vlogIntent);
        finish();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The null check creates the player only once, even if the texture becomes available
        // again.
        if (aliyunVodPlayer == null) {
            mSurface = new Surface(surface);

            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(this);
            aliyunVodPlayer.setSurface(mSurface);
            UrlSource source = new UrlSource();

            source.setUri(videoPath);
            source.setTitle("123");
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(videoPath);
                // Grabs the sync frame closest to 1 microsecond, which is roughly the first frame,
                // and saves it as the source's cover image.
                source.setCoverPath(FileUtil.saveBitmap(media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), true));
            } finally {
                try {
                    // The retriever is released even if reading the frame throws, and any error
                    // from release itself is ignored.
                    media.release();
                } catch (Exception ignored) {
                }
            }
            aliyunVodPlayer.setDataSource(source);
            aliyunVodPlayer.prepare();
            aliyunVodPlayer.setLoop(true);
            // Playback starts only after preparation completes and repeats because looping is on.
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    aliyunVodPlayer.start();
                }
            });

            aliyunVodPlayer.setOnVideoSizeChangedListener(this);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // Returning false leaves the SurfaceTexture to the app; onDestroy releases it explicitly.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers leave the current selections untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQEST_JOIN_TOPICS://已经选中标签
                if (data != null) {
                    ArrayList<TagsInfo> passJoinTopicsInfos = (ArrayList<TagsInfo>) data.getSerializableExtra("checked_infos");
                    // A missing or empty list only disables the tag icon; the previously chosen
                    // tags are kept.
                    if (passJoinTopicsInfos != null && !passJoinTopicsInfos.isEmpty()) {
                        joinTopicsInfos.clear();
                        joinTopicsInfos.addAll(passJoinTopicsInfos);
                        resetSelectedTopics();
                        join_topics_text.setVisibility(View.GONE);
                        join_topics.setEnabled(true);
                    } else {
                        join_topics.setEnabled(false);
                    }
                }
                break;
            case REQUEST_REQUEST_CHECKADDR://选中了位置
                if (data != null) {
                    // The location picker returns its choice under "checked_location", a different
                    // key from PARAM_PUBLISH_LOCATIOIN used in this screen's own results.
                    publishLocationInfo = (LocationInfo) data.getSerializableExtra("checked_location");
                    String city = publishLocationInfo.getCity();
                    String poiTitle = publishLocationInfo.getPoiTitle();
                    publish_location_text.setText(city + poiTitle);
                    publish_location.setEnabled(true);
                    setPublishTextStatus();
                }
                break;

        }
    }

    /**
     * 设置发布按钮的状态
     */
    private void setPublishTextStatus() {
        // Enables publishing only when both the location label and the privacy label have text;
        // otherwise the button is disabled and grey.
        if (!publish_location_text.getText().toString().isEmpty() && !privacy_text.getText().toString().isEmpty()) {
            publish_text.setEnabled(true);
            publish_text.setTextColor(Color.parseColor("#000000"));
        } else {
            publish_text.setEnabled(false);
            publish_text.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 重置以选中的标签
     */

    private void resetSelectedTopics() {
        // Rebuilds every row from joinTopicsInfos, so the list and the views stay in the same
        // order.
        seleced_tags.removeAllViews();
        if (!joinTopicsInfos.isEmpty()) {
            join_topics_text.setVisibility(View.GONE);
            int tagSize = joinTopicsInfos.size();
            for (int i = 0; i < tagSize; i++) {
                RelativeLayout itemTitleTagList = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_title_tag_list, null);
                TextView title_name = (TextView) itemTitleTagList.findViewById(R.id.title_name);
                ImageView delete_icon = (ImageView) itemTitleTagList.findViewById(R.id.delete_icon);
                View bg_line = itemTitleTagList.findViewById(R.id.fg_line);
                // Only the first row hides its divider line, so lines appear only between tags.
                if (i == 0) {
                    bg_line.setVisibility(View.INVISIBLE);
                } else {
                    bg_line.setVisibility(View.VISIBLE);
                }

                title_name.setText(joinTopicsInfos.get(i).getTagName());
                itemTitleTagList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                // The index is captured per row. Deleting triggers a full rebuild, so the
                // remaining rows get new indexes; with tags A, B, C, deleting B leaves A at 0 and
                // C at 1.
                final int position = i;
                delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        joinTopicsInfos.remove(position);//删除指定标签
                        resetSelectedTopics();
                    }
                });
                seleced_tags.addView(itemTitleTagList);
            }
            join_topics.setEnabled(true);
        } else {//没有标签显示标签提示
            join_topics.setEnabled(false);
            join_topics_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player exists only after the surface became available, so both lifecycle hooks check
        // for null.
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down goes from the player to its Surface wrapper to the TextureView's
        // SurfaceTexture, matching the order in which they were bound, before the base class runs.
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        SurfaceTexture texture = textureview != null ? textureview.getSurfaceTexture() : null;
        if (texture != null) {
            texture.release();
        }
        super.onDestroy();
    }
}

/*
 * Displays one topic entry's resources inside a list item: a video surface for the record content
 * type, or a swipeable photo pager with dot indicators for any other type. setDataRes is the entry
 * point. It stores the position, type, list and control flag, inflates the matching layout, wires
 * it up, and swaps it in as the only child, as tall as the window is wide. A tap on a photo
 * reports the list position given through setParentListItem to the page-click callback. When a
 * video view is detached from its window, the inflated layout is removed from its parent.
 */
package com.dordavio.camera.ui.topic.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.source.VidSts;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.adapter.TopicPhotoPageAdapter;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.model.TopicPhotoInfo;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * 用于展示话题中用户上传的资源
 */
public class TopicResShowLayout extends RelativeLayout {

    private static final String TAG = "TopicResShowLayout";

    /**
     * Kept from the constructor and used for every inflation and for creating the indicator dots.
     */
    private Context mContext;

    /**
     * Holds the layout inflated by the latest setDataRes call; every findViewById in the init
     * helpers goes through it.
     */
    private View showLayout;

    private ViewPager viewPager;
    private TopicPhotoPageAdapter pageAdapter;
    private LinearLayout page_point_layout;

    /**
     * 支持视频播放的控件
     */
    private TextureView mTextureView;

    /**
     * 视频封面图
     */
    private ImageView video_cover;
    /**
     * 视频播放的进度条布局
     */
    private RelativeLayout progress_contor_layout;

    /**
     * 视频播放的开始暂停按钮
     */
    private ImageView play_icon;

    /**
     * 播放进度
     */
    private SeekBar play_seekBar;

    /**
     * 播放进度时间显示
     */
    private TextView play_progress_text;

    /**
     * 音量控制
     */
    private ImageView volume_control;

    /**
     * 需要显示的资源类型
     */
    private int contentType;
    /**
     * 资源的内容
     */
    private ArrayList<TopicPhotoInfo> topicPhotoInfos;
    /**
     * item position
     */
    private int mCurrentPosition;

    /**
     * 所在列表中的位置，点击图片时回传
     */
    private int parentListItem;

    /**
     * When false, the video control views are never looked up, so their fields stay null.
     */
    private boolean isShowContorlView;

    /**
     * No constructor builds content; that waits for setDataRes. Only the three-argument
     * constructor calls init, which is empty.
     */
    public TopicResShowLayout(Context context) {
        super(context);
        mContext = context;
    }

    public TopicResShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TopicResShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public TopicResShowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    private void init(){
    }

    /**
     * Shorthand that shows no video control bar.
     */
    public void setDataRes(int position,int type,ArrayList<TopicPhotoInfo> photoInfos){
            setDataRes(position,type,photoInfos,false);
    }


    /**
     * Every call inflates a new layout and replaces whatever this view showed before.
     * TopicInfo.CONTENT_TYPE_RECORD is video; every other value goes to the photo pager. The list
     * is kept by reference.
     */
    public void setDataRes(int position,int type,ArrayList<TopicPhotoInfo> photoInfos,boolean isContorlRes){
        // These fields are set before inflating because initViewPage, initPlayerControlView and
        // playVideo read them.
        mCurrentPosition = position;
        contentType = type;
        topicPhotoInfos = photoInfos;
        isShowContorlView = isContorlRes;
        // CONTENT_TYPE_RECORD 为视频，其余都按图片显示
        if(contentType == TopicInfo.CONTENT_TYPE_RECORD){
            showLayout = LayoutInflater.from(mContext).inflate(R.layout.topicres_show_layout_surface,null);
            initSurfaceView();
        } else {
            showLayout = LayoutInflater.from(mContext).inflate(R.layout.topicres_show_layout_viewpage,null);
            initViewPage();
        }

        // Replaces any previous child, so repeated calls on the same view do not stack layouts.
        addShowLayout(showLayout);
    }
    /**
     * Builds one dot per photo in the same order as the URL list, so dot i matches page i. With
     * three photos there are three dots, the first drawn selected, and the indicator is visible;
     * with one photo the indicator is hidden.
     */
    private void initViewPage() {
        viewPager = showLayout.findViewById(R.id.viewpager);
        page_point_layout = showLayout.findViewById(R.id.page_point_layout);
        page_point_layout.removeAllViews();

        final ArrayList<ImageView> pointViews = new ArrayList<>();
        ImageView pointImage;

        final ArrayList<String> pageUrls = new ArrayList<>();
        for (int i = 0; i < topicPhotoInfos.size(); i++) {
            pointImage = new ImageView(mContext);
            // Padding is in pixels, giving 5 px on each side of every dot.
            pointImage.setPadding(5,0,5,0);
            pointImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            pointImage.setImageResource(R.mipmap.page_nomal_point_icon);
            pointViews.add(pointImage);
            page_point_layout.addView(pointImage);
            // 添加URL 到 pageUrls
            pageUrls.add(topicPhotoInfos.get(i).getPhotourl());
        }
        // The adapter's page index is ignored; the callback reports parentListItem instead. It
        // reads itemClickCallback at tap time, so a callback set after setDataRes still takes
        // effect.
        pageAdapter = new TopicPhotoPageAdapter(mContext, pageUrls, new TopicPhotoPageAdapter.IPageClickCallback() {
            @Override
            public void onPageClickListener(int pageposition) {
                if (itemClickCallback != null) {
                    itemClickCallback.onPhotosPageClicked(parentListItem);
                }
            }
        },TopicPhotoPageAdapter.RES_LIST);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // The first dot is marked by hand because the page-change listener is only added below,
        // after setCurrentItem(0). An empty list makes this get(0) throw
        // IndexOutOfBoundsException, so the list must hold at least one photo.
        pointViews.get(0).setImageResource(R.mipmap.page_select_point_icon);
        if (pageUrls.size() <= 1) {
            page_point_layout.setVisibility(View.GONE);
        } else {
            page_point_layout.setVisibility(View.VISIBLE);
        }
        // Each pager gets a listener over its own dot list, so dots from an earlier layout are
        // never touched.
        viewPager.addOnPageChangeListener(new PageChangeListener(pointViews));
    }

    /**
     * The order is: look up the surface views, then the controls, then build the video source from
     * the first item.
     */
    private void initSurfaceView(){
        initSurface();
        initPlayerControlView();
        playVideo();
    }

    private void initSurface(){
        mTextureView = showLayout.findViewById(R.id.video_textureview);
        video_cover = showLayout.findViewById(R.id.video_cover);
        // Only the destroyed callback acts, releasing the texture and returning true; the other
        // three callbacks are empty.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void initPlayerControlView(){
       // 不显示播放控制栏时不做初始化
        if(!isShowContorlView) return;
        volume_control = showLayout.findViewById(R.id.volume_control);
        progress_contor_layout = showLayout.findViewById(R.id.progress_contor_layout);
        play_seekBar = showLayout.findViewById(R.id.play_seekBar);
        play_icon = showLayout.findViewById(R.id.play_icon);
        play_progress_text = showLayout.findViewById(R.id.play_progress_text);

        volume_control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        play_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        // With controls enabled, setDataRes must therefore run on a Looper thread such as the main
        // thread.
        new Handler().postDelayed(getPlayProgressRunnable,500);

        play_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }
    /**
     * 构造阿里云播放的 STS 数据源
     */
    private void playVideo(){
        // A null or empty list returns before anything is read; otherwise only the first item is
        // used.
        if(topicPhotoInfos == null || topicPhotoInfos.isEmpty()){
            return;
        }
        // For the record type, the first item's photo URL field carries the video id.
        String videoId = topicPhotoInfos.get(0).getPhotourl();
        // The three STS values are read from shared preferences under fixed keys and set on the
        // VidSts source.
        String accessKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
        String accessKeySecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
        String secrityToken = SharedPreferenceUtil.getStringFromSp("securitytoken");
        VidSts vidSts = new VidSts();
        vidSts.setVid(videoId);// 视频的url
        vidSts.setAccessKeyId(accessKeyId);
        vidSts.setAccessKeySecret(accessKeySecret);
        vidSts.setSecurityToken(secrityToken);
    }

    private boolean isDataViewHasAdded(int dataType,ArrayList<TopicPhotoInfo> photoInfos){
        if(this.contentType != dataType){
            return false;
        }
        if(this.topicPhotoInfos == null || this.topicPhotoInfos.isEmpty() || photoInfos == null || photoInfos.isEmpty()){
            return false;
        }
        if(this.topicPhotoInfos.size() != photoInfos.size()){
            return false;
        }
        for (int i = 0; i < this.topicPhotoInfos.size(); i++) {
            if(!this.topicPhotoInfos.get(i).getPhotourl().equals(photoInfos.get(i).getPhotourl())){
                return false;
            }
        }
        return true;
    }

    private void addShowLayout(View view){
        this.removeAllViews();
        // The child's height is the window width from DensityUtil, cast to int; for example, a
        // width of 1080.0 gives a child 1080 px tall.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,(int) DensityUtil.getWindowWidth());
        this.addView(view,layoutParams);
    }

    /**
     * Keeps the dot indicator in step with the pager: on each selection every dot is reset, then
     * the dot at the selected index is marked.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private ArrayList<ImageView> imageViews;

        public PageChangeListener(ArrayList<ImageView> imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (ImageView imageView : imageViews) {
                imageView.setImageResource(R.mipmap.page_nomal_point_icon);
            }
            // A position past the last dot leaves every dot unselected instead of throwing.
            if (position >= imageViews.size()) {
                return;
            }
            ImageView selectPointView = imageViews.get(position);
            selectPointView.setImageResource(R.mipmap.page_select_point_icon);
        }
    }

    /**
     * Returns the pager page only for CONTENT_TYPE_IMAGE. Video and any other type return -1, as
     * does CONTENT_TYPE_IMAGE before the pager exists.
     */
    public int getCurrentItem(){
       if(contentType == TopicInfo.CONTENT_TYPE_IMAGE){
           if(viewPager != null){
               return viewPager.getCurrentItem();
           }
           return -1;
       }
       return -1;
    }

    public void setItemClickCallback(IPhotosPageItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }
    /**
     * Optional; while it is null, photo taps are ignored.
     */
    private IPhotosPageItemClickCallback itemClickCallback;
    public interface IPhotosPageItemClickCallback {
        void onPhotosPageClicked(int position);
    }

    /**
     * This value is what onPhotosPageClicked receives; the pager's own page index is never
     * reported.
     */
    public void setParentListItem(int parentListItem) {
        this.parentListItem = parentListItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only video content reacts to being detached; photo layouts stay in place.
        if(contentType == TopicInfo.CONTENT_TYPE_RECORD){
            mLastStopPosition = mCurrentPosition;
            stopPlay();
        }
    }

    private int mLastStopPosition = -1;

    /**
     * Detaches showLayout from its parent, which is this view after addShowLayout. It needs a
     * prior setDataRes, since showLayout is null until then; a later setDataRes inflates and adds
     * a new layout.
     */
    private void stopPlay(){
        ViewParent parent = showLayout.getParent();
        if(parent != null){
            if(parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(showLayout);
            }
        }
    }

    private Runnable getPlayProgressRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
}

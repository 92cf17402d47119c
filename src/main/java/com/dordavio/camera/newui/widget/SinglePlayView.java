/*
 * A rounded black card plays one video through an AliPlayer drawn on a TextureView, with a cover
 * image on top until the first frame renders. setData builds a VidSts source from STS credentials
 * kept in shared preferences and prepares the player, while setLocalData prepares a URL source
 * instead. The texture listener gives the player its Surface once one exists. When playback fails
 * because the signature expired, new credentials are fetched and saved, and the same vid is
 * prepared again. Detaching releases the surface and player, and the next attach rebuilds both
 * through init.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.dordavio.camera.R;
import com.dordavio.camera.model.VideoBaseModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import imageloader.ImageLoader;

public class SinglePlayView extends CardView {
  /**
   * These three credentials are read once, at construction, and are refreshed only by the
   * expired-signature handler in init, so setData uses whatever values they held last.
   */
  private String              mKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
  private String              mSecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
  private String              mToken = SharedPreferenceUtil.getStringFromSp("securitytoken");


  private TextureView           mTextureView;
  private SurfaceTexture        mSurfaceTexture;
  private Surface               mSurface;
  private AppCompatImageView    mCoverView;
  private VideoBaseModel    mVideoInfo;
  /**
   * Kept so the expired-credential retry can rebuild the source for the same video without the
   * model.
   */
  private String                mVid;
  private AliPlayer             mAliPlayer;
  public SinglePlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public SinglePlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SinglePlayView(@NonNull Context context) {
    this(context, null);
  }

  /**
   * Runs from the constructors and again from onAttachedToWindow after release() has cleared the
   * player, so it must build every child view and listener from scratch.
   */
  private void init() {
    this.setCardElevation(0);
    this.setRadius(DisplayUtil.dip2px(10));
    this.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

    mTextureView = new TextureView(getContext());
    FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(mTextureView, params);

    // Added after the texture view, so the card, which is a FrameLayout, draws it above the video
    // until rendering starts.
    mCoverView = new AppCompatImageView(getContext());
    mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    FrameLayout.LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(mCoverView, coverParams);

    // 初始化播放器
    mAliPlayer = AliPlayerFactory.createAliPlayer(getContext());
    //设置是否循环播放
    mAliPlayer.setLoop(true);
    //打开硬件解码
    mAliPlayer.enableHardwareDecoder(true);
    //设置准备后自动播放
    mAliPlayer.setAutoPlay(true);
    //设置缩放模式
    mAliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);

    PlayerConfig config = mAliPlayer.getConfig();
    config.mClearFrameWhenStop = true;
    mAliPlayer.setConfig(config);

    mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
      @Override
      public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // The Surface exists only from this point, and play() does nothing before it because it
        // checks mSurface for null.
        mSurfaceTexture = surface;
        mSurface = new Surface(mSurfaceTexture);
        //设置surface
        mAliPlayer.setSurface(mSurface);
        mAliPlayer.redraw();
      }

      @Override
      public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        mAliPlayer.redraw();
      }

      @Override
      public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning false tells the view not to release the SurfaceTexture itself, and release()
        // does that instead.
        return false;
      }

      @Override
      public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

      }
    });

    // Hides the cover and reports the video's guid as played. Clearing mVideoInfo afterwards means
    // the next rendering start, without a new setData, sends no report.
    mAliPlayer.setOnRenderingStartListener(() -> {
      mCoverView.setVisibility(GONE);
      if (mVideoInfo != null) {
        RxHttp.call(getContext(), TopicReq.Api().played(mVideoInfo.guid), null, null);
      }
      mVideoInfo = null;
    });

    mAliPlayer.setOnInfoListener(infoBean -> {
      switch (infoBean.getCode()) {
        default:
          break;
      }
    });

    mAliPlayer.setOnStateChangedListener(newState -> Logger.test(newState));

    mAliPlayer.setOnPreparedListener(() -> mAliPlayer.start());

    mAliPlayer.setOnErrorListener(errorInfo -> {
      //播放出错
      if (errorInfo.getCode() == ErrorCode.ERROR_SERVER_MPS_SIGNATURE_CHECK_EXPIREDTIME_FAILED) {
        //STS 凭证过期，需要重新获取
        RxHttp.call(getContext(), SsoReq.Api().getAliyunOss(), model -> {
          // The new credentials are saved first and then read back into the fields, so later
          // setData calls also use them. The source is then rebuilt from mVid and prepared again.
          SharedPreferenceUtil.saveToSp("accesskeyid", model.content.accessKeyId);
          SharedPreferenceUtil.saveToSp("accesskeysecret", model.content.accessKeySecret);
          SharedPreferenceUtil.saveToSp("securitytoken", model.content.securityToken);
          SharedPreferenceUtil.saveToSp("erxpiration", model.content.expiration);
          mKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
          mSecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
          mToken = SharedPreferenceUtil.getStringFromSp("securitytoken");

          VidSts vidSts = new VidSts();
          vidSts.setAccessKeyId(mKeyId);
          vidSts.setAccessKeySecret(mSecret);
          vidSts.setSecurityToken(mToken);
          vidSts.setVid(mVid);
          mAliPlayer.setDataSource(vidSts);
          mAliPlayer.prepare();
        }, null);
      }
      // Runs for every error, including the one that starts a credential refresh.
      Logger.e(this.getClass().getName(), errorInfo.getMsg());
    });
  }

  /**
   * videoInfo must not be null, since its fields are read at once. The cover is shown again and
   * stays until the rendering-start listener hides it.
   */
  public void setData(VideoBaseModel videoInfo) {
    this.mVideoInfo = videoInfo;
    this.mVid = videoInfo.videourl;
    mCoverView.setVisibility(VISIBLE);
    ImageLoader.loadImage(videoInfo.cover, mCoverView);
    //点播id
    VidSts vidSts = new VidSts();
    vidSts.setAccessKeyId(mKeyId);
    vidSts.setAccessKeySecret(mSecret);
    vidSts.setSecurityToken(mToken);
    vidSts.setVid(videoInfo.videourl);
    //设置播放源
    mAliPlayer.setDataSource(vidSts);
    mAliPlayer.prepare();
  }

  /**
   * Unlike setData, this leaves mVideoInfo and the cover as they are.
   */
  public void setLocalData(String file) {
    //本地播放
    UrlSource urlSource = new UrlSource();
    urlSource.setUri(file);
    mAliPlayer.setDataSource(urlSource);
    mAliPlayer.prepare();
  }

  public void play() {
    if (mSurface != null) {
      mAliPlayer.start();
    }
  }

  /**
   * pause() and stop() must not be called between release() and the next attach, because the
   * player field is null during that time.
   */
  public void pause() {
    mAliPlayer.pause();
  }

  public void stop() {
    mAliPlayer.stop();
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A detach released the player, so the views and the player are built again.
    if (mAliPlayer == null) {
      removeAllViews();
      init();
    }
    // Gives an existing player its retained surface back and redraws the frame. This step is
    // skipped right after a rebuild, because release() cleared mSurface.
    if (mAliPlayer != null && mSurface != null) {
      mAliPlayer.setSurface(mSurface);
      mAliPlayer.redraw();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    release();
  }

  /**
   * Frees the texture and surface, detaches the surface from the player before releasing it, then
   * nulls all three fields. The null player is what makes onAttachedToWindow rebuild.
   */
  public void release() {
    if (mSurfaceTexture != null) {
      mSurfaceTexture.release();
    }
    if (mSurface != null) {
      mSurface.release();
    }

    if (mAliPlayer != null) {
      mAliPlayer.setSurface(null);
      mAliPlayer.release(); //销毁播放器
    }
    mSurfaceTexture = null;
    mSurface = null;
    mAliPlayer = null;
  }

}

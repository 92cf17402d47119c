/*
 * Shows a progress popup for publishing a recorded video and drives the publish itself. upload()
 * sends the file at the event's path through UploadUtil, and each progress report goes through
 * setProgress then setStatus. When the upload succeeds, it builds a parameter map from the event
 * and a location, then posts it with RxHttp. switchStatus sets which child views are visible for
 * each of the four states. The optional callback is told about cancel, retry and server success,
 * and the popup closes itself two seconds after SUCCESS.
 */
package com.dordavio.camera.newui.popup;

import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.widget.PopupWindowCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.model.TopicInfoModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.PublishEvent;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.TextUtils;
import com.dordavio.camera.utils.ToastUtil;
import com.dordavio.camera.utils.UploadUtil;

import imageloader.ImageLoader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PublishProgressPopupWindow extends PopupWindow implements RxView.OnClickAction<View>, PopupWindow.OnDismissListener {

    /**
     * State codes for setStatus and switchStatus; switchStatus does nothing for any other int.
     */
    public static final int START = 0x110;
    public static final int PROCESSING = 0x120;
    public static final int SUCCESS = 0x119;
    public static final int FAIL = 0x122;

    /**
     * Source-only marker so lint flags ints passed to setStatus or switchStatus that are not one
     * of the four codes.
     */
    @IntDef({START,PROCESSING,SUCCESS,FAIL})
    @Retention(RetentionPolicy.SOURCE)
    @Documented
    public @interface Status{

    }

    private TextView cancel_text;
    private TextView republish_text;
    private TextView publish_status;
    private ProgressBar upload_precess;
    private RoundedImageView user_photo;
    private TextView privacy_tips;
    private ImageView shared_image;
    private RelativeLayout shared_area;
    private TextView publish_fail_tips;
    private LinearLayout fail_operation_layout;
    private LinearLayout sendTopicHeader;
    private View success_zjview;
    private View rootView;
    /**
     * Last state given to setStatus; calling switchStatus directly does not update it.
     */
    private @PublishProgressPopupWindow.Status
    int mStatus;
    /**
     * Latest upload percentage; it reaches the bar only when PROCESSING is switched in.
     */
    private int mProgress = 0;

    private PublishEvent mEvent;
    private BaseActivity mActivity;

    private IPublishClickCallback publishClickCallback;

    /**
     * Private, so instances come from getInstance. The window starts unfocusable and ignores
     * outside touches, so it stays open while publishing until SUCCESS or cancel enables both.
     */
    private PublishProgressPopupWindow(PublishEvent event, BaseActivity activity) {
        this.mEvent = event;
        mActivity = activity;
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.publish_progress_dialog, null, false);
        setContentView(rootView);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(false);
        // Lets the popup cover the anchor instead of sitting below it, so show()'s 85dp offset is
        // measured from the anchor's top.
        PopupWindowCompat.setOverlapAnchor(this, true);
        setOnDismissListener(this);
        initView();
    }

    public static PublishProgressPopupWindow getInstance(PublishEvent event, BaseActivity activity) {
        return new PublishProgressPopupWindow(event, activity);
    }

    /**
     * Affects only the next upload(); the image loaded in initView is not refreshed.
     */
    public void setEvent(PublishEvent event) {
        mEvent = event;
    }

    private void initView() {
        upload_precess = rootView.findViewById(R.id.upload_precess);
        success_zjview = rootView.findViewById(R.id.success_zjview);
        user_photo = rootView.findViewById(R.id.user_photo);
        publish_fail_tips = rootView.findViewById(R.id.publish_fail_tips);
        fail_operation_layout = rootView.findViewById(R.id.fail_operation_layout);
        privacy_tips = rootView.findViewById(R.id.privacy_tips);
        publish_status = rootView.findViewById(R.id.publish_status);
        republish_text = rootView.findViewById(R.id.republish_text);
        cancel_text = rootView.findViewById(R.id.cancel_text);
        sendTopicHeader = rootView.findViewById(R.id.parent_layout);
        // mEvent must be non-null here because its video path is loaded into the round image.
        ImageLoader.loadImage(mEvent.path,user_photo);
        // Only the retry and cancel texts handle clicks.
        RxView.setOnClickListeners(this,republish_text,cancel_text);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text:
                if (publishClickCallback!=null){
                    publishClickCallback.onCancel();
                }
                setOutsideTouchable(true);
                setFocusable(true);
                dismiss();
                break;
            case R.id.republish_text:
                // Restarts the whole upload from START with the same event; the callback runs
                // before any result, since upload only starts the async work.
                upload();
                if (publishClickCallback!=null){
                    publishClickCallback.onRepublish();
                }
                break;
        }
    }

    public void show(View anchor){
        PopupWindowCompat.showAsDropDown(this, anchor, 0, DisplayUtil.dip2px(85), 0);
    }

    public void setStatus(@Status int status){
        mStatus = status;
        switchStatus(mStatus);
    }

    /**
     * Stores the value only; the bar moves when PROCESSING is next applied.
     */
    public void setProgress(int progress){
        mProgress = progress;
    }

    public void setPublishClickCallback(IPublishClickCallback publishClickCallback) {
        this.publishClickCallback = publishClickCallback;
    }

    /**
     * Each branch sets the status text, success view, fail tips and retry row, so states can
     * follow one another in any order.
     */
    public void switchStatus(@Status int status){
        switch (status){
            case START:
                upload_precess.setProgress(0);
                publish_status.setVisibility(View.VISIBLE);
                publish_status.setText("正在发布...");
                success_zjview.setVisibility(View.GONE);
                fail_operation_layout.setVisibility(View.GONE);
                publish_fail_tips.setVisibility(View.GONE);
                break;
            case PROCESSING:
                // Reads mProgress, which is why onProgress calls setProgress before setStatus.
                upload_precess.setProgress(mProgress);
                publish_status.setVisibility(View.VISIBLE);
                publish_status.setText("正在发布...");
                success_zjview.setVisibility(View.GONE);
                fail_operation_layout.setVisibility(View.GONE);
                publish_fail_tips.setVisibility(View.GONE);
                break;
            case SUCCESS:
                fail_operation_layout.setVisibility(View.GONE);
                publish_fail_tips.setVisibility(View.GONE);
                publish_status.setVisibility(View.VISIBLE);
                publish_status.setText("发布成功");
                success_zjview.setVisibility(View.VISIBLE);

                setOutsideTouchable(true);
                setFocusable(true);

                // Closes the popup 2 seconds later on the main thread; the subscription is not
                // kept, so nothing cancels it if the popup closes first.
                Single.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(aLong -> {
                            dismiss();
                        })
                        .doOnError(throwable -> {
                            dismiss();
                        }).subscribe();

                break;
            case FAIL:
                // Hides the status text and shows retry and cancel; the bar keeps its last value.
                fail_operation_layout.setVisibility(View.VISIBLE);
                publish_fail_tips.setVisibility(View.VISIBLE);
                success_zjview.setVisibility(View.GONE);
                publish_status.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Resets the view to START first, then returns while the upload runs; results arrive through
     * the callbacks below.
     */
    public void upload(){
        switchStatus(START);
        UploadUtil.uploadVideo(mActivity, mEvent.path, new UploadUtil.IUploadVideoCallback() {
            @Override
            public void onSuccess(String originUrl, String compressUrl) {

                // The event's location wins; otherwise one is built from location strings stored
                // in shared preferences. Latitude and longitude are parsed only when non-blank,
                // and parseDouble throws on non-numeric text.
                LocationInfo locationInfo = mEvent.locationInfo;
                if (locationInfo == null) {
                    locationInfo = new LocationInfo();
                    locationInfo.setProvince(SharedPreferenceUtil.getStringFromSp("province"));
                    locationInfo.setCity(SharedPreferenceUtil.getStringFromSp("city"));
                    locationInfo.setCityCode(SharedPreferenceUtil.getStringFromSp("citycode"));
                    locationInfo.setDistrict(SharedPreferenceUtil.getStringFromSp("district"));
                    locationInfo.setStreet(SharedPreferenceUtil.getStringFromSp("poiName"));
                    if (StringUtils.isNotBlank(SharedPreferenceUtil.getStringFromSp("lat"))) {
                        locationInfo.setLat(Double.parseDouble(SharedPreferenceUtil.getStringFromSp("lat")));
                    }
                    if (StringUtils.isNotBlank(SharedPreferenceUtil.getStringFromSp("lng"))) {
                        locationInfo.setLng(Double.parseDouble(SharedPreferenceUtil.getStringFromSp("lng")));
                    }
                }
                // Tag names in event order; when there are none an empty list is still sent.
                List<String> tag = new ArrayList<>();
                if (mEvent.tagInfos != null && !mEvent.tagInfos.isEmpty()) {
                    for (TagsInfo tagM : mEvent.tagInfos) {
                        tag.add(tagM.getTagName());
                    }
                }
                Map<String, Object> map = new HashMap<>(15);
                // The subject is the event's tag passed through nullStrToStr with a fixed default
                // text.
                map.put("subject", TextUtils.nullStrToStr(mEvent.tag, "视频日志"));
                // The compressed upload URL becomes the cover, and the original URL becomes the
                // video.
                map.put("cover", compressUrl);
                map.put("videourl", originUrl);
                map.put("tag", tag);
                map.put("province", locationInfo.getProvince());
                map.put("city", locationInfo.getCity());
                map.put("citycode", locationInfo.getCityCode());
                map.put("district", locationInfo.getDistrict());
                map.put("zipcode", "");
                map.put("street", locationInfo.getStreet());
                map.put("longitude", locationInfo.getLng());
                map.put("latitude", locationInfo.getLat());
                map.put("publishtype", mEvent.publishType);
                map.put("bgmid", mEvent.bgmId);
                // On server success, shows a toast, stores 100, switches to SUCCESS (which closes
                // the popup later), and passes both URLs and the returned model to the callback.
                // On error, it shows FAIL and the callback is not told.
                RxHttp.call(mActivity, TopicReq.Api().postVideo(map), data -> {
                    ToastUtil.showShortToast("VLOG发布成功");
                    setProgress(100);
                    switchStatus(SUCCESS);
                    if (publishClickCallback!=null){
                        publishClickCallback.onSuccess(originUrl,compressUrl,data);
                    }
                }, (error, errorCode) -> {
                    ToastUtil.showShortToast("VLOG发布失败");
                    setStatus(FAIL);
                });
            }

            @Override
            public void onFail(String originUrl, String compressUrl) {
                ToastUtil.showShortToast("VLOG上传失败");
                setStatus(FAIL);
            }

            @Override
            public void onProgress(int progress) {
                setProgress(progress);
                setStatus(PROCESSING);
            }
        });
    }

    /**
     * Registered in the constructor; nothing runs on close.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * Owner's hooks; set it before the user can tap retry or cancel, or those events are not
     * delivered.
     */
    public interface IPublishClickCallback{
        void onRepublish();
        void onCancel();
        void onFail();
        void onSuccess(String originUrl, String compressUrl, TopicInfoModel infoModel);
    }
}

/*
 * Shows the upload and publish progress for one PublishEvent's video and runs that work itself.
 * upload() sends the file at the event's path through UploadUtil and redraws in PROCESSING on each
 * progress report. When the upload finishes, it posts the resulting URLs with the event's subject,
 * tags, location, publish type and music id through TopicReq, and the reply switches the view to
 * SUCCESS or FAIL. In FAIL the republish control runs upload() again, while the cancel control
 * only reports to the caller's IPublishClickCallback. Every status change touches the views found
 * in initView, so getInstance, show and view creation must come before upload() or setStatus.
 */
package com.dordavio.camera.newui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.model.TopicInfoModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.PublishEvent;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;
import com.dordavio.camera.utils.ToastUtil;
import com.dordavio.camera.utils.UploadUtil;

import imageloader.ImageLoader;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishProgressDialog extends AppCompatDialogFragment implements RxView.OnClickAction<View> {

    /**
     * Status codes passed to setStatus and switchStatus; any other value matches no branch in
     * switchStatus and leaves the views as they are.
     */
    public static final int START = 272;
    public static final int PROCESSING = 288;
    public static final int FAIL = 290;
    public static final int SUCCESS = 281;

    /**
     * Source-only marker for ints meant to hold one of the four status constants; it is dropped at
     * compile time and adds no check of its own.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * View references filled once by initView; they stay null until onCreateView has run.
     */
    private View rootView;
    private RelativeLayout shared_area;
    private RoundedImageView user_photo;
    private TextView privacy_tips;
    private ProgressBar upload_precess;
    private ImageView shared_image;
    private TextView publish_fail_tips;
    private TextView republish_text;
    private TextView cancel_text;
    private LinearLayout sendTopicHeader;
    private LinearLayout fail_operation_layout;
    private TextView publish_status;
    private View success_zjview;

    @Status
    private int mStatus;

    /**
     * Last percentage reported by the uploader; setProgress only stores it and the bar shows it at
     * the next PROCESSING switch, so onProgress(40) stores 40 and then redraws with the bar at 40.
     */
    private int mProgress = 0;


    /**
     * Tag under which show(FragmentManager) adds the dialog.
     */
    private static final String TAG = "PUBLISH_PROGRESS_DIALOG";

    /**
     * Video path, tags, location and publish options for this dialog, set by getInstance and read
     * by initView and upload.
     */
    private PublishEvent mEvent;

    /**
     * Create instances with getInstance; the fragment manager uses this constructor when it
     * rebuilds the dialog.
     */
    public PublishProgressDialog() {
    }

    /**
     * Sets the event on a fresh instance; the caller still has to show it and then call upload().
     */
    public static PublishProgressDialog getInstance(PublishEvent event) {
        PublishProgressDialog instance = new PublishProgressDialog();
        instance.mEvent = event;
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A copy the fragment manager rebuilds after a recreate has no event to publish and no
        // caller to report to, so it closes.
        if (mEvent == null) {
            dismiss();
            return null;
        }
        // The base fragment returns a view only when it was built with a content layout; with the
        // no-argument constructor it returns null, so the layout is inflated and wired here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.publish_progress_dialog, container, false);
            initView();
            // Back presses and outside touches do not close the dialog; it leaves through
            // dismiss() called from code.
            setCancelable(false);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Republish restarts the whole upload, resetting the view to START, before telling the
        // callback; cancel only tells the callback and leaves closing the dialog to it.
        switch (view.getId()) {
            case R.id.republish_text:
                upload();
                if (publishClickCallback != null) {
                    publishClickCallback.onRepublish();
                }
                break;
            case R.id.cancel_text:
                if (publishClickCallback != null) {
                    publishClickCallback.onCancel();
                }
                break;
        }
    }

    /**
     * Optional listener; each call site checks it for null, so the dialog works without one.
     */
    private IPublishClickCallback publishClickCallback;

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

        // The event's path is also handed to the image loader to fill the round photo view.
        imageloader.ImageLoader.loadImage(mEvent.path, user_photo);

        // Both fail controls route their clicks to onClick.
        RxView.setOnClickListeners(this, republish_text, cancel_text);
    }

    /**
     * Records the status and redraws right away, so the views must already exist.
     */
    public void setStatus(@Status int status) {
        this.mStatus = status;
        switchStatus(mStatus);
    }

    /**
     * Only stores the value; no view changes until switchStatus runs with PROCESSING.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public void setPublishClickCallback(IPublishClickCallback clickCallback) {
        this.publishClickCallback = clickCallback;
    }

    /**
     * 272 准备发布
     * 288 正在发布
     * 281 发布成功
     * 290 发布失败
     *
     * @param status
     */
    public void switchStatus(@Status int status) {
        // PROCESSING and START show the same publishing text and hide the success and fail views;
        // they differ only in that START puts the bar at 0 while PROCESSING puts it at mProgress.
        if (PROCESSING == status) {
            upload_precess.setProgress(mProgress);
            publish_status.setVisibility(View.VISIBLE);
            publish_status.setText("正在发布...");
            success_zjview.setVisibility(View.GONE);
            fail_operation_layout.setVisibility(View.GONE);
            publish_fail_tips.setVisibility(View.GONE);
        } else if (SUCCESS == status) {
            // Shows the success text and success view and hides the fail tip and controls.
            fail_operation_layout.setVisibility(View.GONE);
            publish_fail_tips.setVisibility(View.GONE);
            publish_status.setVisibility(View.VISIBLE);
            publish_status.setText("发布成功");
            success_zjview.setVisibility(View.VISIBLE);
        } else if (FAIL == status) {
            // FAIL hides the status text and success view and brings up the fail tip with the
            // republish and cancel controls.
            fail_operation_layout.setVisibility(View.VISIBLE);
            publish_fail_tips.setVisibility(View.VISIBLE);
            success_zjview.setVisibility(View.GONE);
            publish_status.setVisibility(View.GONE);
        } else if (START == status) {
            // START resets only the bar; mProgress keeps its last value until the next progress
            // report.
            upload_precess.setProgress(0);
            publish_status.setVisibility(View.VISIBLE);
            publish_status.setText("正在发布...");
            success_zjview.setVisibility(View.GONE);
            fail_operation_layout.setVisibility(View.GONE);
            publish_fail_tips.setVisibility(View.GONE);
        }
    }

    public void show(FragmentManager manager) {
        super.show(manager, TAG);
    }

    public void upload() {
        // Without a host activity there is nothing to pass to UploadUtil or RxHttp, so the call
        // does nothing and the view stays as it was.
        if (getActivity() == null) {
            return;
        }
        // Resets the view before the upload so that a republish after FAIL starts from an empty
        // bar.
        switchStatus(START);
        UploadUtil.uploadVideo(getActivity(), mEvent.path, new UploadUtil.IUploadVideoCallback() {
            @Override
            public void onSuccess(String videoUrl, String coverImageUrl) {
                LocationInfo loactionInfo = mEvent.locationInfo;
                // With no location on the event, the last location saved in shared preferences is
                // used. Latitude and longitude are stored there as strings and parsed here when set.
                if (loactionInfo == null) {
                    loactionInfo = new LocationInfo();
                    loactionInfo.setProvince(SharedPreferenceUtil.getStringFromSp("province"));
                    loactionInfo.setCity(SharedPreferenceUtil.getStringFromSp("city"));
                    loactionInfo.setCityCode(SharedPreferenceUtil.getStringFromSp("citycode"));
                    loactionInfo.setDistrict(SharedPreferenceUtil.getStringFromSp("district"));
                    loactionInfo.setStreet(SharedPreferenceUtil.getStringFromSp("poiName"));
                    if (!SharedPreferenceUtil.getStringFromSp("lat").isEmpty()) {
                        loactionInfo.setLat(Double.parseDouble(SharedPreferenceUtil.getStringFromSp("lat")));
                    }
                    if (!SharedPreferenceUtil.getStringFromSp("lng").isEmpty()) {
                        loactionInfo.setLng(Double.parseDouble(SharedPreferenceUtil.getStringFromSp("lng")));
                    }
                }


                List<String> tags = new ArrayList<>();


                // Only tag names go to the server, in the order of the event's tag list.
                for (TagsInfo item : mEvent.tagInfos) {
                    tags.add(item.getTagName());
                }
                // Request body for postVideo: the URLs come from the finished upload, the subject
                // from the event's tag through TextUtils.nullStrToStr with a fixed fallback text,
                // and the place fields from the location chosen above; zipcode is sent as an empty
                // string.
                Map<String, Object> map = new HashMap<>();
                map.put("subject", TextUtils.nullStrToStr(mEvent.tag, "视频日志"));
                map.put("cover", coverImageUrl);
                map.put("videourl", videoUrl);
                map.put("tag", tags);
                map.put("province", loactionInfo.getProvince());
                map.put("city", loactionInfo.getCity());
                map.put("citycode", loactionInfo.getCityCode());
                map.put("district", loactionInfo.getDistrict());
                map.put("zipcode", "");
                map.put("street", loactionInfo.getStreet());
                map.put("longitude", loactionInfo.getLng());
                map.put("latitude", loactionInfo.getLat());
                map.put("publishtype", mEvent.publishType);
                map.put("bgmid", mEvent.bgmId);


                RxHttp.call(getActivity(),
                        TopicReq.Api().postVideo(map), s -> {
                            ToastUtil.showShortToast("VLOG发布成功");
                            setProgress(100);
                            switchStatus(SUCCESS);
                            if (publishClickCallback != null) {
                                publishClickCallback.onSuccess(videoUrl, coverImageUrl, s);
                            }
                        }, (e, code) -> {
                            ToastUtil.showShortToast("VLOG发布失败");
                            setStatus(FAIL);
                        });

            }

            @Override
            public void onFail(String videoUrl, String coverImageUrl) {
                // An upload failure ends in the same FAIL state as a failed post.
                ToastUtil.showShortToast("VLOG上传失败");
                setStatus(FAIL);
            }

            @Override
            public void onProgress(int progress) {
                // Stores the percentage first so that the PROCESSING redraw shows it.
                setProgress(progress);
                setStatus(PROCESSING);
            }
        });
    }

    @Override
    public void dismiss() {
        // Dismisses allowing state loss, so a call after the activity saved its state does not
        // throw; with no activity attached the call is skipped.
        if (getActivity() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Reports to the screen that shows the dialog; onSuccess carries both upload URLs and the
     * model the post returned.
     */
    public interface IPublishClickCallback {
        void onRepublish();

        void onCancel();

        void onFail();

        void onSuccess(String videoUrl, String coverImageUrl, TopicInfoModel model);
    }
}

/*
 * Base activity that builds a loading dialog in onCreate, whose MdStyleProgress moves between
 * loading, success and fail animations, and also wraps a separate ProgressDialog used around
 * network calls. launchNetWork checks connectivity, creates one XUtilNetWork per activity on first
 * use, and wraps the caller's callback so that dialog is closed before the callback is forwarded;
 * dispatchNetWork and pushImage both go through it. The static evevt and baseActivity point at the
 * latest created and the latest resumed activity. onNetChange maps the saved cache_status to
 * starting or stopping image uploads. The hook-dialog methods rely on onCreate having run, since
 * loadingDialog, mdStyleProgress and textView are assigned there.
 */
package com.dordavio.camera.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.net.INetWork;
import com.dordavio.camera.net.NetEvevt;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.XUtilNetWork;
import com.dordavio.camera.net.imageload.ImageLoadingManager;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.album.UploadImageRequest;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.view.MdStyleProgress;
import com.dordavio.camera.ui.view.ProgressDialog;
import com.dordavio.camera.utils.NetUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class BaseActivity extends com.dordavio.camera.newui.base.activity.BaseActivity implements NetEvevt {
    //取消对话框时间
    public static final int LOADING_WAIT_TIME_SHORT = 1000;
    public static final int LOADING_WAIT_LONG_TIME = 2000;
    /**
     * Points at the most recently created activity; it is cleared when that activity is destroyed.
     */
    public static NetEvevt evevt;
    /**
     * Set in onResume to the activity that came to the foreground last; unlike evevt, nothing in
     * this class clears it.
     */
    public static BaseActivity baseActivity;
    /**
     * Built once in onCreate; mdStyleProgress and textView are views inside this dialog's inflated
     * layout.
     */
    public Dialog loadingDialog;
    public MdStyleProgress mdStyleProgress;
    public TextView textView;
    /**
     * Set by onStop when loadingDialog was showing, so that onStart can show it again and then
     * reset the flag.
     */
    private boolean showingWhenInvisiable = false;
    /**
     * Set to the current time on each showHookLoadingDialog call.
     */
    private long loadingStartTime = 0;
    /**
     * Created on the first launchNetWork call and reused for later requests from this activity.
     */
    private INetWork xUtilNetWork;
    /**
     * Separate from loadingDialog; it is created by ProgressDialog.showProgressDialog and closed
     * by ProgressDialog.cancleProgressDialog.
     */
    private Dialog progressDialog;
    /**
     * Shared click handler for back buttons: baseExit hides the soft keyboard and then finishes
     * the activity.
     */
    public View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            baseExit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragment state is removed before super.onCreate reads the bundle, so fragments
        // from the previous instance are not restored. The bundle is null on a first launch, which
        // is why the null check is needed.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // setCancelable(false) means the back key cannot close this dialog; it stays open until
        // one of the dismiss methods runs.
        loadingDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading_layout, null);
        mdStyleProgress = view.findViewById(R.id.progress);
        textView = view.findViewById(R.id.tipTextView);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(false);
        // Registers this activity as the current network event receiver; onDestroy clears it only
        // if no newer activity has replaced it.
        evevt = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (evevt == this) {
            evevt = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed while the activity is stopped and remembered through the flag
        // for onStart.
        if (loadingDialog.isShowing()) {
            showingWhenInvisiable = true;
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume makes this activity the one referenced by baseActivity and closes
        // loadingDialog if it is showing.
        baseActivity = this;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showingWhenInvisiable) {
            loadingDialog.show();
            showingWhenInvisiable = false;
        }
    }

    public void showHookLoadingDialog() {
        // Any exception here is swallowed, so the caller gets no error if showing fails. Each call
        // resets the text to the loading message and the status to Loading, which lets the same
        // dialog be reused after a success or fail state.
        try {
            loadingStartTime = System.currentTimeMillis();
            if (!isFinishing()) {
                loadingDialog.show();
            }
            if (textView != null) {
                textView.setText("加载中...");
            }
            mdStyleProgress.setStatus(MdStyleProgress.Status.Loading);
        } catch (Exception e) {
        }
    }

    public void showHookLoadingDialogSuccess(String msg) {
        // The status check keeps a repeated success call from restarting the animation; in that
        // case the text is also left unchanged.
        if (mdStyleProgress.getStatus() != MdStyleProgress.Status.LoadSuccess) {
            textView.setText(msg);
            mdStyleProgress.setStatus(MdStyleProgress.Status.LoadSuccess);
            mdStyleProgress.startAnima();
        }
    }

    public void showHookLoadingDialogFailed(String msg) {
        // A second fail call of either kind is ignored while the status is LoadFail, so the icon
        // visibility chosen by the first call stays.
        if (mdStyleProgress.getStatus() != MdStyleProgress.Status.LoadFail) {
            textView.setText(msg);
            mdStyleProgress.setVisibility(View.VISIBLE);
            mdStyleProgress.setStatus(MdStyleProgress.Status.LoadFail);
            mdStyleProgress.failAnima();
        }
    }

    public void showHookLoadingDialogFailedNoIcon(String msg) {
        if (mdStyleProgress.getStatus() != MdStyleProgress.Status.LoadFail) {
            textView.setText(msg);
            // GONE hides the progress icon and frees its space, leaving only the message.
            mdStyleProgress.setVisibility(View.GONE);
            mdStyleProgress.setStatus(MdStyleProgress.Status.LoadFail);
            mdStyleProgress.failAnima();
        }
    }

    /**
     * Closes the dialog at once, with no delay and no follow-up action.
     */
    public void dismissHookLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void dismissHookLoadingDialog(Runnable finishOperation) {
        dismissHookLoadingDialog(LOADING_WAIT_TIME_SHORT, finishOperation);
    }

    public void dismissHookLoadingDialog(int delay, final Runnable finishOperation) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, normally the main thread. finishOperation runs only if the dialog is still
        // showing when the delay ends. If the dialog was already dismissed, for example by onStop,
        // the action is skipped. The single-argument overload waits 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getContext() != null) {
                    loadingDialog.dismiss();
                    if (finishOperation != null)
                        finishOperation.run();
                }
            }
        }, delay);
    }

    /**
     * 退出函数
     */
    protected void baseExit() {
        // 隐藏软键盘
        App.getInstance().hiddenInputMethod(BaseActivity.this);
        finish();
    }

    public void showToast(String toastStr) {
        // A message for which TextUtils.isStrNull is true shows nothing, and exceptions from App's
        // toast are swallowed.
        if (TextUtils.isStrNull(toastStr)) {
            return;
        }
        try {
            App.getInstance().showToast(toastStr);
        } catch (Exception e) {
        }

    }

    public void showDebugToast(String toastStr) {
        App.getInstance().showDebugToast(toastStr);
    }

    /**
     * These Sp methods forward unchanged to SharedPreferenceUtil, so they read and write the same
     * store as every other caller of that utility.
     */
    public void saveToSp(String key, int value) {
        SharedPreferenceUtil.saveToSp(key, value);
    }


    public int getIntFromSp(String key) {
        return SharedPreferenceUtil.getIntFromSp(key);
    }


    /**
     * 从Sp里面获取int值
     */
    public int getIntFromSp(String key, int defaultValue) {
        return SharedPreferenceUtil.getIntFromSp(key, defaultValue);
    }

    public void saveToSp(String key, String value) {
        SharedPreferenceUtil.saveToSp(key, value);
    }

    public String getStringFromSp(String key) {
        return SharedPreferenceUtil.getStringFromSp(key);
    }

    public String getStringFromSp(String key, String defaultValue) {
        return SharedPreferenceUtil.getStringFromSp(key, defaultValue);
    }

    public void saveToSp(String key, boolean value) {
        SharedPreferenceUtil.saveToSp(key, value);
    }

    public boolean getBooleanFromSp(String key) {
        return SharedPreferenceUtil.getBoolFromSp(key);
    }

    /**
     * Does nothing here, as do onDownloadStatusChange, refreshUIByLogin, setStatusBar and
     * setRecordTime; subclasses override the ones they use.
     */
    public void changeStatusBar(int color) {
    }

    public void onDownloadStatusChange(AlbumPhotoInfo photoInfo) {

    }

    /**
     * 上传
     */
    public void pushImage(final AlbumPhotoInfo photoInfo) {
        // PUSH_STATUS_START_BINDALUBM is written before the request. On success the progress is set
        // to 100, the returned guid is stored and PUSH_STATUS_BINDALUBM is written. On failure only
        // the in-memory info is marked PUSH_STATUS_BINDALUBM_FAIL. onUploadStatusChange fires at
        // the start and after each outcome.
        onUploadStatusChange(photoInfo);
        // When the device is offline, no database status is written and no request is sent; only
        // the in-memory info is marked failed and reported.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast("网络异常，请检查网络并重试……");
            photoInfo.setImagePushStatus(PhotoBean.PUSH_STATUS_BINDALUBM_FAIL);
            onUploadStatusChange(photoInfo);
            return;
        }
        ImageLoadingManager.setImageBindClientStatus(photoInfo, PhotoBean.PUSH_STATUS_START_BINDALUBM);
        // The request carries the album id, the location fields, the coordinates and the photo
        // url, with the current time in milliseconds as a string for the last argument.
        UploadImageRequest request = new UploadImageRequest(photoInfo.getAlbumid(), photoInfo.getProvince()
                , photoInfo.getCity(), photoInfo.getCityCode(), photoInfo.getDistrict(), "", photoInfo.getStreet(), photoInfo.getLatitude(), photoInfo.getLongitude(), photoInfo.getPhotourl(), String.valueOf(System.currentTimeMillis()));
        //成功的时候更改数据库status
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                photoInfo.setProcess(100);
                // The guid is read from the content object inside the response's result object.
                photoInfo.setGuid(response.getResultObj().getJSONObject("content").getString("guid"));
                photoInfo.setImagePushStatus(PhotoBean.PUSH_STATUS_BINDALUBM);
                //更改数据库status为成功
                ImageLoadingManager.setImageBindClientStatus(photoInfo, PhotoBean.PUSH_STATUS_BINDALUBM);
                onUploadStatusChange(photoInfo);
            }

            @Override
            public void onFail(int requestId, String msg) {
                photoInfo.setImagePushStatus(PhotoBean.PUSH_STATUS_BINDALUBM_FAIL);
                onUploadStatusChange(photoInfo);
            }
        });
    }

    /**
     * Sends without a loading dialog and with an empty message.
     */
    public void dispatchNetWork(Request request, NetWorkCallBackWraper callBack) {
        //默认
        launchNetWork(request, false, "", callBack);
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中，请稍候", true);
    }

    public void showLoadingDialog(boolean isBalckNoTouchLay) {
        showLoadingDialog("加载中，请稍候", isBalckNoTouchLay);
    }

    public void showLoadingDialog(String message, boolean isBalckNoTouchLay) {
        // Each call replaces progressDialog, so dismissLoadingDialog can only reach the dialog
        // from the most recent call.
        progressDialog = ProgressDialog.showProgressDialog(this, message, isBalckNoTouchLay);
    }

    public void dismissLoadingDialog() {
        if (null != progressDialog) {
            ProgressDialog.cancleProgressDialog(progressDialog);
        }
    }


    public void launchNetWork(Request request, boolean isShowLoadingDialog,
                              String message, final NetWorkCallBackWraper callBack) {
        if (xUtilNetWork == null) {
            xUtilNetWork = new XUtilNetWork();
        }
        // When the device is offline the request is dropped. A toast is shown and any
        // ProgressDialog is closed, but callBack gets neither onSuccess nor onFail.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast("网络异常，请检查网络并重试……");
            dismissLoadingDialog();
            return;
        }
        // Copied into a final local so that the anonymous callback below can read it.
        final boolean showDialog = isShowLoadingDialog;
        if (showDialog) {
            showLoadingDialog(message, true);
        }
        // On both outcomes the dialog is closed first, and only if this call opened it. The result
        // then goes to callBack when callBack is not null.
        xUtilNetWork.netRequestAsync(this, request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (showDialog) {
                    dismissLoadingDialog();
                }
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFail(int requestId, String msg) {
                if (showDialog) {
                    dismissLoadingDialog();
                }
                if (callBack != null) {
                    callBack.onFail(requestId, msg);
                }
            }
        });
    }

    @Override
    public void onNetChange(int netWorkState) {
        // cache_status 3 allows resuming in both states, 1 only on NETWORK_MOBILE, and 2 only on
        // NETWORK_WIFI; any other value stops loading. NETWORK_MOBILE and NETWORK_WIFI pass
        // PUSH_STATUS_4G_SUSPEND and PUSH_STATUS_WIFI_SUSPEND to ImageLoadingManager. NETWORK_NONE
        // and other states change nothing.
        int cache = getIntFromSp("cache_status");
        // For example, cache_status 1 on a change to Wi-Fi falls to the else branch and calls
        // stopAllImageLoading(PUSH_STATUS_WIFI_SUSPEND).
        switch (netWorkState) {
            case NETWORK_NONE:
                break;
            case NETWORK_MOBILE:
                if (cache == 3 || cache == 1) {
                    ImageLoadingManager.startAllImageStopByNet(PhotoBean.PUSH_STATUS_4G_SUSPEND);
                } else {
                    ImageLoadingManager.stopAllImageLoading(PhotoBean.PUSH_STATUS_4G_SUSPEND);
                }
                break;
            case NETWORK_WIFI:
                if (cache == 3 || cache == 2) {
                    ImageLoadingManager.startAllImageStopByNet(PhotoBean.PUSH_STATUS_WIFI_SUSPEND);
                } else {
                    ImageLoadingManager.stopAllImageLoading(PhotoBean.PUSH_STATUS_WIFI_SUSPEND);
                }
                break;
            default:
                break;
        }
    }

    public ShareBoardConfig initShareBoardConfig() {
        // Builds a new config on each call: circular item backgrounds, a visible title and cancel
        // button, no page indicator, and cancel text in the app's main color.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);
        config.setIndicatorVisibility(false);
        config.setTitleText("请选择分享平台");
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(getResources().getColor(R.color.app_main_color));
        config.setTitleVisibility(true);
        return config;
    }

    /**
     * Does nothing in this class; subclasses override it to react to the status that pushImage
     * sets on the photo info.
     */
    public void onUploadStatusChange(AlbumPhotoInfo photoInfo) {
    }



    public void refreshUIByLogin() {
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // 不保存状态
    }

    public void setStatusBar() {
    }

    public void setRecordTime(int time) {
    }
}

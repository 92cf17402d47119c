/*
 * Sets up the application process: it stores a static instance, opens two preference files, and
 * registers the WeChat API, push channels, IM offline push and TUIKit. It also calls the Bugly and
 * Umeng initialisers, starts a first location fix and installs activity lifecycle tracking. Other
 * code reaches all of this through App.getInstance(). Location requests queue ILocationCallBack
 * objects in locationCallBack, which AMapLocationListenerImpl drains when a result arrives. The
 * class also offers toast, soft keyboard and keyboard-height helpers.
 */
package com.dordavio.camera.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.amap.api.location.AMapLocationClient;
import com.dordavio.camera.R;
import com.dordavio.camera.amap.AMapLocationListenerImpl;
import com.dordavio.camera.bugly.BuglyHandler;
import com.dordavio.camera.net.RequestUtils;
import com.dordavio.camera.receive.UmNotificationClickHandler;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.receive.UmengRegisterCallback;
import com.dordavio.camera.ui.aliyun.http.DownloaderManager;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.msg.fragment.ConversationFragment;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.MapUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.uikit.BaseUIKitConfigs;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * getInstance() returns non-null only once this class has run onCreate as the application, and the
 * helpers below assume that.
 */
public class App extends MultiDexApplication {
    private static App instance;
    /**
     * Backed by the private file "sycamera_sp"; cachedSp uses a second file, "sycamera_cachedsp",
     * so the two hold separate key sets.
     */
    public SharedPreferences sp;

    public SharedPreferences cachedSp;
    // 回调监听信息
    public ArrayList<ILocationCallBack> locationCallBack;

    // 声明AMapLocationClient类对象
    private AMapLocationClient myLocationClient = null;
    /**
     * Holds one IM login listener; setImLoginCallback replaces any earlier one.
     */
    public ConversationFragment.IImLoginCallback imLoginCallback;
    public IWXAPI iwxapi;
    /**
     * Read by AppUtil.isForeground, and only assigned near the end of onCreate.
     */
    ActivityLifecycleCallbacksImpl activityLifecycleCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the location listener, TUIKit.init and the APPConfigs paths all go
        // through getInstance(), which returns null before this line.
        instance = this;
        RequestUtils.initEnv();
        // IS_DEBUG is false, so showDebugToast stays silent unless ISSHOWLOG is changed elsewhere.
        RequestUtils.ISSHOWLOG = APPConfigs.IS_DEBUG;
        sp = this.getSharedPreferences("sycamera_sp", Context.MODE_PRIVATE);
        cachedSp = this.getSharedPreferences("sycamera_cachedsp", Context.MODE_PRIVATE);
        // Created before getMyLocation runs, because the location listener reads this list on
        // every result.
        locationCallBack = new ArrayList<ILocationCallBack>();
        iwxapi = WXAPIFactory.createWXAPI(this, APPConfigs.Constants.WECHAT_APP_ID);
        iwxapi.registerApp(APPConfigs.Constants.WECHAT_APP_ID);
        DownloaderManager.getInstance().init(this);
        initAliyunRecode();
        // Passing null queues no callback; the fix still fills the cached location keys in shared
        // preferences.
        getMyLocation(null);
        BuglyHandler.init();
        initUMConfig();

        //离线push
        TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
            @Override
            public void handleNotification(TIMOfflinePushNotification notification) {
                LogUtil.i("im_tag", "recv offline push");
                notification.doNotify(getApplicationContext(), R.drawable.ic_launcher);
            }
        });
        //初始化IMSDK
        TUIKit.init(App.getInstance(), APPConfigs.Constants.IM_SDKAPPID,
                BaseUIKitConfigs.getDefaultConfigs());

        //应用前后台监听
        activityLifecycleCallbacks = new ActivityLifecycleCallbacksImpl();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

    }

    private void initAliyunRecode() {
        QupaiHttpFinal.getInstance().initOkHttpFinal();
    }

    /**
     * Registers the Umeng app and the social platform keys, then the Xiaomi, Meizu and Huawei push
     * channels, and finally configures the push agent and registers it with its message and click
     * handlers.
     */
    private void initUMConfig() {

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        PlatformConfig.setWeixin(APPConfigs.Constants.WECHAT_APP_ID, APPConfigs.Constants.WECHAT_APP_SECRET);
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        MiPushRegistar.register(this, APPConfigs.Constants.XIAOMI_APP_ID, APPConfigs.Constants.XIAOMI_APP_KEY);
        MeizuRegister.register(this, APPConfigs.Constants.MEIZU_APP_ID, APPConfigs.Constants.MEIZU_APP_KEY);
        HuaWeiRegister.register(this);

        PushAgent mPushAgent = PushAgent.getInstance(this);

        //通知栏最多显示10条通知
        mPushAgent.setDisplayNotificationNumber(10);
        //应用在前台时不显示通知
        mPushAgent.setNotificaitonOnForeground(false);

        //通知渠道名称
        mPushAgent.setNotificationChannelName("其它");

        mPushAgent.register(new UmengRegisterCallback());

        mPushAgent.setMessageHandler(new UmPushMessageHandler());

        mPushAgent.setNotificationClickHandler(new UmNotificationClickHandler());


    }

    /**
     * Synchronized, but it only reads the static field; it returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Null or empty text is ignored instead of showing a blank toast.
     */
    public void showToast(String str) {
        if (str == null) {
            return;
        }
        if (str.isEmpty()) {
            return;
        }
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void showDebugToast(String str) {
        if (str == null) {
            return;
        }
        if (str.isEmpty()) {
            return;
        }
        // Shown only when ISSHOWLOG is true; any exception from makeText, such as one raised on a
        // thread without a Looper, is swallowed.
        if (RequestUtils.ISSHOWLOG) {
            try {
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Queues the callback and creates the location client once, with the listener and default
     * option. It then restarts the client so every call asks for a fresh fix; all callbacks queued
     * so far are served by the next result.
     */
    public void getMyLocation(ILocationCallBack iLocationCallBack) {
        if (iLocationCallBack != null) {
            locationCallBack.add(iLocationCallBack);
        }
        //初始化定位
        if (null == myLocationClient) {
            myLocationClient = new AMapLocationClient(this);
            //设置定位回调监听
            myLocationClient.setLocationListener(new AMapLocationListenerImpl());
            //给定位客户端对象设置定位参数
            myLocationClient.setLocationOption(MapUtils.getDefaultOption(true));
        }
        // Stopping first makes startLocation begin a new request even when the client is already
        // running.
        if (myLocationClient.isStarted()) {
            myLocationClient.stopLocation();
        }
        //启动定位
        myLocationClient.startLocation();
    }

    public final void showInputMethod(Context context) {//打开输入法键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is open
        // closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void hiddenInputMethod(Activity context) {//隐藏输入法键盘
        // Without a focused view holding a window token there is nothing to hide, so the call does
        // nothing.
        if (context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a listener that stays attached and runs on every layout pass of the EditText's tree,
     * each time saving the root view height minus the bottom of the visible frame. For example, a
     * height of 2,340 with a visible bottom of 1,500 stores 840; after the keyboard closes, the
     * small remaining difference overwrites it.
     */
    public void saveKeyboardHeight(BaseActivity activity, EditText et){
        et.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取当前界面可视部分
                        final Rect r = new Rect();
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        //获取屏幕的高度
                        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                        //计算键盘的高度
                        int heightDifference = screenHeight - r.bottom;
                        SharedPreferenceUtil.saveToSp("keyboard_height",heightDifference);
                    }
                });
    }

    /**
     * Builds a SessionInfo from a conversation's last message, returning null when there is none
     * or when the conversation is a System one.
     */
    private SessionInfo TIMConversation2SessionInfo(TIMConversation conversation){
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        TIMMessage message = conExt.getLastMsg();
        if (message == null){
            return null;
        }

        SessionInfo sessionInfo = new SessionInfo();

        boolean isGroup = false;

        TIMConversationType type = conversation.getType();
        if(type == TIMConversationType.System){
            if(message.getElementCount() > 0){
                TIMElem elem = message.getElement(0);
                if(elem.getType() == TIMElemType.GroupSystem){
                    TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem) elem;
                }

            }
            return null;

        }else if(type == TIMConversationType.Group){
            isGroup = true;

        }else{
            isGroup = false;
        }
        // Multiplies by 1,000, treating timestamp() as seconds to give milliseconds, so 1,500
        // becomes 1,500,000.
        sessionInfo.setLastMessageTime(message.timestamp() * 1000);
        sessionInfo.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(message, isGroup));

        // Group sessions use the group name as the title; every other type uses the peer id.
        if (isGroup) {
            sessionInfo.setTitle(conversation.getGroupName());
        }else {
            sessionInfo.setTitle(conversation.getPeer());
        }
        sessionInfo.setPeer(conversation.getPeer());
        sessionInfo.setGroup(conversation.getType() == TIMConversationType.Group ? true : false);
        //设置暂未读的消息数量
        if(conExt.getUnreadMessageNum() > 0){
            sessionInfo.setUnRead((int) conExt.getUnreadMessageNum());
        }

        return sessionInfo;
    }

    public void setImLoginCallback(ConversationFragment.IImLoginCallback imLoginCallback) {
        this.imLoginCallback = imLoginCallback;
    }
}

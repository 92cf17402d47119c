/*
 * Static login-session helper: it stores a server login result in shared preferences and the
 * global login model, then registers the push token and signs the user into the IM SDK, while
 * logout resets the stored keys. saveUserInfoByLogin drives the sequence: write fields, send the
 * push token, initialise the SDK in the main process, install the user config and message
 * listener, and log in with the stored user id and token. Incoming IM messages become system
 * notifications unless the app is showing a chat with that sender. An expired user signature calls
 * imLogin again with the same stored credentials.
 */
package com.dordavio.camera.newui.login.util;

import android.os.Build;
import android.os.Environment;

import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.app.App;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.push.PushDeviceRequest;
import com.dordavio.camera.receive.NotifyManagerUtil;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.ChatActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.tencent.bugly.Bugly;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;

import java.util.List;

public class LoginHandler {
    //IM SDK 应用 id
    private static final int IM_SDK_APP_ID = 0;
    // The message listener that is currently registered with the IM SDK.
    private static TIMMessageListener sMessageListener;

    /**
     * Clears the cached preference layer, sets the login flags to false and the profile keys to
     * empty strings, drops the in-memory model and posts an event to jump to the square screen.
     */
    public static void logout() {
        SharedPreferenceUtil.clearCachedSp();
        SharedPreferenceUtil.saveToSp("is_login", false);
        SharedPreferenceUtil.saveToSp("token", "");
        SharedPreferenceUtil.saveToSp("user_id", "");
        SharedPreferenceUtil.saveToSp("username", "");
        SharedPreferenceUtil.saveToSp("avatar", "");
        SharedPreferenceUtil.saveToSp("introduction", "");
        SharedPreferenceUtil.saveToSp("usercover", "");
        SharedPreferenceUtil.saveToSp("im_islogin", false);
        SharedPreferenceUtil.saveToSp("is_vip_user", false);


        //解绑
        SharedPreferenceUtil.setBindStatus(APPConfigs.Constants.NONE);

        // updateBindStatus dereferences this model, so after this line it must not be called until
        // the next saveUserInfoByLogin.
        APPConfigs.Variables.loginModel = null;

        RxBus.getInstance().post(new LawEvent(LawEvent.Events.JUMP_TO_SQUARE));
    }

    /**
     * Writes both the in-memory model and preferences so they stay in step; the global loginModel
     * must be non-null here.
     */
    public static void updateBindStatus(int bindingstatus) {
        APPConfigs.Variables.loginModel.bindingstatus = bindingstatus;
        SharedPreferenceUtil.setBindStatus(bindingstatus);
    }

    public static int getBindStatus() {
        return SharedPreferenceUtil.getBindStatus();
    }

    /**
     * Shorthand for the two-argument form with isFinish set to false.
     */
    public static void saveUserInfoByLogin(LoginModel.Content loginModel) {
        saveUserInfoByLogin(loginModel, false);
    }

    /**
     * Saves the login fields first, then runs push registration and the IM steps; imLogin reads
     * user_id and token back from preferences, so those writes must come before it.
     */
    public static void saveUserInfoByLogin(LoginModel.Content loginModel, boolean isFinish) {

        APPConfigs.Variables.loginModel = loginModel;
        SharedPreferenceUtil.saveToSp("is_login", true);
        SharedPreferenceUtil.saveToSp("token", loginModel.token);
        SharedPreferenceUtil.saveToSp("cache_status", loginModel.cachetype);
        // The stored usertype is the free constant for every login; the real usertype decides only
        // is_vip_user below.
        SharedPreferenceUtil.saveToSp("usertype", APPConfigs.Constants.USER_TYPE_FREE);
        if (loginModel.usertype == APPConfigs.Constants.USER_TYPE_VIP || loginModel.usertype == APPConfigs.Constants.USER_TYPE_FREE) {
            //这两类用户判定为有权益用户
            SharedPreferenceUtil.saveToSp("is_vip_user", true);
        } else {
            SharedPreferenceUtil.saveToSp("is_vip_user", false);
        }

        //保存绑定状态
        SharedPreferenceUtil.saveToSp("SP_BIND_STATUS", loginModel.bindingstatus);
        // Without userinfo, user_id and the profile keys keep whatever values they held before.
        if (loginModel.userinfo != null) {
            Bugly.setUserId(App.getInstance(), loginModel.userinfo.username);
            SharedPreferenceUtil.saveToSp("user_id", loginModel.userinfo.guid);
            SharedPreferenceUtil.saveToSp("gender", loginModel.userinfo.gender);
            SharedPreferenceUtil.saveToSp("nickname", loginModel.userinfo.nickname);
            SharedPreferenceUtil.saveToSp("username", loginModel.userinfo.username);
            SharedPreferenceUtil.saveToSp("avatar", loginModel.userinfo.avatar);
            SharedPreferenceUtil.saveToSp("introduction", loginModel.userinfo.introduction);
            SharedPreferenceUtil.saveToSp("usercover", loginModel.userinfo.bgimage);
            SharedPreferenceUtil.saveToSp("profession", loginModel.userinfo.profession);
            SharedPreferenceUtil.saveToSp("expirydate", loginModel.userinfo.expirydate);
        }

        // Each account block sets the Bugly user id again and may overwrite user_id; when
        // wxUserInfo and txUserInfo are both present and bound, the txUserInfo values, written
        // last, win.
        if (loginModel.wxUserInfo != null) {
            Bugly.setUserId(App.getInstance(), loginModel.wxUserInfo.extendname);
            // A null extendid counts as unbound and resets the three wx keys to false and empty
            // strings, leaving user_id untouched.
            if (loginModel.wxUserInfo.extendid != null) {
                SharedPreferenceUtil.saveToSp("user_id", loginModel.wxUserInfo.guid);
                SharedPreferenceUtil.saveToSp("wx_isbind", true);
                SharedPreferenceUtil.saveToSp("wx_name", loginModel.wxUserInfo.extendname);
                SharedPreferenceUtil.saveToSp("wx_thirdid", loginModel.wxUserInfo.extendid);
            } else {
                SharedPreferenceUtil.saveToSp("wx_isbind", false);
                SharedPreferenceUtil.saveToSp("wx_name", "");
                SharedPreferenceUtil.saveToSp("wx_thirdid", "");
            }
        }

        if (loginModel.txUserInfo != null) {
            Bugly.setUserId(App.getInstance(), loginModel.txUserInfo.extendname);
            if (loginModel.txUserInfo.extendid != null) {
                SharedPreferenceUtil.saveToSp("user_id", loginModel.txUserInfo.guid);
                SharedPreferenceUtil.saveToSp("qq_isbind", true);
                SharedPreferenceUtil.saveToSp("qq_name", loginModel.txUserInfo.extendname);
                SharedPreferenceUtil.saveToSp("qq_thirdid", loginModel.txUserInfo.extendid);
            } else {
                SharedPreferenceUtil.saveToSp("qq_isbind", false);
                SharedPreferenceUtil.saveToSp("qq_name", "");
                SharedPreferenceUtil.saveToSp("qq_thirdid", "");
            }
        }

        // saveUserPushDeviceInfo checks is_login, which was set true above, so it goes on whenever
        // a push token is stored.
        saveUserPushDeviceInfo();
        initIMSdk();
        initIMUserInfo();
        imLogin();

    }

    /**
     * Sends the stored push token only when logged in, a token exists and the current activity is
     * a ui.base BaseActivity able to dispatch the request; otherwise it returns without sending.
     * Both callbacks are empty, so the result is not acted on.
     */
    private static void saveUserPushDeviceInfo() {
        if (!SharedPreferenceUtil.getBoolFromSp("is_login")) {
            return;
        }
        String deviceToken = SharedPreferenceUtil.getStringFromSp("push_device_token");
        if (deviceToken.isEmpty()) {
            return;
        }

        if (AppUtil.getCurrentActivity() instanceof BaseActivity) {
            ((BaseActivity) AppUtil.getCurrentActivity()).dispatchNetWork(new PushDeviceRequest(deviceToken),
                    new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {

                        }

                        @Override
                        public void onFail(int errorId, String errorMessage) {
                        }
                    });
        }
    }

    private static void initIMSdk() {
        // SDK init happens only in the main process; initIMUserInfo and imLogin still run
        // afterwards in any process.
        if (SessionWrapper.isMainProcess(App.getInstance())) {
            // The later enableLogPrint(true) is the setting in effect, with log files written
            // under a folder on external storage.
            TIMSdkConfig config = new TIMSdkConfig(IM_SDK_APP_ID)
                    .enableLogPrint(false)
                    .enableLogPrint(true)
                    .setLogLevel(3)
                    .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
            TIMManager.getInstance().init(App.getInstance(), config);
        }
    }

    /**
     * Builds the per-user IM config with status, connection, group and refresh listeners, installs
     * one message listener, and hands the config to TIMManager. It runs on every login, so each
     * run replaces the earlier message listener instead of adding another.
     */
    private static void initIMUserInfo() {
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        LogUtil.i("im_tag", "onForceOffline");
                        // The local login flag is cleared before the prompt; both dialog buttons
                        // open the login screen, so the dialog only delays that step.
                        SharedPreferenceUtil.saveToSp("is_login", false);

                        new TipsDialog(AppUtil.getCurrentActivity(), "", "您已下线，是否重新登录?", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                            @Override
                            public void onRightClick() {
                                // The current activity may be gone by the time the button is
                                // tapped, hence the null check before navigating.
                                if (AppUtil.getCurrentActivity() != null) {
                                    IntentUtil.startLoginActivity(AppUtil.getCurrentActivity());
                                }
                            }

                            @Override
                            public void onLeftClick() {
                                if (AppUtil.getCurrentActivity() != null) {
                                    IntentUtil.startLoginActivity(AppUtil.getCurrentActivity());
                                }
                            }
                        }).show();
                    }

                    @Override
                    public void onUserSigExpired() {
                        //票据过期，重新登录
                        LogUtil.i("im_tag", "onUserSigExpired");
                        // Logs in again with the user_id and token already in preferences, the
                        // same pair used at first login.
                        imLogin();
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LogUtil.i("im_tag", "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        LogUtil.i("im_tag", "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        LogUtil.i("im_tag", "onWifiNeedAuth");
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        LogUtil.i("im_tag", "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        LogUtil.i("im_tag", "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        LogUtil.i("im_tag", "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });

        //设置新消息监听器
        if (sMessageListener != null) {
            // Removing the previous listener keeps a single one alive across repeated logins;
            // without it each message would be notified once per login made.
            TIMManager.getInstance().removeMessageListener(sMessageListener);
        }
        TIMManager.getInstance().addMessageListener(sMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                //转化为MessageInfo列表
                List<MessageInfo> msgs = MessageInfoUtil.TIMMessages2MessageInfos(list, false);

                //应用在前台
                if (AppUtil.isForeground()) {
                    //如果是聊天页面，在当前聊天人页面不通知
                    if (AppUtil.getCurrentActivity() instanceof ChatActivity) {
                        // Messages from the user of the open chat are skipped, so three messages
                        // with one from that user give two notifications; a null chat user lets
                        // all of them through.
                        UserInfo chatUser = ((ChatActivity) AppUtil.getCurrentActivity()).getUserInfo();
                        //如果来了消息所属的对象不是当前聊天对象则发送通知
                        for (MessageInfo info : msgs) {
                            if (chatUser != null && chatUser.getGuid().equals(info.getFromUser())) {
                                continue;
                            }
                            sendIMNotify(info);
                        }
                    } else {
                        //不是聊天页面，逐条通知
                        if (!list.isEmpty()) {
                            for (MessageInfo info : msgs) {
                                sendIMNotify(info);
                            }
                        }
                    }
                } else {
                    //后台
                    if (!msgs.isEmpty()) {
                        for (MessageInfo info : msgs) {
                            sendIMNotify(info);
                        }
                    }
                }
                // Every path ends here with false after any notifications have been sent.
                return false;
            }
        });


        userConfig.disableStorage();  //禁用聊天数据的缓存功能
        userConfig.enableReadReceipt(true);  //开启消息已读回执

        TIMManager.getInstance().setUserConfig(userConfig);

    }

    /**
     * im_islogin is cleared first so it is true only after the latest attempt succeeds; on success
     * the App's imLoginCallback is told if one is set, while failures are only logged.
     */
    private static void imLogin() {

        SharedPreferenceUtil.saveToSp("im_islogin", false);
        //以用户id和token登录
        TIMManager.getInstance().login(SharedPreferenceUtil.getStringFromSp("user_id"),
                SharedPreferenceUtil.getStringFromSp("token"),
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Logger.i("im_tag", "login failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        //登录成功
                        LogUtil.i("im_tag", "login succ");
                        SharedPreferenceUtil.saveToSp("im_islogin", true);
                        if (App.getInstance().imLoginCallback != null) {
                            App.getInstance().imLoginCallback.imLoginSuccess();
                        }
                    }
                });

    }

    /**
     * Asks the SDK to end the IM session; both outcomes are only logged.
     */
    private static void IMLoginOut() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil.i("im_tag", "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtil.i("im_tag", "登出成功");
            }
        });
    }


    private static void sendIMNotify(MessageInfo msg) {
        // Only Android versions strictly newer than O use sendNotifyO; O itself and older versions
        // use sendNotify.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            NotifyManagerUtil.getInstance().sendNotifyO(App.getInstance(), msg);
        } else {
            NotifyManagerUtil.getInstance().sendNotify(App.getInstance(), msg);
        }
    }

}

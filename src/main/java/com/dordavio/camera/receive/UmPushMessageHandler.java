/*
 * Decides, for each incoming push message, whether to handle it inside the running app or post it
 * as a system notification. When the app is in front and the screen is on, the listed push types
 * go to subscribers through RxBus, and every other type is queued for the top banner via
 * PushMessageManager. Otherwise NotifyManagerUtil builds the notification itself. getNotification
 * never hands a Notification back to the base class.
 */
package com.dordavio.camera.receive;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.NotificationEvent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟消息接收器
 */

public class UmPushMessageHandler extends UmengMessageHandler {
    public static boolean isCannotShowTips = false;

    @Override
    public int getNotificationDefaults(Context context, UMessage msg) {
        return super.getNotificationDefaults(context, msg);
    }

    /**
     * app在前台且亮屏时在应用内处理消息，否则自行发送系统通知；始终返回null
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // Both conditions must hold; if the app is in front but the screen is off, the message
        // still goes out as a system notification.
        if (AppUtil.isForeground() && isScreenOn(context)) {
            String notification_type = msg.extra.get("pushType");
            String topicId = msg.extra.get("vtopicid");
            // The type is read from the pushType extra, and a null value becomes the empty string,
            // which falls to default.
            switch (notification_type == null ? "" : notification_type) {
                case PushConfig.Constants.PUSH_TYPE_RECEIVE_TIPS:
                case PushConfig.Constants.PUSH_TYPE_TIPS_COUNTDOWN:
                case PushConfig.Constants.PUSH_TYPE_SEND_DIARY:
                case PushConfig.Constants.PUSH_TYPE_SEND_VLOG:
                case PushConfig.Constants.PUSH_TYPE_SEND_MISS:
                case PushConfig.Constants.PUSH_TYPE_LOVER_BIND:
                case PushConfig.Constants.PUSH_TYPE_REPLAY_MISS:
                case PushConfig.Constants.PUSH_TYPE_CLOUD_MSG:
                case PushConfig.Constants.PUSH_TYPE_RESPONDED:
                    // Each listed type becomes a NotificationEvent carrying the type and the
                    // vtopicid extra, which may be null.
                    RxBus.getInstance().post(new NotificationEvent(notification_type, topicId));
                    break;
                default:
                    //首页顶部的
                    PushMessageManager.getInstance().addNewPop(msg);
                    break;
            }
        } else {
            // The check is strictly greater than O, so API 26 takes sendNotify and only API 27 and
            // later take sendNotifyO.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                NotifyManagerUtil.getInstance().sendNotifyO(context, msg);
            } else {
                NotifyManagerUtil.getInstance().sendNotify(context, msg);
            }
        }
        return null;
    }


    /**
     * 点亮屏幕
     */
    private void wakeUpScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes the acquire itself turn the screen on; releasing the lock
        // right away leaves the screen to its normal timeout.
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
    }

    /**
     * 判断屏幕是否处于休眠状态，返回false说明处于休眠状态
     */
    private boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}

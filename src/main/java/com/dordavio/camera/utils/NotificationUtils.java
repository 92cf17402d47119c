/*
 * Posts each message twice: as a custom heads-up banner through HeadsUpManager and as a standard
 * status-bar notification through NotificationManager. Both open activity cls with the caller's
 * Bundle nested under BUNDLE. A lazily created shared instance holds the counter code, which both
 * post methods advance, so each post takes the next ID and does not replace an earlier one.
 * clearNotification removes both kinds, and setImgSize scales the bitmap used as the status-bar
 * large icon.
 */
package com.dordavio.camera.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.view.headsup.HeadsUp;
import com.dordavio.camera.ui.view.headsup.HeadsUpManager;

import java.util.UUID;

/**
 * 创建通知栏的类
 */

public class NotificationUtils {

    /**
     * Caller extras are nested under this key rather than merged into the launch intent, so the
     * opened activity must read this Bundle first.
     */
    public static final String BUNDLE = "bundle";
    public static final String NOTICETYPE_IM = "2";
    public static final String NOTICETYPE_JUTRY = "4";
    public static final String NOTICETYPE_MONEY = "3";
    public static final String NOTICETYPE_SYS = "0";
    public static final String NOTICETYPE_TASK = "1";
    public static final int NOTIFICATION_FLAG = 1;
    private static NotificationUtils instance;
    public static NotificationManager manager;
    /**
     * Starts at 0 and is shared by both post methods, so showBannerNotifcation gives the banner ID
     * n and the status-bar entry ID n+1.
     */
    int code;

    public static NotificationUtils getInstance() {
        if (instance == null) {
            synchronized (NotificationUtils.class) {
                instance = new NotificationUtils();
            }
        }
        return instance;
    }

    /**
     * 创建自定义横幅通知
     *
     * @param context 上下文
     * @param cls     要跳转的类
     * @param title   通知标题
     * @param content 通知内容
     * @param icon    通知图标
     * @param extra   跳转时携带的数据
     */
    public void showBannerNotifcation(Context context, Class cls, String title, String content, int icon, Bundle extra) {
        // Decoded once for both posts; the status-bar notification scales it for its large icon.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), icon);
        customBannerNotification(context, bm, cls, title, content, extra);
        customNotification(context, bm, cls, title, content, extra);

    }

    /**
     * 创建自定义横幅通知
     *
     * @param context 上下文
     * @param icon    通知图标
     * @param cls     要跳转的类
     * @param title   应用名称
     * @param content 通知内容
     * @param extra   自定义处理
     */
    public void customBannerNotification(Context context, Bitmap icon, Class cls, String title,
                                         String content, Bundle extra) {
        // Redmi Note 4 不显示横幅通知
        if ("Xiaomi".equals(Build.BRAND) && "Redmi Note 4".equals(Build.MODEL)) return;
        Intent.makeRestartActivityTask(new ComponentName(context,
                MainActivity.class));
        Intent intent = new Intent(context, cls);
        if (extra != null) {
            intent.putExtra(BUNDLE, extra);
        }
        // A random request code keeps each PendingIntent distinct, since extras do not count when
        // intents are matched; with FLAG_UPDATE_CURRENT, reusing a code would overwrite the extras
        // of a notification still on screen.
        int requestCode = UUID.randomUUID().hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivities(context, requestCode,
                new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);
        HeadsUpManager mHUN_instance = HeadsUpManager.getInstant(context);
        // 自定义布局
        View view = LayoutInflater.from(context).inflate(R.layout.custom_banner_notification, null);
        // 设置文字描述
        ((TextView) view.findViewById(R.id.notice_content)).setText(content);

        HeadsUp.Builder builder = new HeadsUp.Builder(context)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.app_notice_logo)
                .setContentIntent(pendingIntent)
                .setContentText((content));
        builder.setDefaults(Notification.DEFAULT_SOUND);
        HeadsUp headsUp = builder.buildHeadUp();
        headsUp.setCustomView(view);
        // Post-increment: the current value is used as the ID and the counter then advances.
        mHUN_instance.notify(code++, headsUp);
    }

    /**
     * 创建系统通知栏通知
     *
     * @param context 上下文
     * @param icon    通知图标
     * @param cls     要跳转的类
     * @param title   应用名称
     * @param content 通知内容
     * @param extra   自定义处理
     */
    public void customNotification(Context context, Bitmap icon, Class cls, String title,
                                   String content, Bundle extra) {
        Intent.makeRestartActivityTask(new ComponentName(context,
                MainActivity.class));
        Intent intent = new Intent(context, cls);
        if (extra != null) {
            intent.putExtra(BUNDLE, extra);
        }
        int requestCode = UUID.randomUUID().hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivities(context, requestCode,
                new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);
        // 1.声明Notification Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // 2.自定义属性
        builder.setContentText(content);
        builder.setContentTitle(title);
        try {
            // 36dp is converted with the current activity's density, giving 108px at density 3;
            // any exception from sizing is caught and printed, and the notification is still
            // posted without a large icon.
            builder.setLargeIcon(setImgSize(icon, DensityUtil.dip2px(AppUtil.getCurrentActivity(), 36), DensityUtil.dip2px(AppUtil.getCurrentActivity(), 36)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setSmallIcon(R.mipmap.notice_logo);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        // 3.生成Notification
        Notification notification = builder.build();
        // Assignment replaces every flag bit that build set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // 4.获取系统通知管理器
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 5.处理自定义意图
        notification.contentIntent = pendingIntent;
        // 6.发布通知
        notificationManager.notify(code++, notification);
    }

    /**
     * 清除通知栏
     */
    public void clearNotification(Context context) {
        HeadsUpManager.getInstant(context).cancelAll();
        // 1.获取系统通知管理器
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted through the system manager, not
        // only those created by this class.
        notificationManager.cancelAll();
    }

    public Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The axes are scaled independently, so aspect ratio is not kept: 200x100 scaled to
        // 108x108 uses factors 0.54 and 1.08, and the filter flag smooths the result.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public void showBannerNotifcation(Context context, Class cls, String title, String content, String icon, Bundle extra) {
    }
}

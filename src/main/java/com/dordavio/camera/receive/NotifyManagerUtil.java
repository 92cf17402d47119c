/*
 * Builds and posts system notifications for chat messages (MessageInfo) and push messages
 * (UMessage), each opening MainActivity with the push type in its intent extras. Callers reach the
 * four send methods through the lazily created singleton, and every call shares the static
 * counters notifyId and badgeCount. Each send takes two values from notifyId, one for the
 * PendingIntent request code and one for the notification id, and raises badgeCount by one. The
 * launcher badge itself changes only when setBadgeCount is called. The sendNotifyO variants
 * register a channel first, while the sendNotify variants set none.
 */
package com.dordavio.camera.receive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.newui.MainActivity;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.umeng.message.entity.UMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotifyManagerUtil {

    public static NotifyManagerUtil instance;
    /**
     * Creates the instance on first use and resets notifyId to 0 only at that moment, so later
     * calls continue the running id sequence.
     */
    public static NotifyManagerUtil getInstance(){
        if(instance==null){
            instance = new NotifyManagerUtil();
            notifyId = 0;
        }
        return instance;
    }

    /**
     * Shared counter for request codes and notification ids, with two consecutive values per post.
     * For example, starting at 0 the request code is 0 and the notification id is 1, and the next
     * post uses 2 and 3. Distinct notification ids make each post show separately instead of
     * replacing the last. Distinct request codes keep FLAG_UPDATE_CURRENT from overwriting the
     * extras of an earlier notification's intent.
     */
    private static int notifyId;

    /**
     * Counts posted notifications. The send methods only increment it, and the value reaches the
     * launcher icon only through setBadgeCount.
     */
    private static int badgeCount;

    private NotifyManagerUtil(){}

    public static int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Stores the count and pushes it to the launcher icon through ShortcutBadger, using the
     * application instance as context.
     */
    public static void setBadgeCount(int badgeCount) {
        NotifyManagerUtil.badgeCount = badgeCount;
        ShortcutBadger.applyCount(App.getInstance(), NotifyManagerUtil.badgeCount);
    }

    // Only posts on Android O and above
    public void sendNotifyO(Context context, MessageInfo messageInfo){
        // Null, own and already-read messages return before badgeCount is touched, so they are
        // neither posted nor counted.
        if(messageInfo == null)
            return;
        if(messageInfo.isSelf()){
            return;
        }
        if(messageInfo.isRead()){
            return;
        }

        // Incremented before the version check, so on releases below O the count still rises even
        // though nothing is posted.
        badgeCount = badgeCount + 1;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Every call uses the same channel id. Creating a channel whose id already exists
            // keeps its current importance, so IMPORTANCE_MAX only takes effect the first time.
            NotificationChannel channel = new NotificationChannel("testNotification", "默认", NotificationManager.IMPORTANCE_MAX);
            builder.setChannelId("testNotification");
            mNotificationManager.createNotificationChannel(channel);

            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
            builder.setSmallIcon(com.dordavio.camera.R.mipmap.notice_logo);
            // Chat notifications show a fixed title and text, not the message content.
            builder.setContentTitle("Hong");
            builder.setContentText("您有一条新消息");
            builder.setAutoCancel(true);

            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            // Chat messages are tagged with the deprecated code 11 as their push type.
            intent.putExtra(PushConfig.Constants.KEY_PUSH, PushConfig.Constants.PUSH_TYPE_IM_MSG);
            // All four send paths give MainActivity RES_PUSH.
            intent.putExtra(MainActivity.RES_INDEX, MainActivity.RES_PUSH);
            // Post-increment gives the request code the current notifyId, and the notify call
            // below gets the next value.
            android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context, notifyId++, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;

            mNotificationManager.notify(notifyId++,notification);
        }
    }

    // Only posts on Android O and above
    public void sendNotifyO(Context context, UMessage uMessage){
        // Unlike the chat variant, there is no null or read filtering here, so every call counts
        // toward the badge.
        badgeCount = badgeCount + 1;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("testNotification", "默认", NotificationManager.IMPORTANCE_MAX);
            builder.setChannelId("testNotification");
            mNotificationManager.createNotificationChannel(channel);

            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
            builder.setSmallIcon(com.dordavio.camera.R.mipmap.notice_logo);
            builder.setContentTitle(uMessage.title);
            builder.setContentText(uMessage.text);
            builder.setAutoCancel(true);

            // The push type from the message's extra map is forwarded unchanged, so MainActivity
            // sees the same KEY_PUSH string that came with the push. A missing key puts a null
            // extra.
            String cur_type = uMessage.extra.get(PushConfig.Constants.KEY_PUSH);

            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.putExtra(PushConfig.Constants.KEY_PUSH, cur_type);
            intent.putExtra(MainActivity.RES_INDEX, MainActivity.RES_PUSH);
            // The vtopicid extra is passed on under KEY_VLOG_ID.
            intent.putExtra(PushConfig.Constants.KEY_VLOG_ID,uMessage.extra.get("vtopicid"));
            android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context, notifyId++, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;

            mNotificationManager.notify(notifyId++,notification);
        }
    }

    /**
     * Same filtering, content and extras as the MessageInfo sendNotifyO, but with no channel and
     * no version check.
     */
    public void sendNotify(Context context, MessageInfo messageInfo){
        if(messageInfo == null)
            return;
        if(messageInfo.isSelf()){
            return;
        }
        if(messageInfo.isRead()){
            return;
        }
        badgeCount = badgeCount + 1;
        Notification.Builder builder = new Notification.Builder(context);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
        builder.setSmallIcon(com.dordavio.camera.R.mipmap.notice_logo);
        builder.setContentTitle("Hong");
        builder.setContentText("您有一条新消息");
        builder.setAutoCancel(true);

        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra(PushConfig.Constants.KEY_PUSH, PushConfig.Constants.PUSH_TYPE_IM_MSG);
        intent.putExtra(MainActivity.RES_INDEX, MainActivity.RES_PUSH);
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context, notifyId++, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId++,notification);
    }

    /**
     * Counterpart of the UMessage sendNotifyO without a channel or version check: same title, text
     * and extras.
     */
    public void sendNotify(Context context, UMessage uMessage){
        badgeCount = badgeCount + 1;
        Notification.Builder builder = new Notification.Builder(context);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
        builder.setSmallIcon(com.dordavio.camera.R.mipmap.notice_logo);
        builder.setContentTitle(uMessage.title);
        builder.setContentText(uMessage.text);
        builder.setAutoCancel(true);

        String cur_type = uMessage.extra.get(PushConfig.Constants.KEY_PUSH);

        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra(PushConfig.Constants.KEY_PUSH, cur_type);
        intent.putExtra(PushConfig.Constants.KEY_VLOG_ID,uMessage.extra.get("vtopicid"));
        intent.putExtra(MainActivity.RES_INDEX, MainActivity.RES_PUSH);
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context, notifyId++, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId++,notification);
    }
}

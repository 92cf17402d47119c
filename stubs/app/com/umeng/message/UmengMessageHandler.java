// Stand-in for Umeng push UmengMessageHandler (the served jar fails Java 17's verifier): the base the app overrides to build notifications.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public int getNotificationDefaults(Context context, UMessage msg) {
        return Notification.DEFAULT_ALL;
    }

    /** null means no notification is shown for msg. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}

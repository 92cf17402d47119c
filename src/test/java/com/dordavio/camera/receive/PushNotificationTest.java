/*
 * Checks three ways a push reaches the user: a banner while the app is in use with the screen on,
 * a system notification when the screen is off, and the push service's own notification, whose tap
 * goes through the app's click handler. Each path must end in an intent for MainActivity with
 * RES_INDEX set to RES_PUSH and the push type under KEY_PUSH, which assertOpensMain checks. Pushes
 * are either built locally with push() and handed to the message handler, or sent through the
 * backend and delivered with Host.receivePushes.
 */
package com.dordavio.camera.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** A push as the push service hands it to the app: its texts and the app's extras. */
    static UMessage push(String id, String type, String text, String topic) throws Exception {
        JSONObject body = new JSONObject().put("title", "Hong").put("text", text);
        // The type goes in under both pushType and KEY_PUSH, with the topic as vtopicid. A null
        // type leaves out both keys, since org.json's put with a null value removes the key.
        JSONObject extra = new JSONObject().put("pushType", type).put("KEY_PUSH", type).put("vtopicid", topic);
        return new UMessage(new JSONObject().put("msg_id", id).put("body", body).put("extra", extra));
    }

    static void tap(View view) {
        // A real down event, then an up event 80 ms later at (10, 10), reaches the view's touch
        // listener, which performClick would not call.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static void assertOpensMain(Intent intent, String type) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainActivity.RES_PUSH, intent.getIntExtra(MainActivity.RES_INDEX, 0));
        assertEquals(type, intent.getStringExtra("KEY_PUSH"));
    }

    @Test
    public void deviceTokenIsRegisteredAndPushesShowAsBannerOrNotificationThatOpenTheApp() throws Exception {
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        Activity main = Host.startLoggedIn(server, me);
        // the token the push service gave this device is stored and sent with the login
        String token = SharedPreferenceUtil.getStringFromSp("push_device_token");
        assertFalse(token.isEmpty());
        // The server's user record must hold the same token, so the login sent it along.
        assertEquals(token, me.deviceToken);

        Application app = RuntimeEnvironment.getApplication();
        // in the app, screen on: a banner on top; tapping it opens the main screen for the push
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, push("m1", "1", "Leo评论了你的视频", "t1"));
        Host.settle(300);
        PopupWindow banner = PushMsgBanner.getInstance().getmPopUpWindow();
        assertTrue(banner.isShowing());
        assertEquals("Leo评论了你的视频", ((TextView) banner.getContentView().findViewById(R.id.notice_content)).getText().toString());
        tap(banner.getContentView().findViewById(R.id.parent_layout));
        Intent open = Host.nextStarted(main);
        assertOpensMain(open, "1");
        // The push's topic is passed on as KEY_V_LOG_ID.
        assertEquals("t1", open.getStringExtra("KEY_V_LOG_ID"));
        // Tapping the banner also dismisses it.
        assertFalse(banner.isShowing());
        // a push with no type shows its banner too, and tapping it opens the main screen
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, push("m2", null, "Hi", ""));
        Host.settle(300);
        // The banner popup is fetched again rather than reusing the earlier reference.
        banner = PushMsgBanner.getInstance().getmPopUpWindow();
        assertTrue(banner.isShowing());
        tap(banner.getContentView().findViewById(R.id.parent_layout));
        assertEquals(MainActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());

        // screen off: Ann's couple invitation comes as a system notification, whose tap opens the main screen
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Store.User ann = server.store.addUser("13800000002", "x", "Ann");
        Host.call(server, ann, "/message/send/binding/invite", "inviteeid", me.guid);
        // Ann's invite goes through the backend to me before the notifications are counted.
        Host.receivePushes(server, me);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Ann", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ann邀请你绑定情侣号", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The invite carries type "13", and the saved intent behind its contentIntent opens the
        // main screen.
        assertOpensMain(shadowOf(n.contentIntent).getSavedIntent(), "13");

        // a notification the push service showed itself opens the main screen through the app's click handler
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, push("m3", "3", "Ben关注了你", ""));
        // The click handler starts from the application, so the intent is read from the
        // application's shadow rather than from main's.
        assertOpensMain(shadowOf(app).getNextStartedActivity(), "3");
    }
}

/*
 * Follows a one-to-one chat from the followed-users list to a user's page, into the chat screen
 * and on to the conversation list, checking messages, notifications and unread marks. receive
 * pushes incoming messages through TIMManager.deliverIncoming. Outgoing ones are typed into the
 * chat's first EditText and sent with its first Button. find walks the view tree for those widgets
 * and for the chat's ListView, whose adapter items lines turns into strings. The steps run in
 * order for one logged-in user, and each screen is launched from the intent its predecessor
 * recorded.
 */
package com.dordavio.camera.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.msg.fragment.ConversationFragment;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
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

    /** A peer's app sends text to the logged-in user through the IM service. */
    static void receive(Store.User from, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The sender is identified to the IM manager by the user's guid; the settle lets delivery
        // callbacks run before the caller checks.
        TIMManager.getInstance().deliverIncoming(from.guid, msg);
        Host.settle(300);
    }

    /** The views of type under root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        // The walk is pre-order and depth-first: a parent is added before its children, and
        // children in index order, so index 0 is the first matching view in layout order.
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** The chat's lines as shown, oldest first. */
    static List<String> lines(Activity chat) {
        // The ListView is found by type inside chat_panel, not by id, and the first one there is
        // taken.
        ListView list = find(chat.findViewById(R.id.chat_panel), ListView.class, new ArrayList<>()).get(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Lines are the String.valueOf forms of the adapter items, not the rendered row texts;
            // the test expects them in the form "Leo: Hi Mia".
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    @Test
    public void chatFromAUsersPageSendsReceivesNotifiesOtherSendersAndListsConversations() {
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "x", "Leo");
        Store.User ann = server.store.addUser("13800000003", "x", "Ann");
        server.store.followingOf(me.guid).add(leo.guid);

        // Leo's page, from the users I follow
        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1500);
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me").getView()
                .findViewById(R.id.follow_count_layout).performClick();
        Activity follows = Host.launch(Host.nextStarted(main));
        Host.settle(1000);
        ListView list = follows.findViewById(R.id.listView);
        // getAdapter includes header views, so position getHeaderViewsCount() is the first
        // followed user, Leo.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.user_photo_bg).performClick();
        Activity leoPage = Host.launch(Host.nextStarted(follows));
        assertTrue(leoPage instanceof UserCenterActivity);
        Host.settle(1500);

        // chat with him: his message and mine show, without a notification
        leoPage.findViewById(R.id.chat).performClick();
        Activity chat = Host.launch(Host.nextStarted(leoPage));
        assertTrue(chat instanceof ChatActivity);
        Host.settle(300);
        assertTrue(Host.texts(chat).contains("Leo"));
        receive(leo, "Hi Mia");
        find(chat.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("Hello Leo");
        find(chat.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        Host.settle(300);
        // Leo's message arrives before Mia's reply, so it comes first; Mia's own lines carry the
        // prefix 我.
        assertEquals(List.of("Leo: Hi Mia", "我: Hello Leo"), lines(chat));
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                chat.getSystemService(Context.NOTIFICATION_SERVICE));
        // No notification is posted while the chat with that sender is open.
        assertEquals(0, notifications.size());

        // a message from someone else meanwhile is notified; the notification opens the app's main screen
        receive(ann, "Are you there?");
        assertEquals(1, notifications.size());
        Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MainActivity.RES_PUSH, open.getIntExtra(MainActivity.RES_INDEX, 0));
        // Ann's message does not enter Leo's chat, which still holds 2 lines.
        assertEquals(2, lines(chat).size());

        // the conversation list (nothing in the app shows it yet: hosted here as a page would host it)
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment to android.R.id.content synchronously, so its view
        // exists before the settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commitNow();
        Host.settle(1000);
        ListView conversations = host.findViewById(R.id.listView);
        // There are two conversations, one for each peer that exchanged messages with Mia.
        assertEquals(2, conversations.getAdapter().getCount());
        View annRow = row(conversations, "Ann");
        assertEquals("Are you there?", ((TextView) annRow.findViewById(R.id.msg_count)).getText().toString());
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.noread_msg).getVisibility());
        View leoRow = row(conversations, "Leo");
        // msg_count holds the last message's text; for Leo that is Mia's own reply, sent after his
        // message, and it leaves no unread mark.
        assertEquals("Hello Leo", ((TextView) leoRow.findViewById(R.id.msg_count)).getText().toString());
        assertEquals(View.GONE, leoRow.findViewById(R.id.noread_msg).getVisibility());
        // tapping a row reopens that chat
        leoRow.findViewById(R.id.parent_layout).performClick();
        Activity again = Host.launch(Host.nextStarted(host));
        assertTrue(again instanceof ChatActivity);
        Host.settle(300);
        // The reopened chat shows the same 2 lines, so the history outlives the first
        // ChatActivity.
        assertEquals(List.of("Leo: Hi Mia", "我: Hello Leo"), lines(again));
    }

    /** The conversation row whose name is name. */
    static View row(ListView list, String name) {
        // Unlike CircleMessagesTest.row, this matches only the exact user_name text; each row is
        // built fresh from the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no conversation with " + name);
    }
}

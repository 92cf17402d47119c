/*
 * Drives the hot feed of a logged-in user against an in-process BackendServer and shares the first
 * topic twice, once per target in the share sheet. After each share it checks the server's share
 * count on that topic and the toast the app shows. The count is read from the same Store.Topic
 * object the server updates, so it must rise from 1 to 2 across the two calls to shareTo.
 */
package com.dordavio.camera.ui.topic.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.topic.fragment.Square;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTopicTest {
    /**
     * Shared by every test in the class. It is started once before them and stopped once after, so
     * users and topics added here stay in its store for the whole class.
     */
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

    /**
     * Taps the share count of the first row and expects the latest dialog to be a
     * TopicShareDialog. It then taps the target button in that sheet and lets 1000 ms of device
     * time pass, so the server call and the toast can finish before the caller asserts.
     */
    static void shareTo(RecyclerView hot, int target) {
        Square.row(hot, 0).findViewById(R.id.shared_count).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof TopicShareDialog);
        sheet.findViewById(target).performClick();
        Host.settle(1000);
    }

    @Test
    public void sharingFetchesTheVideoThenFindsNoClientApp() {
        Store.User mia = server.store.addUser("13800000061", "x", "Mia");
        Store.User ann = server.store.addUser("13800000062", "y", "Ann");
        Store.Topic dawn = server.store.addTopic(ann, "dawn", "vod-1", server.url() + "/covers/1.jpg");

        // Saves a location fix first, so the hot feed's load does not wait on the location SDK.
        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startLoggedIn(server, mia);
        RecyclerView hot = Square.feed(main, Square.HOT);
        assertTrue(Square.waitFor(() -> Square.topics(hot) > 0, 10000));

        shareTo(hot, R.id.share_wechat);
        // The server counts the share even though the app then finds no client app to share to.
        assertEquals(1, dawn.shareSum);
        assertEquals("未安装微信客户端，请安装后再尝试", ShadowToast.getTextOfLatestToast());

        shareTo(hot, R.id.share_qq);
        assertEquals(2, dawn.shareSum);
        assertEquals("未安装QQ客户端，请安装后再尝试", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises the circle and system message screens: a conversation list, the conversation opened
 * from it, the official assistant's detail screen, a photo pager with download, and three dialogs.
 * Data is seeded in server.store or delivered through TIMManager, screens are launched from the
 * intents the app records, and Host.settle lets pending work run before each check. agree chains a
 * list row, the conversation screen and the result back to the list, so both the list's unread
 * marks and the Store reflect the answer. All steps share one logged-in user and run in order.
 */
package com.dordavio.camera.ui.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.circle.dialog.HiddenCircleTipsDialog;
import com.dordavio.camera.ui.circle.dialog.InviteUserDialog;
import com.dordavio.camera.ui.circle.dialog.SystemNoSupportDialog;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleMessagesTest {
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

    /** The list row showing text. */
    static View row(ListView list, String text) {
        // Each row is built fresh with a null convertView, so the returned view is a snapshot;
        // after a state change callers call row again rather than reuse an earlier view.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (Host.texts(row).contains(text)) {
                return row;
            }
        }
        // Reporting the adapter's count shows whether the list was empty or just lacked the text.
        throw new AssertionError("no row " + text + " in " + adapter.getCount());
    }

    /**
     * Opens the conversation showing preview from the list, from sender; agrees to its message
     * (shown as title, with detail under it when not null), and goes back.
     */
    static void agree(Activity list, String preview, String sender, String title, String detail) {
        row(list.findViewById(R.id.listView), preview).findViewById(R.id.parent_layout).performClick();
        // The tap only records the started intent; it is launched here by hand, and returnResult
        // later feeds the conversation's result back to list.
        Intent open = Host.nextStarted(list);
        Activity screen = Host.launch(open);
        Host.settle(500);
        assertEquals(sender, ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        ListView messages = screen.findViewById(R.id.listView);
        View message = row(messages, title);
        assertTrue(detail == null || Host.texts(message).contains(detail));
        message.findViewById(R.id.agree_text).performClick();
        Host.settle(500);
        // The agreed state shows in the refuse_text view, read from a freshly built row.
        assertEquals("已同意", ((TextView) row(messages, title).findViewById(R.id.refuse_text)).getText().toString());
        screen.findViewById(R.id.title_back_image).performClick();
        Host.returnResult(list, open, screen);
    }

    @Test
    public void answerCircleApplicationAndCoupleInvitation() throws Exception {
        Store.User mia = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "x", "Leo");
        Store.User ann = server.store.addUser("13800000003", "x", "Ann");
        Store.Circle hiking = server.store.addCircle(mia, "Hiking");
        // The last argument selects the message kind: 1 for the couple invitation, 2 for the
        // circle application, which also needs circleid to name its circle.
        server.store.addMessage(ann, mia, "Ann invites you to be a couple", 1);
        server.store.addMessage(leo, mia, "Leo asks to join Hiking%|%I hike every weekend", 2).circleid = hiking.guid;

        Host.startLoggedIn(server, mia);
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CircleMsgActivity.class));
        Host.settle(500);
        ListView conversations = list.findViewById(R.id.listView);
        // The conversation row is found by its 「Hiking」Circle label, built from the circle's name,
        // and it carries the unread mark until agree opens it.
        assertEquals(View.VISIBLE, row(conversations, "「Hiking」Circle").findViewById(R.id.noread_msg).getVisibility());

        // the circle application: its title and the applicant's words, agreed; Leo joins the circle
        agree(list, "Leo asks to join Hiking%|%I hike every weekend", "Leo", "Leo asks to join Hiking", "I hike every weekend");
        assertTrue(hiking.members.contains(leo.guid));
        assertEquals(View.GONE, row(conversations, "「Hiking」Circle").findViewById(R.id.noread_msg).getVisibility());

        // the couple invitation: agreed, Mia and Ann are a couple
        agree(list, "Ann invites you to be a couple", "Ann", "Ann invites you to be a couple", null);
        assertEquals(ann.guid, mia.partner);
        assertEquals(mia.guid, ann.partner);

        // a long press deletes a conversation from Mia's list
        row(conversations, "Ann invites you to be a couple").findViewById(R.id.parent_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        // Exactly one stored message has Mia in deletedBy; the message stays in the Store, and
        // only her list drops it.
        assertEquals(1, server.store.messages.stream().filter(m -> m.deletedBy.contains(mia.guid)).count());
        assertFalse(Host.texts(conversations).contains("Ann invites you to be a couple"));

        // the official assistant's messages, read once shown
        TIMMessage note = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("Welcome to the camera");
        note.addElement(text);
        // The message is delivered before the assistant screen opens, so the screen has to pick up
        // messages already received and mark them read.
        TIMManager.getInstance().deliverIncoming("1155458762325098496", note);
        Host.settle(100);
        Activity assistant = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SysMsgDetailActivity.class));
        Host.settle(200);
        assertTrue(Host.texts(assistant).contains("Welcome to the camera"));
        assertTrue(note.isRead());

        // photos sent in a message, paged from the one tapped; the download keeps the shown one
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The two PNGs are 4×4 and 8×8, so their bytes differ, and the final byte comparison
        // proves that the image at position 1 was saved.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        server.store.objects.put("/bucket-oss-dordavio/msg/one.png", png.toByteArray());
        png.reset();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] second = png.toByteArray();
        server.store.objects.put("/bucket-oss-dordavio/msg/two.png", second);
        Activity photos = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MsgPhotoDetailActivity.class)
                .putStringArrayListExtra(MsgPhotoDetailActivity.PARAM_PHOTO_ULRS, new ArrayList<>(Arrays.asList(
                        server.url() + "/bucket-oss-dordavio/msg/one.png", server.url() + "/bucket-oss-dordavio/msg/two.png")))
                .putExtra(MsgPhotoDetailActivity.PARAM_CHECKED_POSITION, 1));
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager)).getCurrentItem());
        // an empty file left by an earlier failed download is fetched again
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "oss_record/two.png");
        saved.getParentFile().mkdirs();
        // An empty file already sits at the target path, so the download must overwrite it rather
        // than treat an existing file as done.
        saved.createNewFile();
        photos.findViewById(R.id.download_icon).performClick();
        // Polls at most 30 times for 100 ms, about 3 s of settled time, and stops as soon as the
        // success toast appears.
        for (int i = 0; i < 30 && !"图片下载成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.settle(100);
        }
        assertEquals("图片下载成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(second, Files.readAllBytes(saved.toPath()));
        // The first broadcast sent by the application is expected to be the media scan for the
        // saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // the circle dialogs nothing opens show
        new HiddenCircleTipsDialog(list, null).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        new InviteUserDialog(list, null).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        new SystemNoSupportDialog(list).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

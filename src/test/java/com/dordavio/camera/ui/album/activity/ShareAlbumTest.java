/*
 * Drives the album-sharing flow end to end against a BackendServer started once for the class. Ann
 * invites people by phone number from the album map screen, then removes one of two invitees
 * through the removal dialog. The remaining invitee signs in, is refused deletion and leaves the
 * album. Each step acts through the UI with AlbumSteps and Host, then checks both the screen and
 * the server's Store. Later assertions depend on the shared set and message list that earlier
 * steps built, so the steps must run in this order.
 */
package com.dordavio.camera.ui.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.AlbumSteps;
import com.dordavio.camera.ui.album.ShadowAMap;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ShadowAMap stands in for the map classes in the instrumented package while AlbumMapActivity runs
 * under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class, instrumentedPackages = "com.amap.api.maps")
public class ShareAlbumTest {
    /**
     * One server for the class: its store is what each assertion reads after a UI step.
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

    @Test
    public void ownerSharesWithTwoUsersRemovesOneAndTheOtherLeaves() throws Exception {
        Store st = server.store;
        Store.User ann = st.addUser("13900000201", "x", "Ann");
        Store.User bo = st.addUser("13900000202", "x", "Bo");
        Store.User cy = st.addUser("13900000203", "x", "Cy");
        Store.Album home = st.addAlbum(ann, "Home");
        // The album holds one photo before it is opened; coordinates and place names are passed as
        // strings and the time in milliseconds.
        st.addPhoto(home, ann, AlbumSteps.picture(server, ann, "sofa.png"), "31.2400", "121.4900",
                "Shanghai", "Shanghai", "Nanjing Road", 1_700_000_000_000L);
        AlbumSteps.signIn(server, ann);
        Activity album = AlbumSteps.open(AlbumMapActivity.class, home);
        TextView sharedWith = album.findViewById(R.id.shared_user);
        // Before any invitation the shared-user label is empty.
        assertEquals("", sharedWith.getText().toString());

        // a number nobody registered is refused and the screen stays for another try
        Activity invite = share(album, "13900000999");
        assertFalse(invite.isFinishing());
        assertTrue(home.shared.isEmpty());
        // Bo's number, typed with spaces
        ((EditText) invite.findViewById(R.id.user_num)).setText("139 0000 0202");
        AlbumSteps.tap(invite, R.id.send_shared_image);
        Host.settle(500);
        assertEquals("共享邀请发送成功", ShadowToast.getTextOfLatestToast());
        // The invite screen finishes only after the Host.pass(1000) call, not right after the
        // toast.
        Host.pass(1000);
        assertTrue(invite.isFinishing());
        AlbumSteps.back(album, invite);
        assertEquals("Bo", sharedWith.getText().toString());
        // Bo is told in a message from Ann
        assertEquals(bo.guid, st.messages.get(0).to);
        assertEquals(home.guid, st.messages.get(0).albumid);

        invite = share(album, "13900000203");
        Host.pass(1000);
        AlbumSteps.back(album, invite);
        // Names are joined with 、 in invitation order, the same order as home.shared, which holds
        // Bo then Cy.
        assertEquals("Bo、Cy", sharedWith.getText().toString());
        assertEquals(Arrays.asList(bo.guid, cy.guid), Arrays.asList(home.shared.toArray()));

        // Ann removes Bo
        AlbumSteps.tap(album, R.id.del_shared_user);
        Dialog remove = ShadowDialog.getLatestDialog();
        ListView users = remove.findViewById(R.id.listView);
        // The removal dialog lists invitees in that same order, so row 0 is Bo.
        assertEquals(Arrays.asList("Bo", "Cy"), AlbumSteps.rows(users));
        users.getChildAt(0).findViewById(R.id.check_photo_image).performClick();
        remove.findViewById(R.id.sure_del).performClick();
        Host.settle(500);
        assertFalse(remove.isShowing());
        // Checking only row 0 and confirming removes Bo alone; Cy stays in the shared set and on
        // the label.
        assertEquals(Collections.singletonList(cy.guid), Arrays.asList(home.shared.toArray()));
        assertEquals("Cy", sharedWith.getText().toString());

        // Cy opens the album shared with her and leaves it
        AlbumSteps.signIn(server, cy);
        // After signing in as Cy, the same album opens from her side and shows her as the shared
        // user.
        Activity cysAlbum = AlbumSteps.open(AlbumMapActivity.class, home);
        assertEquals("Cy", ((TextView) cysAlbum.findViewById(R.id.shared_user)).getText().toString());
        // she may not delete it: her menu has no such row, and the server refuses her
        AlbumSteps.tap(cysAlbum, R.id.title_right_image);
        View menu = shadowOf(cysAlbum.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.delete_album).getVisibility());
        // The delete endpoint is called directly as Cy; the reply carries error code 18002 and the
        // album stays undeleted.
        assertTrue(Host.call(server, cy, "/album/delete", "albumid", home.guid).contains("\"errcode\":18002"));
        assertFalse(home.deleted);
        // For Cy the del_shared_user control opens a confirm dialog that removes her own share:
        // afterwards the shared set is empty and her screen finishes.
        AlbumSteps.tap(cysAlbum, R.id.del_shared_user);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertTrue(home.shared.isEmpty());
        Host.pass(1000);
        assertTrue(cysAlbum.isFinishing());
    }

    /** From the album, opens the invitation screen and sends an invitation to phone. */
    private static Activity share(Activity album, String phone) {
        AlbumSteps.tap(album, R.id.share_album);
        Activity invite = AlbumSteps.next(album);
        ((EditText) invite.findViewById(R.id.user_num)).setText(phone);
        AlbumSteps.tap(invite, R.id.send_shared_image);
        Host.settle(500);
        return invite;
    }
}

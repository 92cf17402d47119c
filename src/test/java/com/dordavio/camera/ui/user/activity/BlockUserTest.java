/*
 * Blocks a user who is followed both ways from his own page, then unblocks him from the blacklist
 * in settings, checking the server's blacklist and follow records after each step. Leo's page is
 * reached from the me tab through the list of users Mia follows and his avatar there. The block
 * runs through the more dialog and a confirm dialog, and the unblock runs from a row in the
 * blacklist screen. The ListView helpers work on adapter positions, which count header views, so
 * they shift by those.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockUserTest {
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
     * Builds a fresh row view from the adapter, with no view to reuse, at the position shifted
     * past the header views, and clicks the given view inside it, whether or not that row is on
     * screen.
     */
    static void clickInRow(ListView list, int position, int id) {
        list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(id).performClick();
    }

    /**
     * Counts data rows only, leaving out header and footer views.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Clicks a view of the dialog shown last. */
    static void clickInDialog(int id) {
        // Clicks inside the dialog shown last, then lets 800 ms pass for the next dialog or
        // request.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.settle(800);
    }

    @Test
    public void blockFromTheirPageThenUnblockFromTheBlacklist() {
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "y", "Leo");
        // Mia and Leo follow each other, so the block can be seen ending both follows.
        server.store.followingOf(me.guid).add(leo.guid);
        server.store.followingOf(leo.guid).add(me.guid);

        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1500);
        View myPage = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me").getView();
        // Leo's page, from the users I follow
        myPage.findViewById(R.id.follow_count_layout).performClick();
        Activity following = Host.launch(Host.nextStarted(main));
        Host.settle(1000);
        clickInRow(following.findViewById(R.id.listView), 0, R.id.user_photo_bg);
        Activity leoPage = Host.launch(Host.nextStarted(following));
        Host.settle(1500);
        assertEquals(View.VISIBLE, leoPage.findViewById(R.id.cancel_follow).getVisibility());

        // more -> block -> confirm
        leoPage.findViewById(R.id.update_userinfo).performClick();
        // The block item's label reads one way before the block and the other way after it, as
        // checked again below.
        TextView blockItem = ShadowDialog.getLatestDialog().findViewById(R.id.black_list_text);
        assertEquals("加入黑名单", blockItem.getText().toString());
        clickInDialog(R.id.black_list_text);
        clickInDialog(R.id.sure_text);
        Host.settle(1000);
        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.blacklistOf(me.guid).contains(leo.guid));
        // the block ended the follows both ways, and the page shows it
        assertFalse(server.store.follows(me.guid, leo.guid));
        assertFalse(server.store.follows(leo.guid, me.guid));
        // With the follow ended, Leo's page offers the follow button again.
        assertEquals(View.VISIBLE, leoPage.findViewById(R.id.follow_user).getVisibility());
        leoPage.findViewById(R.id.update_userinfo).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("移除黑名单", ((TextView) more.findViewById(R.id.black_list_text)).getText().toString());
        // Closes the more dialog without acting.
        more.findViewById(R.id.cancel_text).performClick();

        // settings -> blacklist: Leo is there; removing him unblocks
        myPage.findViewById(R.id.settings_image).performClick();
        Activity settings = Host.launch(Host.nextStarted(main));
        settings.findViewById(R.id.blacklist_text).performClick();
        Activity blacklist = Host.launch(Host.nextStarted(settings));
        Host.settle(1000);
        ListView list = blacklist.findViewById(R.id.listView);
        // Leo is the only blocked user, so the blacklist has one data row.
        assertEquals(1, rows(list));
        assertEquals("Leo", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.user_name)).getText().toString());
        // follow_user is the remove button in a blacklist row; its confirm dialog follows.
        clickInRow(list, 0, R.id.follow_user);
        clickInDialog(R.id.sure_text);
        Host.settle(1000);
        // The row count comes from the adapter, which holds no rows once Leo is removed.
        assertEquals(0, rows(list));
        assertTrue(server.store.blacklistOf(me.guid).isEmpty());
    }
}

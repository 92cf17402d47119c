/*
 * Tests the contacts-friends screen. Phone-book entries that match registered accounts appear in
 * the first tab with a follow button. The rest appear in the second tab, grouped under initials,
 * with a side bar that jumps between groups and check boxes that send SMS invites. The device
 * phone book is faked by registering a content provider for the contacts authority that returns
 * fixed rows. A backend server, shared by the class, holds the accounts and records follows and
 * invites. Helpers find a fragment by type, find a list row by its text, and send a tap at a given
 * height.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.user.fragment.JoinedContactsFragment;
import com.dordavio.camera.ui.user.fragment.NoJoinedContactsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsFriendTest {
    /**
     * Started once before the tests and stopped after them, so accounts, follows and invites stay
     * in its store for the whole class.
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
    public void followsContactsWhoJoinedAndInvitesTheOthers() {
        Store.User mia = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "x", "Leo");
        // the phone book, as the contacts provider sorts it: Leo has two numbers, the first is his account's
        phoneBook("Bob", "139 0000 0004",
                "Leo", "+86 138-0000-0002",
                "Leo", "13700000009",
                "李四", "13900000005",
                "张三", "13900000003");

        Host.startLoggedIn(server, mia);
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ContactsFriendActivity.class));
        Host.settle(1500);

        // joined: Leo, under the name he has in the phone book
        ListView joined = fragment(screen, JoinedContactsFragment.class).getView().findViewById(R.id.listView);
        // Rows are looked up by their displayed text, which carries the phone-book name.
        View leoRow = row(joined, "联系人：Leo");
        TextView follow = leoRow.findViewById(R.id.follow_user);
        assertEquals(" 关 注 ", follow.getText().toString());
        follow.performClick();
        // Gives the follow request time to reach the server before the store is checked.
        Host.pass(2500);
        assertTrue(server.store.follows(mia.guid, leo.guid));
        // The row is rebuilt from the adapter, so the new label shows that the adapter's data
        // changed, not only the clicked view.
        assertEquals("已关注", ((TextView) row(joined, "联系人：Leo").findViewById(R.id.follow_user)).getText().toString());

        // not joined (the second tab): grouped under their initials, in the order they came
        screen.findViewById(R.id.contacts_text).performClick();
        Host.settle(500);
        ExpandableListView others = fragment(screen, NoJoinedContactsFragment.class).getView().findViewById(R.id.listView);
        ExpandableListAdapter groups = others.getExpandableListAdapter();
        List<String> seen = new ArrayList<>();
        // Flattens the expandable list into display order: each group's header text is followed by
        // the first text of each of its children.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            seen.add(Host.texts(groups.getGroupView(g, true, null, others)).get(0));
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                seen.add(Host.texts(groups.getChildView(g, c, false, null, others)).get(0));
            }
        }
        // 李四 is expected under "L" and 张三 under "Z", although the fake provider's third column
        // holds their first Chinese character.
        assertEquals(Arrays.asList("B", "Bob", "L", "李四", "Z", "张三"), seen);

        // the side bar's "Z" jumps to 张三's group
        View sideBar = fragment(screen, NoJoinedContactsFragment.class).getView().findViewById(R.id.sideBar);
        // The y value is the middle of slot 25 when the bar's height is split into 27 equal slots.
        // For a height of 540 this gives y = 510, inside the slot from 500 to 520.
        touch(sideBar, 25.5f / 27 * sideBar.getHeight());
        // The groups are B = 0, L = 1 and Z = 2. The selected flat position is converted back to a
        // packed position so it can be compared with group 2's packed value.
        assertEquals(ExpandableListView.getPackedPositionForGroup(2),
                others.getExpandableListPosition(others.getSelectedItemPosition()));

        // checking two contacts offers to invite them; the server sends the SMS to both numbers
        groups.getChildView(0, 0, true, null, others).findViewById(R.id.contacts_checked).performClick();
        groups.getChildView(2, 0, true, null, others).findViewById(R.id.contacts_checked).performClick();
        TextView invite = screen.findViewById(R.id.title_right_text2);
        assertEquals("邀请(2)", invite.getText().toString());
        assertTrue(invite.isEnabled());
        invite.performClick();
        Host.settle(500);
        assertEquals("邀请好友成功", ShadowToast.getTextOfLatestToast());
        // The comparison includes key order, so Bob's number must be recorded before 张三's, each
        // reduced to plain digits.
        assertEquals(Arrays.asList("13900000004", "13900000003"), new ArrayList<>(server.store.smsInvites.keySet()));
        assertTrue(server.store.smsInvites.get("13900000003").contains(mia.guid));
        // The invite button is disabled again once the invitation has been sent.
        assertFalse(invite.isEnabled());
    }

    /** The device's contacts: name, number, name, number, ... in the provider's order. */
    private static void phoneBook(String... rows) {
        // Every query to the contacts authority now reaches this provider instead of the device's
        // contacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The URI, selection, arguments and sort order are ignored: every query returns
                // all rows in the given order. The cursor takes its columns from the caller's
                // projection.
                MatrixCursor c = new MatrixCursor(projection);
                for (int i = 0; i < rows.length; i += 2) {
                    // Each row carries three values: the name, the number and the name's first
                    // character. MatrixCursor.addRow throws if the projection does not have
                    // exactly three columns. An odd-length rows array fails on rows[i + 1], and an
                    // empty name fails in substring.
                    c.addRow(new Object[]{rows[i], rows[i + 1], rows[i].substring(0, 1)});
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * Returns the first fragment of the requested type. The screen must be a FragmentActivity, and
     * an AssertionError is thrown when no fragment matches.
     */
    private static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row showing text. */
    private static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (Host.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Sends a down event and then an up event at x = 5 and the given y, 50 ms apart, straight to
     * the view.
     */
    private static void touch(View view, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, y, 0));
    }
}

/*
 * Covers how a couple gets linked from the diary's partner avatar. A third user's invitation
 * arrives as a push banner. A name search lists matching users, and inviting Leo records the
 * invite and a message for him. An invite code obtained from the server for Leo binds Mia to him
 * after a confirmation. Each opening of the search screen goes through openSearch, which stores
 * the starting intent so the result can later be returned to the diary's activity.
 */
package com.dordavio.camera.ui.main;

import static com.dordavio.camera.ui.diary.DiarySteps.openDiary;
import static com.dordavio.camera.ui.diary.DiarySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.receive.PushMsgBanner;
import com.dordavio.camera.ui.main.fragment.LogListFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPartnerTest {
    /**
     * Shared by the class's only test, started before it and stopped after it.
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

    /** Taps the partner avatar of the diary, which opens the partner search. */
    static Activity openSearch(LogListFragment diary) throws InterruptedException {
        Thread.sleep(1600);
        diary.getView().findViewById(R.id.other_photo).performClick();
        Intent search = Host.nextStarted(diary.getActivity());
        // Fails at once if the avatar opens any screen other than the partner search.
        assertEquals(SearchFriendActivity.class.getName(), search.getComponent().getClassName());
        Activity activity = Host.launch(search);
        // The starting intent is kept inside the activity's own intent under "started_with", so
        // Host.returnResult can later be given the intent that started it.
        activity.getIntent().putExtra("started_with", search);
        return activity;
    }

    @Test
    public void searchInvitesAPartnerAndTheirInviteCodeBindsTheCouple() throws Exception {
        Store.User mia = server.store.addUser("13800000021", "x", "Mia");
        Store.User leo = server.store.addUser("13800000022", "x", "Leo");
        Store.User lena = server.store.addUser("13800000023", "x", "Lena");
        LogListFragment diary = openDiary(server, mia);
        // Lena's invitation reaches Mia's app as a banner
        Host.call(server, lena, "/message/send/binding/invite", "inviteeid", mia.guid);
        Host.receivePushes(server, mia);
        View notice = PushMsgBanner.getInstance().getmPopUpWindow().getContentView();
        assertEquals("Lena邀请你绑定情侣号", text(notice, R.id.notice_content));

        // search by name and invite
        Activity search = openSearch(diary);
        ((TextView) search.findViewById(R.id.search_content)).setText("Le");
        // The search request is given 500 ms to finish before the list is read.
        Host.settle(500);
        ListView found = search.findViewById(R.id.listView);
        shadowOf(found).populateItems();
        View leoRow = null;
        for (int i = 0; i < found.getChildCount(); i++) {
            View child = found.getChildAt(i);
            // Rows without a user_name view are skipped by the null check.
            if (child.findViewById(R.id.user_name) != null && "Leo".equals(text(child, R.id.user_name))) {
                leoRow = child;
            }
        }
        // Excluding headers and footers, "Le" matches exactly two users, Leo and Lena, and not
        // Mia.
        assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        leoRow.findViewById(R.id.follow_user).performClick();
        Host.settle(500);
        assertTrue(leo.coupleInvites.contains(mia.guid));
        // The newest stored message is the invitation: type 1, addressed to Leo.
        Store.Message invitation = server.store.messages.get(server.store.messages.size() - 1);
        assertEquals(1, invitation.mestype);
        assertEquals(leo.guid, invitation.to);
        assertTrue(search.isFinishing());

        // Leo's app shares his invite code; a wrong code is refused, his binds the two
        String code = new JSONObject(Host.call(server, leo, "/user/invitecode/generator"))
                .getJSONObject("content").getString("InviteCode");
        search = openSearch(diary);
        search.findViewById(R.id.code_text).performClick();
        Host.settle(300);
        TextView codeInput = search.findViewById(R.id.invite_code);
        // A code that is not Leo's is refused with error 17001 and leaves Mia without a partner.
        codeInput.setText("000000");
        search.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertEquals("Request failed (error 17001)", ShadowToast.getTextOfLatestToast());
        assertNull(mia.partner);

        codeInput.setText(code);
        search.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // getRootView lets the text lookup search the whole dialog for the confirmation that names
        // Leo.
        assertTrue(text(confirm.findViewById(R.id.tips_content).getRootView(), R.id.tips_content).contains("Leo"));
        confirm.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(leo.guid, mia.partner);
        // Returning the search result to the diary's activity is what the binding status and the
        // miss button are checked after.
        Host.returnResult(diary.getActivity(), (Intent) search.getIntent().getParcelableExtra("started_with"), search);
        assertEquals(APPConfigs.Constants.BIND, APPConfigs.Variables.loginModel.bindingstatus);
        assertEquals(View.VISIBLE, diary.getView().findViewById(R.id.miss_text).getVisibility());
    }
}

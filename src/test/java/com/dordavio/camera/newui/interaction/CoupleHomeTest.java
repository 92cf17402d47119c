/*
 * Checks the couple view of the interaction tab for two bound users. Five collected clouds from
 * Leo on earlier days and two sent today through the server's send endpoint give Mia seven
 * received. Of those, two are exchanged today and two are waiting on the cloud button. Collecting
 * one lowers both the button count and the store's uncollected count. The level screen shows the
 * days left. Sending a cloud from it reaches Leo as one uncollected cloud and as "newMsg":1 in his
 * get-cloud reply.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.dialog.SendCloudDialog;
import com.dordavio.camera.newui.widget.CloudFloatingButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoupleHomeTest {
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
    public void cloudsFromThePartnerAreCountedAndCollected() throws Exception {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User leo = st.addUser("13800000002", "x", "Leo");
        // The two users are paired before any cloud is stored.
        st.bind(mia, leo);
        // on five earlier days Leo sent Mia a cloud she collected
        for (int day = 1; day <= 5; day++) {
            Store.Cloud cloud = new Store.Cloud();
            cloud.from = leo.guid;
            cloud.to = mia.guid;
            // Computed in long; for day 5 the cloud is dated 432,000,000 ms (five days) before
            // now.
            cloud.createtime = System.currentTimeMillis() - day * 86_400_000L;
            // Already collected, so these count as received but not as waiting.
            cloud.collected = true;
            st.clouds.add(cloud);
        }
        // today Leo's app sends her two more
        st.login(leo);
        Host.call(server, leo, "/message/send/cloud", "msgtype", "1");
        Host.call(server, leo, "/message/send/cloud", "msgtype", "1");

        MainActivity main = InteractionHost.openTab(server, mia);
        // Seven means the five earlier clouds plus the two sent today.
        InteractionHost.await(() -> "7".equals(((TextView) main.findViewById(R.id.text_received_count)).getText().toString()));
        // two exchanged today, seven received, none sent; two waiting on the cloud button
        assertEquals("Daily matches: 2", ((TextView) main.findViewById(R.id.text_interacted_count)).getText().toString());
        assertEquals("7", ((TextView) main.findViewById(R.id.text_received_count)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.text_sent_count)).getText().toString());
        CloudFloatingButton clouds = main.findViewById(R.id.btn_receive_cloud);
        // The button counts only the two uncollected clouds from today.
        assertEquals(2, clouds.getCount());
        clouds.performClick();
        // One tap collects one cloud, so the store's count drops from 2 to 1.
        InteractionHost.await(() -> waiting(st, mia) == 1);
        assertEquals(1, clouds.getCount());
        assertEquals(1, waiting(st, mia));

        // six days of clouds make level 2 (from 5 days); level 3 needs 15, 9 more
        main.findViewById(R.id.btn_info).performClick();
        Intent info = Host.nextStarted(main);
        // A default of 0 keeps a missing "index" extra from passing.
        assertEquals(2, info.getIntExtra("index", 0));
        Activity level = Host.launch(info);
        assertEquals("9 days to the next level", ((TextView) level.findViewById(R.id.text_last_days)).getText().toString());

        // sending a cloud (nothing on screen offers it: the host shows the sheet) reaches Leo
        SendCloudDialog send = new SendCloudDialog();
        send.setMsgType(1);
        send.show(((FragmentActivity) level).getSupportFragmentManager());
        // The level screen finishing is the sign that the send completed.
        InteractionHost.await(level::isFinishing);
        assertTrue(level.isFinishing());
        assertEquals(1, waiting(st, leo));
        assertTrue(Host.call(server, leo, "/message/get/cloud").contains("\"newMsg\":1"));
    }

    /**
     * Counts clouds addressed to the user that are not yet collected; for Mia right after setup
     * this is 2.
     */
    private static int waiting(Store st, Store.User to) {
        int n = 0;
        for (Store.Cloud cloud : st.clouds) {
            n += cloud.to.equals(to.guid) && !cloud.collected ? 1 : 0;
        }
        return n;
    }
}

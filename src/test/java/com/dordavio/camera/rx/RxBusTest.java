/*
 * Checks that RxBus delivers a posted event only to subscribers of its class, as the same object,
 * and on the main thread.
 */
package com.dordavio.camera.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordavio.camera.rx.event.BgmEvent;
import com.dordavio.camera.rx.event.LawEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void postReachesSubscribersOfItsTypeOnTheMainThread() throws Exception {
        List<Object> law = new ArrayList<>();
        List<Object> bgm = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        Disposable lawSubscription = RxBus.getInstance().doSubscribe(LawEvent.class, e -> { law.add(e); threads.add(Thread.currentThread()); }, null);
        Disposable bgmSubscription = RxBus.getInstance().doSubscribe(BgmEvent.class, bgm::add, null);
        // Polls hasObservers up to 100 times at 20 ms, about two seconds, then waits 100 ms more,
        // so the post is not sent before the subscriptions are live.
        for (int i = 0; i < 100 && !RxBus.getInstance().hasObservers(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        LawEvent event = new LawEvent(273);
        RxBus.getInstance().post(event);
        for (int i = 0; i < 100 && law.isEmpty(); i++) {
            Thread.sleep(20);
            // Each pass idles the main looper so that a delivery queued there runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, law.size());
        // Comparing identity, not equals, shows the bus hands on the posted object itself.
        assertTrue(law.get(0) == event);
        assertTrue(bgm.isEmpty());
        assertTrue(threads.get(0) == Looper.getMainLooper().getThread());
        lawSubscription.dispose();
        bgmSubscription.dispose();
    }
}

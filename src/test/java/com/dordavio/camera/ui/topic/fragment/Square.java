package com.dordavio.camera.ui.topic.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.Host;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.topic.adapter.FollowListAdapter;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowView;

/** What the square tab shows, as the square tests look at it. */
public final class Square {

    public static final int HOT = 0;
    public static final int FOLLOWED = 1;

    private Square() {
    }

    /**
     * Leaves the location fix an earlier run saved (the app keeps the last one in its preferences),
     * as on a phone located before. Here the location SDK finds no position: it answers the first
     * request with an error after some 12 s and later ones not at all, and without a saved fix
     * every hot-feed load (next page, refresh) waits for such an answer.
     */
    public static void locatedBefore() {
        SharedPreferenceUtil.saveToSp("lat", "31.2304");
        SharedPreferenceUtil.saveToSp("lng", "121.4737");
    }

    /** The feed list of the square's hot (0) or followed (1) page. */
    public static RecyclerView feed(MainActivity main, int page) {
        TopicPageFragment square = (TopicPageFragment) main.getSupportFragmentManager().findFragmentByTag("R.id.r_btn_square");
        return square.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.video_update_page + ":" + page)
                .getView().findViewById(R.id.recyclerview);
    }

    /** The feed's topic count (its rows without the publish header), 0 while it shows its placeholder. */
    public static int topics(RecyclerView feed) {
        RecyclerView.Adapter<?> a = feed.getAdapter();
        return a.getItemCount() == 2 && a.getItemViewType(1) == FollowListAdapter.TYPE_NO_TOPICS ? 0 : a.getItemCount() - 1;
    }

    /** The row of the index-th entry as the user sees it when it is scrolled into view. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static View row(RecyclerView feed, int index) {
        RecyclerView.ViewHolder shown = feed.findViewHolderForLayoutPosition(index + 1);
        if (shown != null) {
            return shown.itemView;
        }
        RecyclerView.Adapter a = feed.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(feed, a.getItemViewType(index + 1));
        a.bindViewHolder(h, index + 1);
        return h.itemView;
    }

    /** Scrolls the feed down until the index-th entry's row is on screen, and returns that row. */
    public static View scrollTo(RecyclerView feed, int index) {
        for (int i = 0; i < 80 && feed.findViewHolderForLayoutPosition(index + 1) == null; i++) {
            Host.drag(feed, -feed.getHeight() / 2f);
            Host.pass(300);
        }
        return feed.findViewHolderForLayoutPosition(index + 1).itemView;
    }

    /** Whether the feed shows its first row at the top. */
    public static boolean atTop(RecyclerView feed) {
        return feed.getChildCount() > 0 && feed.getChildAdapterPosition(feed.getChildAt(0)) == 0 && feed.getChildAt(0).getTop() >= 0;
    }

    /**
     * Scrolls the feed back to its top and pulls it down. The refresh starts when the spinner's
     * settling animation ends, which only a drawn frame reports, so frames are drawn meanwhile.
     */
    public static void pullDown(RecyclerView feed) {
        ShadowView.setUseRealViewAnimations(true);
        for (int i = 0; i < 80 && !atTop(feed); i++) {
            Host.drag(feed, feed.getHeight());
            frames(feed, 300);
        }
        Host.drag((View) feed.getParent(), feed.getHeight());
        frames(feed, 1500);
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Lets ms of device time pass, drawing the window every 50 ms as the screen would. */
    static void frames(View view, long ms) {
        View window = view.getRootView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            // the frame's time, which the window's draw pass hands to running view animations
            java.lang.reflect.Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(window);
            java.lang.reflect.Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            for (long t = 0; t < ms; t += 50) {
                Host.pass(50);
                drawingTime.setLong(info, android.os.SystemClock.uptimeMillis());
                window.draw(new Canvas(frame));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The subject and tags line of a topic row. */
    public static String subject(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.video_content)).getText().toString().trim();
    }

    /** Lets device time pass until the condition holds, for at most ms. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 500) {
            Host.pass(500);
        }
        return condition.getAsBoolean();
    }
}

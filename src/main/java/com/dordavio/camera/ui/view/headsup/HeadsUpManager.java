/*
 * Every show and cancel-all is posted to a main-looper handler, so banner views are only touched
 * on the UI thread, whatever thread calls notify. Each banner is a FrameLayout added straight to
 * the front activity's decor view and recorded by id. The timeout, a tap, a swipe, a replacement
 * and cancelAll all close banners through cancel, which drops the record and detaches the view.
 * The timeout checks identity, so an old timer cannot close a newer banner shown under the same
 * id.
 */
package com.dordavio.camera.ui.view.headsup;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavio.camera.app.AppUtil;

/**
 * Shows HeadsUp banners at the top of the activity in front, over its content, without needing
 * the overlay permission. A banner stays DISPLAY_TIME ms; tapping it sends its content intent and
 * closes it, swiping it up closes it. With no activity in front nothing is shown.
 */
public class HeadsUpManager {

    private static final long DISPLAY_TIME = 4000;

    /**
     * Lazily created singleton; getInstant does not keep the context it is given.
     */
    private static HeadsUpManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Banner views keyed by notify id, at most one per id; only read and changed on the main
     * thread.
     */
    private final SparseArray<View> shown = new SparseArray<>();

    private HeadsUpManager() {
    }

    public static synchronized HeadsUpManager getInstant(Context context) {
        if (instance == null) {
            instance = new HeadsUpManager();
        }
        return instance;
    }

    /**
     * Shows the banner; a banner already shown under the same id is replaced.
     */
    public void notify(final int id, final HeadsUp headsUp) {
        handler.post(() -> show(id, headsUp));
    }

    private void show(final int id, HeadsUp headsUp) {
        // Removing the earlier banner first keeps one banner per id, and it happens even when no
        // activity is in front to show the new one.
        cancel(id);
        Activity activity = AppUtil.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = headsUp.getCustomView() != null ? headsUp.getCustomView() : defaultView(activity, headsUp);
        // A custom view reused across notifications may still sit inside an earlier banner;
        // addView throws IllegalStateException for a child that already has a parent.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        final FrameLayout banner = new FrameLayout(activity);
        // Views inflated without a parent have no layout params; the banner is as tall as its content.
        banner.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int statusBar = statusBarHeight(activity);
        // The banner sits at the very top of the decor view, so this padding keeps its content
        // below the status bar.
        banner.setPadding(0, statusBar, 0, 0);
        final PendingIntent intent = headsUp.getContentIntent();
        banner.setOnClickListener(v -> {
            if (intent != null) {
                try {
                    intent.send();
                } catch (PendingIntent.CanceledException e) {
                    // The target is gone; the banner just closes.
                }
            }
            cancel(id);
        });
        banner.setOnTouchListener(new View.OnTouchListener() {
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Raw screen coordinates are not shifted by the banner's own translation. With
                    // a 200 px banner, releasing more than 50 px above the down point closes it.
                    downY = event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && downY - event.getRawY() > v.getHeight() / 4f) {
                    cancel(id);
                    return true;
                }
                // Returning false leaves the event to the view's own handling, so a tap still
                // reaches the click listener.
                return false;
            }
        });
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        shown.put(id, banner);
        // The banner starts 500 px above its resting place and slides down over 250 ms.
        banner.setTranslationY(-500);
        banner.animate().translationY(0).setDuration(250).start();
        if (headsUp.playsSound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(activity,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        handler.postDelayed(() -> {
            // If a newer banner has taken this id, this check fails and the newer one keeps its
            // own timer.
            if (shown.get(id) == banner) {
                cancel(id);
            }
        }, DISPLAY_TIME);
    }

    private void cancel(int id) {
        View banner = shown.get(id);
        if (banner != null) {
            shown.remove(id);
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
        }
    }

    public void cancelAll() {
        handler.post(() -> {
            // Each cancel removes the entry at index 0, so the loop ends once the array is empty.
            while (shown.size() > 0) {
                cancel(shown.keyAt(0));
            }
        });
    }

    private static int statusBarHeight(Context context) {
        // The platform's status bar dimension is looked up by name; without it the padding is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Title over text on a white bar, for banners without a custom view.
     */
    private static View defaultView(Context context, HeadsUp headsUp) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
        text.setPadding(pad, pad, pad, pad);
        // Title and text share one TextView, on two lines.
        text.setText(headsUp.getTitle() + "\n" + headsUp.getText());
        return text;
    }
}

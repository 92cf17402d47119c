package com.dordavio.camera.newui.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Steps the interaction tests share: become a trial member and open the tab, film, answer dialogs, read lists. */
class InteractionHost {

    /** Cold-starts logged in as user (usertype 0) and takes the free trial the app offers; returns the main screen. */
    static MainActivity startMember(BackendServer server, Store.User user) {
        Activity main = Host.startLoggedIn(server, user);
        Dialog trial = ShadowDialog.getLatestDialog();
        trial.findViewById(R.id.start_app).performClick();
        await(() -> APPConfigs.Variables.loginModel.usertype == APPConfigs.Constants.USER_TYPE_FREE);
        return (MainActivity) main;
    }

    /** As startMember, then opens the interaction tab. */
    static MainActivity openTab(BackendServer server, Store.User user) {
        MainActivity main = startMember(server, user);
        main.findViewById(R.id.r_btn_interaction).performClick();
        // a frame passes (a layout pending from the last screen change holds back the tab's fragment until then)
        Host.pass(100);
        Host.settle(1500);
        return main;
    }

    /**
     * What the device's GPU renderer does when it first draws a TextureView (Robolectric has
     * none): gives each shown TextureView under root that has no surface yet a SurfaceTexture and
     * tells its listener the surface is available.
     */
    static void showTextures(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root instanceof TextureView) {
            TextureView view = (TextureView) root;
            if (view.getSurfaceTexture() == null && view.getSurfaceTextureListener() != null) {
                SurfaceTexture texture = new SurfaceTexture(0);
                view.setSurfaceTexture(texture);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                showTextures(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /**
     * Films a take of about six seconds on the film screen: holds the film button, lets the
     * seconds pass, lets go, and waits for the take to show for confirmation.
     */
    static void film(Activity takeFilm) {
        View button = takeFilm.findViewById(R.id.btn_film);
        button.performLongClick();
        // the on-screen counter ticks in real seconds, the recorder measures device time
        Host.settle(1200);
        Host.pass(6000);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.pass(200);
        Host.settle(300);
    }

    /** Lets the app run until done holds (replies arrive, screens update), for at most 10 s. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Host.settle(100);
        }
    }

    /** Whether an alert (a question or a hint, not a progress sheet) is on screen. */
    static boolean alertShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog instanceof android.app.AlertDialog || dialog instanceof androidx.appcompat.app.AlertDialog) && dialog.isShowing();
    }

    /** Clicks the button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the latest dialog. */
    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        Host.settle(300);
    }

    /** The list of the record screen's page that fragment shows. */
    static RecyclerView list(Activity record, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) record).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return ((SwipedRefreshRecyclerView) f.getView()).getRecyclerView();
            }
        }
        return null;
    }

    /** The text of the view id in the list's row at position. */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}

package com.dordavio.camera.ui.diary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.main.fragment.LogListFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Steps the diary tests share: a trial member's way into the diary tab, and reading its rows. */
public final class DiarySteps {

    private DiarySteps() {
    }

    /** Cold-starts logged in as user (usertype 0), takes the free trial the app offers and opens the diary tab. */
    public static LogListFragment openDiary(BackendServer server, Store.User user) {
        MainActivity main = (MainActivity) Host.startLoggedIn(server, user);
        ShadowDialog.getLatestDialog().findViewById(R.id.start_app).performClick();
        for (int i = 0; i < 50 && APPConfigs.Variables.loginModel.usertype != APPConfigs.Constants.USER_TYPE_FREE; i++) {
            Host.settle(100);
        }
        main.findViewById(R.id.r_btn_dairy).performClick();
        Host.settle(1500);
        return (LogListFragment) main.getSupportFragmentManager().findFragmentByTag("R.id.r_btn_dairy");
    }

    static RecyclerView list(LogListFragment diary) {
        RecyclerView list = diary.getView().findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** How many entries the diary shows. */
    public static int entries(LogListFragment diary) {
        // three header rows and one bottom row around the entries
        return list(diary).getAdapter().getItemCount() - 4;
    }

    /** The row of the diary's index-th entry. */
    public static View row(LogListFragment diary, int index) {
        return list(diary).findViewHolderForAdapterPosition(3 + index).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** root and every view under it. */
    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the views under root that show text. */
    public static void click(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /** In the recording screen: records a clip of ms, then returns the send screen the recorder opens (null: none). */
    public static Intent recordClip(Activity record, long ms) {
        record.findViewById(R.id.record_btn).performClick();
        Host.pass(ms);
        record.findViewById(R.id.record_btn).performClick();
        Intent send = null;
        for (int i = 0; i < 30 && send == null; i++) {
            Host.settle(100);
            send = Host.nextStarted(record);
        }
        return send;
    }
}

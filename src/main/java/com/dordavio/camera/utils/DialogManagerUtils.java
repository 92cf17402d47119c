/*
 * Keeps a process-wide static list of dialogs; callers register them with addDialog, and
 * removeDialog dismisses a showing dialog before dropping it from the list.
 */
package com.dordavio.camera.utils;

import com.dordavio.camera.ui.base.BaseDialog;

import java.util.ArrayList;

public class DialogManagerUtils {
    private static ArrayList<BaseDialog> dialogs = new ArrayList<>();

    public static void addDialog(BaseDialog dialog) {
        dialogs.add(dialog);
    }

    public static void removeDialog(BaseDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialogs.remove(dialog);
    }

    public static void clearAllDialog() {
        // Walks backwards because removeDialog shrinks the list; only dialogs still showing are
        // dismissed and removed, while the others stay listed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) != null && dialogs.get(i).isShowing())
                removeDialog(dialogs.get(i));
        }

    }
}

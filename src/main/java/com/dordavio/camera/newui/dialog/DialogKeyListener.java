/*
 * Dialog key listener that finishes the activity given at construction when Back is pressed,
 * ignoring auto-repeat events. It always returns false, so the dialog still handles the key
 * itself.
 */
package com.dordavio.camera.newui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogKeyListener implements DialogInterface.OnKeyListener {

    private Activity mContext;

    public DialogKeyListener(Activity context) {
        mContext = context;

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (mContext != null) {
                mContext.finish();
            }
        }
        return false;
    }

}

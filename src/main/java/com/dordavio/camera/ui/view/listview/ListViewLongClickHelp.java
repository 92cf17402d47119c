/*
 * Interface an adapter uses to pass long presses on views inside a row, with the row's position.
 */
package com.dordavio.camera.ui.view.listview;

import android.view.View;

/**
 * Long-press counterpart of ListViewClickHelp.
 */
public interface ListViewLongClickHelp {
    void onItemChildViewLongClick(View view, int position);
}

package com.dordavio.camera.ui.view.listview;

import android.view.View;

/**
 * Lets an adapter hand clicks on views inside a row back to its screen, with the row position.
 */
public interface ListViewClickHelp {
    void onItemChildViewClick(View view, int position);
}

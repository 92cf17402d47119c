package com.dordavio.camera.ui.view.listview;

import android.view.View;

/**
 * Click callbacks for expandable list adapters: group rows report the group position, child rows
 * report both positions.
 */
public interface ExpandableListViewClickHelp {
    void onItemGroupViewClick(View view, int groupPosition);

    void onItemChildViewClick(View view, int groupPosition, int childPosition);
}

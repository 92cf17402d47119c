/*
 * Base type whose doSearch hands the search text to each search-tab fragment.
 */
package com.dordavio.camera.ui.search.fragment;

import com.dordavio.camera.ui.base.BaseFragment;

public abstract class TopicSearchBaseFragment extends BaseFragment {
    public abstract void doSearch(String searchText);
}

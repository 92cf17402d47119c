// Stand-in for TUIKit's BaseFragment (not served): a plain androidx Fragment.
package com.tencent.qcloud.uikit.common;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}

package com.dordavio.camera.ui.topic.fragment;

import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.ConcernUserRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.user.model.UserInfo;

/**
 * Home tab page behind ReleaseListAdapter; it follows recommended users for the list's rows.
 */
public class HomeTabFragment extends BaseFragment {

    /**
     * Runs once the follow holds; it must close the loading dialog that followUser shows.
     */
    public interface OnFollowUserCallback {
        void onSuccess();
    }

    public void followUser(UserInfo userInfo, OnFollowUserCallback callback) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showLoadingDialog();
        // opertype "0" follows.
        activity.dispatchNetWork(new ConcernUserRequest(userInfo.getGuid(), "0"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                // 11032: the user is already followed, which is the state asked for.
                if (code == 11032) {
                    callback.onSuccess();
                } else {
                    activity.dismissLoadingDialog();
                    showToast(msg);
                }
            }
        });
    }
}

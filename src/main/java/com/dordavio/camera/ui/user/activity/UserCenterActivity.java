/*
 * Hosts a UserCenterFragment in the other-user mode, showing the UserInfo passed in the USER_INFO
 * extra, and lets the fragment report a changed UserInfo back to the caller through
 * setConcertStatus.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.user.fragment.UserCenterFragment;
import com.dordavio.camera.ui.user.model.UserInfo;

public class UserCenterActivity extends BaseActivity {

    private UserCenterFragment userCenterFragment;
    public static final String USER_INFO = "user_info";
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initView();
    }

    private void initView(){
        // getSerializableExtra returns null if the extra is absent, and the value is handed to the
        // fragment as is.
        userInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);

        userCenterFragment = new UserCenterFragment();
        userCenterFragment.setUserType(UserCenterFragment.USER_TYPE_OTHER);
        userCenterFragment.setUserInfo(userInfo);
        // The fragment is configured through its setters before the transaction is committed.
        getSupportFragmentManager().beginTransaction().add(R.id.content_layout, userCenterFragment).commit();

    }

    /**
     * Puts the given UserInfo into the launching intent and sets that intent as the RESULT_OK
     * data. A second call replaces the extra, so the last call wins, and the activity is not
     * finished here.
     */
    public void setConcertStatus(UserInfo userInfo){
        Intent intent = getIntent();
        intent.putExtra(USER_INFO, userInfo);
        setResult(RESULT_OK, intent);
    }

}

package com.dordavio.camera.ui.msg;

import android.os.Bundle;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.msg.fragment.PersonalChatFragment;
import com.dordavio.camera.ui.user.fragment.UserCenterFragment;
import com.dordavio.camera.ui.user.model.UserInfo;

/**
 * Hosts PersonalChatFragment for one C2C chat. The launching intent's extras become the
 * fragment's arguments, so its "INTENT_DATA" (the peer id) reaches the fragment unchanged.
 */
public class ChatActivity extends BaseActivity {

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userInfo = (UserInfo) getIntent().getSerializableExtra(UserCenterFragment.USER_INFO);
        PersonalChatFragment fragment = PersonalChatFragment.getInstance(userInfo, getIntent().getIntExtra("black_status", 0));
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content_layout, fragment).commit();
    }

    /**
     * The chat partner, or null when the caller passed none; LoginHandler reads it to skip
     * notifications from the open chat.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }
}

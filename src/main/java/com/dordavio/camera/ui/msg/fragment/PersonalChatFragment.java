/*
 * Hosts a one-to-one chat panel. The factory stores the other user and a black status in fields,
 * and onCreateView reads the chat id from the fragment arguments. initView passes both users'
 * avatar and gender to the panel before giving it the chat id. The panel is told when the fragment
 * resumes, and the title bar's back button hides the keyboard and closes the activity.
 */
package com.dordavio.camera.ui.msg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

public class PersonalChatFragment extends BaseFragment {
    private View mBaseView;

    private PageTitleBar chatTitleBar;

    private C2CChatPanel chatPanel;
    private String chatId;

    private UserInfo userInfo;
    private int blackStatus;
    /**
     * Values live in plain fields, not arguments, so only this factory sets them; a bare instance
     * has userInfo null and blackStatus 0.
     */
    public static PersonalChatFragment getInstance(UserInfo userInfo,int blackStatus) {
        PersonalChatFragment personalChatFragment = new PersonalChatFragment();
        personalChatFragment.userInfo = userInfo;
        personalChatFragment.blackStatus = blackStatus;
        return personalChatFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_fragment_personal, container, false);
        // getArguments() is dereferenced directly, so the fragment needs arguments holding the
        // chat id under INTENT_DATA before it is shown.
        chatId = getArguments().getString("INTENT_DATA");
        initView();
        return mBaseView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (chatPanel != null) {
            chatPanel.onFragmentResume();
        }
    }


    private void initView() {
        chatPanel = mBaseView.findViewById(R.id.chat_panel);
        // A missing peer becomes a placeholder with empty avatar and nickname and gender 0, so the
        // panel calls below have an object to read.
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setAvatar("");
            userInfo.setGender(0);
            userInfo.setNickname("");
        }
        // The current user's own avatar and gender come from SharedPreferences.
        chatPanel.initDefault(userInfo.getAvatar(), blackStatus, userInfo.getGender(),userInfo.getNickname(),
                SharedPreferenceUtil.getStringFromSp("avatar"),
                SharedPreferenceUtil.getIntFromSp("gender"));
        chatPanel.setBaseChatId(chatId, userInfo != null ? userInfo.getNickname() : "");
        chatTitleBar = chatPanel.getTitleBar();
        chatTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // The keyboard is hidden before the activity finishes, and only while the fragment
                // is still attached.
                App.getInstance().hiddenInputMethod(getActivity());
                getActivity().finish();
            }
        });
        chatPanel.setUserInfo(userInfo.getGuid(),userInfo.getGender(),userInfo.getAvatar());
    }

}

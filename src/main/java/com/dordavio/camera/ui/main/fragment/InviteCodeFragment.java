/*
 * Lets the user type a partner's invite code, looks up who owns it, asks for confirmation, and
 * then binds to that code. Typing enables or disables the confirm text. A click sends
 * GetUserInfoByCodeRequest through the host BaseActivity, and a successful reply opens a
 * TipsDialog showing the owner's nickname. Only the dialog's right button calls publishCode, which
 * sends InviteCodeBindRequest and, on success, reports back through
 * SearchFriendActivity.setActivityResult. The host must be a BaseActivity for both requests and a
 * SearchFriendActivity for the bind result.
 */
package com.dordavio.camera.ui.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.diary.GetUserInfoByCodeRequest;
import com.dordavio.camera.net.request.diary.InviteCodeBindRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.main.SearchFriendActivity;
import com.dordavio.camera.ui.user.model.UserInfo;

public class InviteCodeFragment extends BaseFragment{

    private EditText            invite_code;
    private TextView            sure_text;
    private View                parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment system adds the returned view
        // itself.
        parentView = inflater.inflate(R.layout.fragment_invite_code , container , false);
        // Must run after parentView is assigned, since every view lookup goes through it.
        initView();
        return parentView;
    }

    private void initView(){
        invite_code = parentView.findViewById(R.id.invite_code);
        sure_text = parentView.findViewById(R.id.sure_text);

        invite_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so the button is disabled for it; this
                // matches the trimmed text that both requests send.
                if(invite_code.getText().toString().trim().isEmpty()){
                    sure_text.setEnabled(false);
                    sure_text.setTextColor(Color.parseColor("#C1C1CA"));
                }else{
                    sure_text.setEnabled(true);
                    sure_text.setTextColor(Color.parseColor("#9D9D9D"));
                }
            }
        });

        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();
            }
        });

    }

    /**
     * Shows the loading dialog, which each callback closes again unless the fragment has been
     * detached by the time the reply arrives.
     */
    private void getUserInfo(){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).showLoadingDialog();
        ((BaseActivity)getActivity()).dispatchNetWork(new GetUserInfoByCodeRequest(invite_code.getText().toString().trim()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The fragment may be detached before the reply arrives; getActivity() then
                // returns null and no dialog is built.
                if(getActivity() == null){
                    return;
                }
                // The content field holds the code's owner as JSON text, parsed into UserInfo only
                // to show its nickname.
                UserInfo userInfo = JSON.parseObject(response.getResultObj().getString("content") , UserInfo.class);
                ((BaseActivity) getActivity()).dismissLoadingDialog();

                TipsDialog dialog = new TipsDialog(getActivity() , "" , "确定这是另一半  " + userInfo.getNickname() + "  发给你的邀请码，并与他绑定情侣号吗？" , "取消" , "确定" , new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onRightClick() {
                        // Binding happens only from the right button; the left button's callback
                        // does nothing here.
                        publishCode();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
                dialog.show();
            }

            @Override
            public void onFail(int code, String message) {
                // Shown before the null check through the App singleton, so the error still
                // appears after the fragment detaches.
                App.getInstance().showToast(message);
                if(getActivity() == null){
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });
    }

    /**
     * Reads the field's trimmed text again rather than reusing the lookup result, and shows no
     * loading dialog of its own.
     */
    private void publishCode(){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).dispatchNetWork(new InviteCodeBindRequest(invite_code.getText().toString().trim()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                App.getInstance().showToast("绑定成功");
                if(getActivity() == null){
                    return;
                }
                ((SearchFriendActivity)getActivity()).setActivityResult();
            }

            @Override
            public void onFail(int code, String message) {
                App.getInstance().showToast(message);
            }
        });
    }
}

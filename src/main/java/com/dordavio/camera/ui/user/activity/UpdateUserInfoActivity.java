/*
 * Lets the user edit one profile field, either the introduction or the nickname, chosen by the int
 * extra under PARMA_RES_INDEX. Any value other than RES_UPDATE_CONTENT selects the nickname, and
 * that includes a missing extra, which reads as -1. initView fills the EditText from the value
 * stored under that field's key. A TextWatcher then keeps the complete button's enabled state, its
 * grey or dark text colour and the clear icon in step with whether the trimmed text is empty.
 * Tapping complete sends the whole profile, mixing the edited field with the other fields read
 * back from the same store, and on success writes all five values back and finishes with
 * RESULT_OK.
 */
package com.dordavio.camera.ui.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.user.UpdateUserInfoRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.circle.view.SketchLengthFilter;
import com.dordavio.camera.utils.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key that is read again in afterTextChanged and onClick, so the mode is fixed
     * for the activity's lifetime.
     */
    public final static String PARMA_RES_INDEX = "res_index";
    public final static int RES_UPDATE_CONTENT = 1;
    /**
     * RES_UPDATE_NICK is never compared directly; nickname mode is simply the fallback branch.
     */
    public final static int RES_UPDATE_NICK = 2;
    private TextView update_title, complete_text;
    private EditText update_text;
    private ImageView clear_image;
    private LinearLayout complete_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        initView();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        clear_image = (ImageView) findViewById(R.id.clear_image);
        complete_layout = (LinearLayout) findViewById(R.id.complete_layout);
        complete_text = (TextView) findViewById(R.id.complete_text);
        complete_text.setOnClickListener(this);

        update_title = (TextView) findViewById(R.id.update_title);
        update_text = (EditText) findViewById(R.id.update_text);
        //监听软键盘回车键
        update_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Marks the Enter key as handled whenever a KeyEvent comes with it, so it does not
                // reach the default editor handling; IME actions with a null event return false
                // and go on as usual.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }else {
                    return false;
                }
            }
        });
        // Introduction mode has no clear icon, no input filters and no setSingleLine, and uses 20
        // dp vertical padding instead of 80.
        if (getIntent().getIntExtra(PARMA_RES_INDEX, -1) == RES_UPDATE_CONTENT){
            update_title.setText("修改简介");
            update_text.setText(getStringFromSp("introduction"));
            complete_layout.setPadding(DensityUtil.dip2px(80), DensityUtil.dip2px(20), DensityUtil.dip2px(80), DensityUtil.dip2px(20));
            clear_image.setVisibility(View.GONE);
            // This first check uses the untrimmed length, while the watcher below trims, so the
            // two can differ for text made only of spaces.
            if (update_text.getText().toString().length() > 0){
                complete_text.setEnabled(true);
                complete_text.setTextColor(Color.parseColor("#333333"));
            }else {
                complete_text.setEnabled(false);
                complete_text.setTextColor(Color.parseColor("#CACACA"));
            }
        }else {
            update_title.setText("修改昵称");
            complete_layout.setPadding(DensityUtil.dip2px(80), DensityUtil.dip2px(80), DensityUtil.dip2px(80), DensityUtil.dip2px(80));
            // Nickname mode limits input through SketchLengthFilter and rejects emoji through
            // emojiFilter.
            InputFilter[] filter = {new SketchLengthFilter(), emojiFilter};
            // The stored nickname is set before the filters are installed, and filters only act on
            // later edits, so the stored value is shown unfiltered.
            update_text.setText(getStringFromSp("nickname"));
            update_text.setFilters(filter);
            update_text.setSingleLine();
            if (update_text.getText().toString().length() > 0){
                complete_text.setEnabled(true);
                clear_image.setVisibility(View.VISIBLE);
                complete_text.setTextColor(Color.parseColor("#333333"));
            }else {
                complete_text.setEnabled(false);
                clear_image.setVisibility(View.GONE);
                complete_text.setTextColor(Color.parseColor("#CACACA"));
            }
        }

        clear_image.setOnClickListener(this);

        // Only afterTextChanged does work; it re-runs the button and icon logic from initView
        // after every edit, including programmatic setText calls.
        update_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptiness is judged on the trimmed text, so typing only spaces disables complete
                // and hides the clear icon.
                if (update_text.getText().toString().trim().isEmpty()){
                    clear_image.setVisibility(View.GONE);
                    complete_text.setEnabled(false);
                    complete_text.setTextColor(Color.parseColor("#CACACA"));
                }else {
                    complete_text.setTextColor(Color.parseColor("#333333"));
                    // The clear icon is shown only in nickname mode, matching the setup above.
                    if (getIntent().getIntExtra(PARMA_RES_INDEX, -1) == RES_UPDATE_CONTENT){
                        clear_image.setVisibility(View.GONE);
                    }else {
                        clear_image.setVisibility(View.VISIBLE);
                    }
                    complete_text.setEnabled(true);
                }
            }
        });
    }

    /**
     * Clear empties the field; complete validates the trimmed text and sends the update for the
     * current mode.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.clear_image:
                // setText("") also triggers afterTextChanged, which sets the grey colour, so the
                // lines below repeat part of that state change.
                update_text.setText("");
                clear_image.setVisibility(View.GONE);
                complete_text.setEnabled(false);
                break;
            case R.id.complete_text:
                //保存简介
                if (getIntent().getIntExtra(PARMA_RES_INDEX, -1) == RES_UPDATE_CONTENT){
                    // The trimmed value is the one sent, so leading and trailing spaces never
                    // reach the saved introduction.
                    String userInro = update_text.getText().toString().trim();
                    if (userInro.isEmpty()){
                        showToast("简介不能为空");
                        return;
                    }
                    // Only the introduction comes from the field; gender, nickname, avatar and
                    // profession are re-sent from the stored values, so the request carries the
                    // current values of the unedited fields.
                    updateUserInfoRequest(getIntFromSp("gender"), userInro, getStringFromSp("nickname"), getStringFromSp("avatar"),getStringFromSp("profession"));
                }else {//保存昵称
                    final String userNick = update_text.getText().toString().trim();
                    if (userNick.isEmpty()) {
                        showToast("昵称不能为空");
                        return;
                    }
                    updateUserInfoRequest(getIntFromSp("gender"), getStringFromSp("introduction"), userNick, getStringFromSp("avatar"),getStringFromSp("profession"));
                }
                break;
        }
    }

    /**
     * The request takes nickname, an empty second argument, gender as text, avatar, introduction
     * and profession in that order. On success every sent value is mirrored into the store under
     * the keys onClick reads from, and the activity closes with RESULT_OK.
     */
    private void updateUserInfoRequest(final int gender, final String userIntro, final String userNick, final String userPhoto,final String userProfression){
        dispatchNetWork(new UpdateUserInfoRequest(userNick, "", String.valueOf(gender), userPhoto, userIntro,userProfression), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("编辑用户成功");
                // The store is written only after success, so a failed request leaves all stored
                // values unchanged.
                saveToSp("nickname", userNick);
                saveToSp("avatar", userPhoto);
                saveToSp("introduction", userIntro);
                saveToSp("gender", gender);
                saveToSp("profession", userProfression);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Rejects a whole insertion if any character in it falls in either range of the pattern.
     * Returning "" drops the inserted text and a toast is shown; returning null keeps the input as
     * proposed. For example, pasting "ab" plus one matching character inserts nothing at all, not
     * just "ab".
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
                "[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if(emojiMatcher.find()){
                Toast.makeText(UpdateUserInfoActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };
}

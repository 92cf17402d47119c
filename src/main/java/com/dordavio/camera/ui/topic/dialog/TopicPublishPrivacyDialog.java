/*
 * Lets the user choose who can see a topic: type 0 for the publish row or type 1 for the private
 * row. The check marks start from the type passed in, and the private row's text names the partner
 * when a partner with a nickname is given. A click moves the check mark, reports the chosen type
 * together with the private row's current text to the callback, and then closes the dialog.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.user.model.UserInfo;

public class TopicPublishPrivacyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * content is always the private row's text, even when type 0 is reported.
     */
    public interface IUserClickedCallback {
        /**
         * @param content 仅自己可见或者仅自己和xxx可见
         */
        void onUserChecked(int typcheckedType, String content);
    }

    private Context mContext;
    private IUserClickedCallback callback;
    private TextView privacy_publish,privacy_diary;
    private int publishtype;
    private UserInfo lover;

    public TopicPublishPrivacyDialog(Context context, int pubishType, IUserClickedCallback callback) {
        super(context, true);
        this.mContext = context;
        this.callback = callback;
        this.publishtype = pubishType;
    }
    /**
     * lover may be null; the private row then falls back to the self-only label.
     */
    public TopicPublishPrivacyDialog(Context context,UserInfo lover, int pubishType, IUserClickedCallback callback) {
        super(context, true);
        this.mContext = context;
        this.callback = callback;
        this.publishtype = pubishType;
        this.lover = lover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_publish_privacy);
        initView();
    }

    private void initView() {
        privacy_publish = findViewById(R.id.privacy_publish);
        privacy_publish.setOnClickListener(this);
        privacy_diary = findViewById(R.id.privacy_diary);
        privacy_diary.setOnClickListener(this);

        setCheckedStatus(publishtype);
        // Example: a lover whose nickname is "X" makes the private row read "仅自己和 X 可见"; a null
        // nickname gives the self-only label.
        if (lover != null && lover.getNickname() != null){
            privacy_diary.setText("仅自己和 " + lover.getNickname() + " 可见");
        }else{
            privacy_diary.setText("仅自己可见");
        }
    }

    /**
     * Only 0 and 1 change the icons; any other type leaves both rows with the drawables from the
     * layout, so neither is marked by this method.
     */
    private void setCheckedStatus(int type){
        if (type == 0) {
            privacy_publish.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.diary_privacy_checked_icon), null);
            privacy_diary.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.diary_privacy_nochecked_icon), null);
        } else if (type == 1) {
            privacy_publish.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.diary_privacy_nochecked_icon), null);
            privacy_diary.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.diary_privacy_checked_icon), null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_publish:
                // The check mark is moved just before dismiss, so it is visible only briefly.
                setCheckedStatus(0);
                if (callback != null) {
                    // Although type 0 is sent, the text passed along is still the private row's
                    // label.
                    callback.onUserChecked(0,privacy_diary.getText().toString());
                }
                break;
            //仅自己（和XX）可见
            case R.id.privacy_diary:
                setCheckedStatus(1);
                if (callback != null) {
                    callback.onUserChecked(1,privacy_diary.getText().toString());
                }
                break;
        }

        dismiss();
    }
}

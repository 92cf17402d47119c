/*
 * A full-screen dialog that slides up from the bottom for entering one piece of text. Its complete
 * button is enabled only while the trimmed input is non-empty. Pressing it passes the trimmed text
 * to ISetUserContentCallback, calls hiddenSoftboard and dismisses. The close view dismisses
 * without calling the callback.
 */
package com.dordavio.camera.ui.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

/**
 * 监听光标是否有内容输入，有就使能完成按钮，否则就为灰色
 */
public class SetUserContentDialog extends BaseDialog {

    private Context mContext;
    private EditText user_content;
    private TextView complete_text;

    public SetUserContentDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_usercontent);
        initView();
    }

    private void initView() {
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.msg_dialog_bg_color);
        // The 200-pixel top padding leaves a strip above the content while the window itself fills
        // the screen.
        dialogWindow.getDecorView().setPadding(0, 200, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        DisplayMetrics dm = new DisplayMetrics();
        p.width = dm.widthPixels;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setWindowAnimations(R.style.buttom_dialog_animstyle);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(p);
        complete_text = (TextView) findViewById(R.id.complete_text);
        // Disabled at start and re-enabled only by the text watcher once non-blank text is typed.
        complete_text.setEnabled(false);
        user_content = (EditText) findViewById(R.id.user_content);
        findViewById(R.id.colse_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        user_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes input of only spaces count as empty, so such input cannot be
                // submitted.
                if (user_content.getText().toString().trim().isEmpty()) {
                    complete_text.setEnabled(false);
                } else {
                    complete_text.setEnabled(true);
                }
            }
        });
        complete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The same trimmed text that enabled the button is delivered, for example "
                    // hi " arrives as "hi".
                    callback.onComplete(user_content.getText().toString().trim());
                }
                hiddenSoftboard();
                dismiss();
            }
        });
    }

    public interface ISetUserContentCallback {
        void onComplete(String content);
    }

    /**
     * May stay null, in which case complete only hides the keyboard and closes the dialog.
     */
    private ISetUserContentCallback callback;

    public void setCallback(ISetUserContentCallback callback) {
        this.callback = callback;
    }
}

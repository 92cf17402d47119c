/*
 * Shows a dialog that cannot be cancelled, where the user edits one line of text prefilled from
 * the constructor value. The trimmed text goes to a callback when the complete button is tapped.
 * onCreate inflates the layout and calls initView, which binds the views, puts the cursor at the
 * end of any prefill, and keeps the complete button enabled only while the trimmed input is
 * non-empty. initView also raises the keyboard 300 ms later. A tap on complete calls the callback
 * if one was given, hides the keyboard and dismisses the dialog.
 */
package com.dordavio.camera.ui.diary.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.utils.TextUtils;

public class CreateNewMissTextDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private String missText;

    private TextView complete_text;
    private EditText miss_input;

    /**
     * Receives the trimmed input on complete; may be null, in which case the dialog just closes.
     */
    private IOnCompleteClicked onCompleteClicked;

    public interface IOnCompleteClicked {
        void onCompleteClicked(String missText);
    }

    public CreateNewMissTextDialog(Context context, String missText, IOnCompleteClicked onCompleteClicked) {
        super(context, R.style.create_new_miss_text_dialog, true);
        this.mContext = context;
        this.missText = missText;
        this.onCompleteClicked = onCompleteClicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_new_miss_text);
        // Neither an outside tap nor back closes the dialog, so the complete button's dismiss is
        // the exit shown here.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        complete_text = (TextView) findViewById(R.id.complete_text);
        complete_text.setOnClickListener(this);
        miss_input = (EditText) findViewById(R.id.miss_input);
        // nullStrToStr maps a null prefill to the empty string given as the default.
        miss_input.setText(TextUtils.nullStrToStr(missText, ""));
        // The cursor is moved only when there is a prefill, since missText.length() would throw on
        // null.
        if (!TextUtils.isStrNull(missText)) {
            miss_input.setSelection(missText.length());
        }
        // The watcher is added after setText, so the prefill itself does not run it; only later
        // edits change the button state.
        miss_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so typing "  " disables the button.
                if (miss_input.getText().toString().trim().isEmpty()) {
                    complete_text.setEnabled(false);
                    complete_text.setTextColor(Color.parseColor("#000000"));
                } else {
                    complete_text.setEnabled(true);
                    complete_text.setTextColor(Color.parseColor("#C1C1C1"));
                }
            }
        });
        // Posted 300 ms later instead of being called directly, on the looper of the thread
        // running onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                App.getInstance().showInputMethod(mContext);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_text:
                if (onCompleteClicked != null) {
                    // The text is trimmed again here, so the callback never gets leading or
                    // trailing spaces.
                    onCompleteClicked.onCompleteClicked(miss_input.getText().toString().trim());
                }
                hiddenSoftboard();
                dismiss();
                break;
        }
    }
}

package com.dordavio.camera.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.utils.ToastUtil;

import java.io.Serializable;

/**
 * A one-field text editor shown at the bottom of the screen over the caller, for short texts
 * such as a nickname or an intro. The caller names the layout and its views in an EditorHolder
 * and the length limits in an InputCheckRule; the trimmed text goes to the callback on submit.
 */
public class FloatEditorActivity extends BaseActivity {

    private static final String KEY_HOLDER = "editor_holder";
    private static final String KEY_RULE = "input_check_rule";
    /**
     * Callbacks cannot travel in an Intent, so the one for the open editor is kept here.
     */
    private static SimpleEditorCallback sCallback;
    private EditText mEditText;
    private InputCheckRule mRule;

    public static void openEditor(Context context, SimpleEditorCallback callback, EditorHolder holder, InputCheckRule rule) {
        sCallback = callback;
        Intent intent = new Intent(context, FloatEditorActivity.class);
        intent.putExtra(KEY_HOLDER, holder);
        intent.putExtra(KEY_RULE, rule);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorHolder holder = (EditorHolder) getIntent().getSerializableExtra(KEY_HOLDER);
        mRule = (InputCheckRule) getIntent().getSerializableExtra(KEY_RULE);
        setContentView(holder.layoutResId);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mEditText = findViewById(holder.editTextId);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mRule.maxLength)});
        mEditText.requestFocus();
        findViewById(holder.cancelViewId).setOnClickListener(v -> finish());
        findViewById(holder.submitViewId).setOnClickListener(v -> submit());
    }

    private void submit() {
        String value = mEditText.getText().toString().trim();
        if (value.length() < mRule.minLength) {
            ToastUtil.showShortToast("请至少输入" + mRule.minLength + "个字");
            return;
        }
        hideKeyboard();
        if (sCallback != null) {
            sCallback.onSubmit(value);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept across a configuration change, dropped once the editor closes.
        if (isFinishing()) {
            sCallback = null;
        }
    }

    public interface SimpleEditorCallback {
        void onSubmit(String value);
    }

    /**
     * The editor's layout and the ids of its cancel view, submit view and EditText.
     */
    public static class EditorHolder implements Serializable {
        final int layoutResId;
        final int cancelViewId;
        final int submitViewId;
        final int editTextId;

        public EditorHolder(int layoutResId, int cancelViewId, int submitViewId, int editTextId) {
            this.layoutResId = layoutResId;
            this.cancelViewId = cancelViewId;
            this.submitViewId = submitViewId;
            this.editTextId = editTextId;
        }
    }

    /**
     * Length limits in characters: input stops at maxLength, and submit needs minLength after
     * trimming.
     */
    public static class InputCheckRule implements Serializable {
        final int maxLength;
        final int minLength;

        public InputCheckRule(int maxLength, int minLength) {
            this.maxLength = maxLength;
            this.minLength = minLength;
        }
    }
}

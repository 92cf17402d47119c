/*
 * Shows a notice listing the conditions a user must meet, built from a CreateVerifiInfo message
 * and a count given at construction. onCreate inflates the layout and fills the texts in initView,
 * then makes the agree button close the dialog, so both constructor values must be set before the
 * dialog is shown.
 */
package com.dordavio.camera.ui.circle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.circle.model.CreateVerifiInfo;

public class CannotCreateDialog extends BaseDialog {

    private Context mContext;

    private TextView title_text;
    private TextView condition_text_1;
    private TextView condition_text_2;

    private CreateVerifiInfo createVerifiInfo;
    /**
     * This count only picks the heading: above 2 the "one of the following" wording is used,
     * otherwise the plain one.
     */
    private int size;

    public CannotCreateDialog(Context context, CreateVerifiInfo createVerifiInfo, int size) {
        super(context);
        mContext = context;
        this.createVerifiInfo = createVerifiInfo;
        this.size = size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cannot_create);
        initView();

        findViewById(R.id.agree_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {

        title_text = findViewById(R.id.title_text);

        condition_text_1 = findViewById(R.id.condition_text_1);
        condition_text_2 = findViewById(R.id.condition_text_2);

        if (size > 2) {
            title_text.setText("需满足以下条件之一：");
        } else {
            title_text.setText("需满足以下条件：");
        }
        String resultMes = createVerifiInfo.getResultMes();
        // Every double quote and colon is removed before splitting on commas; with fewer than two
        // pieces, both condition rows keep their layout text.
        resultMes = resultMes.replaceAll("\"", "");
        resultMes = resultMes.replaceAll(":", "");
        String[] split = resultMes.split(",");
        if (split.length < 2) {
            return;
        }
        // The first piece loses its first and last character and the second piece loses its last
        // two, so "{abc." becomes "abc" and "def.}" becomes "def".
        condition_text_1.setText("1、" + split[0].substring(1, split[0].length() - 1));
        condition_text_2.setText("2、" + split[1].substring(0, split[1].length() - 2));
    }


}

/*
 * Lets the user pick a gender from a dialog built on BaseDialog. The two text rows are wired in
 * onCreate, and tapping either one records the code, recolors the pair, reports the code to the
 * optional callback and closes the dialog.
 */
package com.dordavio.camera.ui.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class GenderCheckDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private TextView male_text, female_text;
    /**
     * Gender code: 1 is male, 2 is female; the constructor maps 0 to 1 before any click.
     */
    private int userGender;
    private ICheckGenderCallback callback;

    public GenderCheckDialog(Context context, int gender, ICheckGenderCallback iCheckGenderCallback) {
        super(context, true);
        this.mContext = context;
        this.userGender = (gender == 0) ? 1 : gender; // an unset gender defaults to male
        this.callback = iCheckGenderCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gender_check);
        initView();
    }

    private void initView() {
        male_text = (TextView) findViewById(R.id.male_text);
        female_text = (TextView) findViewById(R.id.female_text);

        male_text.setOnClickListener(this);
        female_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches follow the same order: store the code, gray out the other option, darken
        // the chosen one, notify the callback, then dismiss, so the callback runs before the
        // dialog closes.
        switch (v.getId()) {
            case R.id.male_text:
                userGender = 1;
                female_text.setTextColor(ContextCompat.getColor(mContext, R.color.gray_C1));
                male_text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                if (null != callback) {
                    callback.checkedGender(userGender);
                }
                dismiss();
                break;
            case R.id.female_text:
                userGender = 2;
                male_text.setTextColor(ContextCompat.getColor(mContext, R.color.gray_C1));
                female_text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                if (null != callback) {
                    callback.checkedGender(userGender);
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives 1 for male or 2 for female, once per selection.
     */
    public interface ICheckGenderCallback {
        void checkedGender(int gender);
    }

}

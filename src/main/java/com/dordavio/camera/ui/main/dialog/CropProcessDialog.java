/*
 * Shows crop progress as a percentage in a dialog that back press and outside touches cannot
 * close. The caller pushes updates through setProcess and is responsible for dismissing it.
 */
package com.dordavio.camera.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class CropProcessDialog extends BaseDialog implements View.OnClickListener {

    private TextView process_text;

    public CropProcessDialog(Context context) {
        super(context, R.style.create_vlog_fail_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crop_process);
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        process_text = findViewById(R.id.process_text);
    }

    /**
     * This needs onCreate to have run, because process_text is only bound there. Values of 100 or
     * more are shown as "100%", so 150 gives "100%", while 42 gives "42%".
     */
    public void setProcess(int process){
        if (process >= 100) {
            process_text.setText("100%");
        } else {
            process_text.setText(process + "%");
        }
    }

    @Override
    public void onClick(View view) {

    }
}

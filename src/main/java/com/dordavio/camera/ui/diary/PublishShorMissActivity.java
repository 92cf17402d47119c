/*
 * Lets the user choose one short message, either one of four preset phrases or a custom text in
 * the last list entry, and returns it to the caller. The list entries carry a checked flag that
 * the click handlers keep to at most one entry, and the send icon is enabled or disabled to match.
 * Tapping the custom row opens CreateNewMissTextDialog to edit its text. Pressing send finds the
 * checked entry and returns its text with RESULT_OK under PARAM_MISS_CONTENT.
 */
package com.dordavio.camera.ui.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.diary.adapter.ShortMissAdapter;
import com.dordavio.camera.ui.diary.dialog.CreateNewMissTextDialog;
import com.dordavio.camera.ui.diary.model.ShortMissInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.SoftKeyBroadManager;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class PublishShorMissActivity extends BaseActivity implements View.OnClickListener, ListViewClickHelp {

    /**
     * Result extra key under which sendMiss returns the chosen message text.
     */
    public static final String PARAM_MISS_CONTENT = "miss_content";

    private ImageView send_miss_image;
    private ListView listView;

    /**
     * Backs the adapter; the click handlers treat index size minus one as the editable custom
     * entry, so that entry must stay last.
     */
    private ArrayList<ShortMissInfo> missInfos;
    private ShortMissAdapter adapter;
    /**
     * Held as a field so the keyboard listener can dismiss it; null until the custom row is first
     * tapped.
     */
    private CreateNewMissTextDialog missTextDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_short_miss);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        send_miss_image = findViewById(R.id.send_miss_image);
        send_miss_image.setOnClickListener(this);
        listView = findViewById(R.id.listView);
        missInfos = new ArrayList<>();
        missInfos.add(new ShortMissInfo("“到家了吗？”"));
        missInfos.add(new ShortMissInfo("“HI，在干嘛呢？”"));
        missInfos.add(new ShortMissInfo("“HI，吃饭了吗？”"));
        missInfos.add(new ShortMissInfo("“Hello,在哪里呢？”"));
        // Empty custom slot: its tick icon refuses to check it until text has been entered through
        // the dialog.
        missInfos.add(new ShortMissInfo(""));
        adapter = new ShortMissAdapter(this, missInfos, this);
        listView.setAdapter(adapter);
        // Closing the soft keyboard dismisses the custom-text dialog if it is showing, so hiding
        // the keyboard also closes the editor.
        SoftKeyBroadManager softKeyBroadManager = new SoftKeyBroadManager(findViewById(R.id.parent_layout));
        softKeyBroadManager.addSoftKeyboardStateListener(new SoftKeyBroadManager.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                if (missTextDialog != null && missTextDialog.isShowing()) {
                    missTextDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_miss_image:
                // Returns the first checked entry's text and finishes; if nothing is checked the
                // tap does nothing.
                int length = missInfos.size();
                for (int i = 0; i < length; i++) {
                    if (missInfos.get(i).isChecked()) {
                        sendMiss(missInfos.get(i).getMisText());
                        return;
                    }
                }
                break;
        }
    }

    private void sendMiss(String misText) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_MISS_CONTENT, misText);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.checked_image:
            case R.id.parent_layout:
                // The tick icon toggles selection for any row, while a tap on the row body opens
                // the editor for the last row and toggles selection for the others.
                if (view.getId() == R.id.checked_image) {
                    if (position == missInfos.size() - 1) {
                        if (TextUtils.isStrNull(missInfos.get(missInfos.size() - 1).getMisText())) {
                            showToast("请输入想和对方说的话...");
                            return;
                        }
                    }
                    changeListCheckedStatus(position);
                } else {
                    if (position == missInfos.size() - 1) {
                        // The dialog starts from the current custom text; on completion every
                        // entry is unchecked, the text is stored in the last entry and that entry
                        // is checked, making it the only selection with send enabled.
                        missTextDialog = new CreateNewMissTextDialog(this, missInfos.get(missInfos.size() - 1).getMisText(), new CreateNewMissTextDialog.IOnCompleteClicked() {
                            @Override
                            public void onCompleteClicked(String inputedText) {
                                //保存数据
                                int length = missInfos.size();
                                for (int i = 0; i < length; i++) {
                                    missInfos.get(i).setChecked(false);
                                }
                                missInfos.get(missInfos.size() - 1).setMisText(inputedText);
                                missInfos.get(missInfos.size() - 1).setChecked(true);
                                adapter.notifyDataSetChanged();
                                send_miss_image.setEnabled(true);
                            }
                        });
                        missTextDialog.show();
                    } else {
                        changeListCheckedStatus(position);
                    }
                }
                break;
        }
    }

    /**
     * Clears the currently checked entry, then checks the tapped one unless it was the one just
     * cleared, which toggles it off. Example: entry 2 checked, tap 2 gives checkedIndex 2, nothing
     * checked, send disabled; tap 0 instead unchecks 2, checks 0 and enables send.
     */
    private void changeListCheckedStatus(int position) {
        int checkedIndex = -1;
        int length = missInfos.size();
        for (int i = 0; i < length; i++) {
            if (missInfos.get(i).isChecked()) {
                checkedIndex = i;
                missInfos.get(i).setChecked(false);
                break;
            }
        }
        if (checkedIndex != position) {
            missInfos.get(position).setChecked(true);
            send_miss_image.setEnabled(true);
        } else {
            send_miss_image.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }
}

/*
 * Lets the user pick media for six time-of-day slots, from morning to sleep, and then hands the
 * combined selection to ImportResActivity. Each slot owns a count label, a card button and its own
 * ImportResDialog, and each slot's index is stored as a view tag so a click can find its dialog.
 * When a dialog reports a selection, that slot's list is replaced, the counts and the Next button
 * are refreshed, and mTotalInfo is rebuilt from all slots in order. Leaving with anything selected
 * asks for confirmation first.
 */
package com.dordavio.camera.newui.interaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.dialog.ImportResDialog;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.ui.main.ImportResActivity;

import java.util.ArrayList;
import java.util.List;

public class DiaryIntervalActivity extends BaseActivity implements RxView.OnClickAction<View> {
    /**
     * Tag key under which each slot's card and count label store their slot index.
     */
    private final int TAG_KEY = R.id.diary_interval;

    private ViewGroup mParentView;
    private AppCompatTextView mBtnNext, mTextMorningCount, mTextForenoonCount, mTextNoonCount, mTextAfternoonCount
            , mTextNightCount, mTextSleepCount;
    private CardView mBtnMorning, mBtnForenoon, mBtnNoon, mBtnAfternoon, mBtnNight, mBtnSleep;
    private List<AppCompatTextView> mDiaryCountViews;
    private List<CardView> mDiaryContainers;
    /**
     * One selection list per slot, replaced wholesale by that slot's dialog callback.
     */
    private List<ArrayList<CheckedPhotoInfo>> mInfos;
    /* 所有导入内容的汇总 */
    private ArrayList<CheckedPhotoInfo> mTotalInfo;
    private ArrayList<ImportResDialog> mDialogs;
    /**
     * Per-slot item counts, sized from the six count labels so every index returned by getIndex
     * fits.
     */
    private int[] mCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_interval_activity);
        initView();
    }

    private void initView() {
        mParentView = findViewById(R.id.parent_view);
        mBtnNext = findViewById(R.id.btn_next);
        mTextMorningCount = findViewById(R.id.text_morning_count);
        mBtnMorning = findViewById(R.id.btn_morning);
        mTextForenoonCount = findViewById(R.id.text_forenoon_count);
        mBtnForenoon = findViewById(R.id.btn_forenoon);
        mTextNoonCount = findViewById(R.id.text_noon_count);
        mBtnNoon = findViewById(R.id.btn_noon);
        mTextAfternoonCount = findViewById(R.id.text_afternoon_count);
        mBtnAfternoon = findViewById(R.id.btn_afternoon);
        mTextNightCount = findViewById(R.id.text_night_count);
        mBtnNight = findViewById(R.id.btn_night);
        mTextSleepCount = findViewById(R.id.text_sleep_count);
        mBtnSleep = findViewById(R.id.btn_sleep);

        // The order of these adds defines the slot indices and must match the order of
        // mDiaryContainers below.
        mDiaryCountViews = new ArrayList<>();
        mDiaryCountViews.add(mTextMorningCount);
        mDiaryCountViews.add(mTextForenoonCount);
        mDiaryCountViews.add(mTextNoonCount);
        mDiaryCountViews.add(mTextAfternoonCount);
        mDiaryCountViews.add(mTextNightCount);
        mDiaryCountViews.add(mTextSleepCount);

        mDiaryContainers = new ArrayList<>();
        mDiaryContainers.add(mBtnMorning);
        mDiaryContainers.add(mBtnForenoon);
        mDiaryContainers.add(mBtnNoon);
        mDiaryContainers.add(mBtnAfternoon);
        mDiaryContainers.add(mBtnNight);
        mDiaryContainers.add(mBtnSleep);

        mInfos = new ArrayList<>();
        mTotalInfo = new ArrayList<>();
        mDialogs = new ArrayList<>();

        mCounts = new int[mDiaryCountViews.size()];

        //注册事件
        RxView.setOnClickListeners(this, mBtnMorning, mBtnForenoon, mBtnNoon, mBtnAfternoon, mBtnNight, mBtnSleep, mBtnNext);
        // Each slot gets an empty list in mInfos here before setCount runs, since setCount walks
        // mInfos.size() entries and writes them into mCounts.
        for (int index = 0; index < mDiaryCountViews.size(); index++) {
            mInfos.add(new ArrayList<>());
            mDiaryCountViews.get(index).setTag(TAG_KEY, index);
            mDiaryContainers.get(index).setTag(TAG_KEY, index);

            final int slotIndex = index;
            ImportResDialog dialog = new ImportResDialog(this, false);
            dialog.setUserCheckedCallback(new ImportResDialog.IUSerCheckedCallback() {
                // Copies the loop index so each dialog's callback writes only to its own slot.
                private int index = slotIndex;

                @Override
                public void userChecked(ArrayList<CheckedPhotoInfo> info) {
                    // Replaces rather than appends, so confirming a slot's dialog again overwrites
                    // that slot's earlier picks.
                    mInfos.set(index, info);
                    setCount();
                    setInfo();
                }
            });
            mDialogs.add(dialog);
        }
        setCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_afternoon:
            case R.id.btn_forenoon:
            case R.id.btn_morning:
            case R.id.btn_night:
            case R.id.btn_noon:
            case R.id.btn_sleep:
                int index = getIndex(v);
                // -1 means the view carried no slot tag, so no dialog is shown.
                if (index != -1) {
                    mDialogs.get(index).show();
                }
                break;
            case R.id.btn_next:
                Intent intent = new Intent(this, ImportResActivity.class);
                intent.putExtra("checked_res", mTotalInfo);
                startActivity(TransitionType.SLIDE_SIDE, intent);
                // Calling super.finish() skips the discard confirmation in finish(), since the
                // selection is being carried forward, not dropped.
                super.finish();
                break;
        }
    }

    private void setCount() {
        // 每个时段都计入数量
        for (int i = 0; i < mInfos.size(); i++) {
            mCounts[i] = mInfos.get(i).size();
        }

        int total = 0;
        for (int count : mCounts) {
            total += count;
        }
        // Next is enabled only when some slot has items, e.g. counts 2,0,0,0,3,0 give a total of 5
        // and enable it, while all zeros disable it.
        mBtnNext.setEnabled(total > 0);

        for (int index = 0; index < mDiaryCountViews.size(); index++) {
            mDiaryCountViews.get(index).setText(getString(R.string.source_count, mCounts[index]));
        }
    }

    private int getIndex(View v) {
        int index = -1;
        Object o = v.getTag(TAG_KEY);
        if (o != null && o instanceof Integer) {
            index = (int) o;
        }
        return index;
    }

    private void setInfo() {
        mTotalInfo.clear();
        // Rebuilt from scratch in slot order, so with morning holding 2 items and night 3,
        // mTotalInfo lists morning's 2 first, then night's 3.
        for (ArrayList<CheckedPhotoInfo> list : mInfos) {
            mTotalInfo.addAll(list);
        }
    }

    @Override
    public void finish() {
        // With something selected, finishing asks before discarding. Only the positive button
        // actually closes the screen, and cancel keeps the selection.
        if (!mTotalInfo.isEmpty()) {
            new AlertDialog.Builder(this).setMessage("返回后将不保留所添加的视频")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DiaryIntervalActivity.super.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            super.finish();
        }
    }
}

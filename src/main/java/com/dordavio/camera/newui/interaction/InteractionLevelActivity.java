/*
 * Shows the level screen for the level and day count passed in the starting intent: a large icon
 * for the current level, a formatted day-count line and a horizontal list of all twelve level
 * icons with their day thresholds. onCreate reads and clamps the extras first, because initView
 * indexes levelIcs with the level and formats the day count. The list is built once in initData
 * from generateData, where each entry's day value is a running sum, and LevelAdapter binds each
 * entry's icon and days label.
 */
package com.dordavio.camera.newui.interaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.newui.base.adapter.BaseViewHolder;
import com.dordavio.camera.newui.widget.CloudView;
import com.dordavio.camera.newui.widget.recyclerview.RecyclerViewLinearDivider;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.HtmlUtil;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InteractionLevelActivity extends BaseActivity {

    private CloudView mCloudView;
    private AppCompatTextView mTextLastDays;
    private RecyclerView mRecyclerView;
    private View mConstraintParent;
    private View mBottomBg;
    private AppCompatImageView mIcLevel;

    /**
     * Days from the "data" extra, 0 when the extra is absent.
     */
    private int mDays;
    /**
     * Level from the "index" extra, 1-based and kept within 1..levelIcs.length by initIntent.
     */
    private int mLevel;
    private LevelAdapter mAdapter;

    /**
     * Icons in level order, entry i being level i+1; the array length sets the clamp range in
     * initIntent and the number of list rows.
     */
    private int[] levelIcs = new int[]{
            R.drawable.ic_interact_level_1,
            R.drawable.ic_interact_level_2,
            R.drawable.ic_interact_level_3,
            R.drawable.ic_interact_level_4,
            R.drawable.ic_interact_level_5,
            R.drawable.ic_interact_level_6,
            R.drawable.ic_interact_level_7,
            R.drawable.ic_interact_level_8,
            R.drawable.ic_interact_level_9,
            R.drawable.ic_interact_level_10,
            R.drawable.ic_interact_level_11,
            R.drawable.ic_interact_level_12,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction_level_activity);
        // initIntent must run before initView, which reads mLevel and mDays.
        initIntent();
        initView();
        initData();
    }

    private void initView() {
        mBottomBg = findViewById(R.id.bottom_bg);
        mCloudView = findViewById(R.id.cloud_view);
        mTextLastDays = findViewById(R.id.text_last_days);
        mRecyclerView = findViewById(R.id.recycler_view);
        mConstraintParent = findViewById(R.id.constraint_parent);
        mIcLevel = findViewById(R.id.ic_level);

        ImageLoader.loadDrawable(R.drawable.bg_shape_spread, mConstraintParent);
        ImageLoader.loadDrawable(R.drawable.bg_svg_interaction, mBottomBg);
        // mLevel is at least 1 after initIntent, so mLevel - 1 is a valid index.
        ImageLoader.loadDrawable(levelIcs[mLevel - 1], mIcLevel);
        mTextLastDays.setText(HtmlUtil.fromHtml(getString(R.string.last_days, mDays)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A transparent 4 dp divider serves only as spacing between icons.
        RecyclerViewLinearDivider divider = new RecyclerViewLinearDivider(this, LinearLayout.HORIZONTAL, DisplayUtil.dip2px(4), ContextCompat.getColor(this, R.color.transparent));
        mRecyclerView.addItemDecoration(divider);
    }

    private void initIntent() {
        mDays = getIntent().getIntExtra("data", 0);
        mLevel = getIntent().getIntExtra("index", 1);
        // Out-of-range levels are clamped: 0 becomes 1 and 15 becomes 12.
        if (mLevel < 1) {
            mLevel = 1;
        } else if (mLevel > levelIcs.length) {
            mLevel = levelIcs.length;
        }
    }

    private void initData() {
        mAdapter = new LevelAdapter(this);
        mAdapter.setData(generateData());
        mRecyclerView.setAdapter(mAdapter);
    }

    private List<LevelModel> generateData() {
        List<LevelModel> list = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < levelIcs.length; i++) {
            LevelModel model = new LevelModel();
            // Adds i*5 before storing, so days run 0, 5, 15, 30, 50 and so on; level n needs
            // 5*(n-1)*n/2 days, for example 5*11*12/2 = 330 for level 12.
            total += i * 5;
            model.day = total;
            model.resId = levelIcs[i];
            list.add(model);
        }
        return list;
    }

    /**
     * One list row: a level icon and the cumulative day count stored for it.
     */
    private static class LevelModel {
        int resId;
        int day;
    }

    private static class LevelAdapter extends BaseAdapter<LevelModel, LevelAdapter.LevelHolder> {

        /**
         * 构造方法
         *
         * @param activity {@link BaseActivity}
         */
        LevelAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public LevelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LevelHolder(LayoutInflater.from(getContext()).inflate(R.layout.level_item, parent, false), getContext());
        }

        @Override
        public void onBindViewHolder(LevelHolder holder, int position, LevelModel model) {
            ImageLoader.loadDrawable(model.resId, holder.ic);
            holder.day.setText(getString(R.string.days, model.day));
        }

        private static class LevelHolder extends BaseViewHolder {

            AppCompatImageView ic;
            AppCompatTextView day;

            LevelHolder(View root, BaseActivity activity) {
                super(root, activity);
                ic = root.findViewById(R.id.ic);
                day = root.findViewById(R.id.day);
            }
        }
    }
}

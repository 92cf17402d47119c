/*
 * Lets the user choose one tag from a three-column grid and then opens TakeFilmActivity for it.
 * initData fills TagAdapter with the loaded tags. On every check change the adapter's callback
 * rescans mData for the first checked tag, stores its index in checkPos and enables the film
 * button only when a tag is checked. Pressing the button sends that tag's question and tagtype
 * with the SEND type, and this activity finishes.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dordavio.camera.R;
import com.dordavio.camera.model.TagModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.widget.HongAppBarLayout;
import com.dordavio.camera.newui.widget.recyclerview.GridDivider;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.DisplayUtil;

import java.util.List;

public class PickTagActivity extends BaseActivity implements RxView.OnClickAction<View> {
    private HongAppBarLayout mAppBarLayout;
    private RecyclerView mRecyclerView;
    private AppCompatTextView mBtnFilm;
    private TagAdapter mAdapter;
    private List<TagModel.Tag> mData;
    /**
     * Index into mData of the first checked tag, or -1 when none is checked; onClick ignores the
     * button while it is negative.
     */
    private int checkPos = -1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBackgroundColor(R.color.white);
        setContentView(R.layout.pick_tag_activity_layout);
        initView();
        initData();
    }

    private void initView() {
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBtnFilm = findViewById(R.id.btn_film);
        // Stays disabled until the check callback finds a checked tag.
        mBtnFilm.setEnabled(false);

        GridDivider gridDivider = new GridDivider(DisplayUtil.dip2px(16f), DisplayUtil.dip2px(8f));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(gridDivider);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter = new TagAdapter(this);
        mAdapter.setOnCheckChangeCallback((v, checked) -> {
            // Checks can arrive before the tags have loaded; nothing is updated in that case.
            if (mData == null) {
                return;
            }

            boolean couldEnable = false;
            // The first checked item wins: with items 2 and 5 checked, checkPos becomes 2 and the
            // loop stops.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isChecked) {
                    checkPos = i;
                    couldEnable = true;

                    break;
                }
            }

            // Without this reset, clearing every check would leave checkPos at the last chosen
            // index.
            if (!couldEnable) {
                checkPos = -1;
            }

            mBtnFilm.setEnabled(couldEnable);
        });
        mRecyclerView.setAdapter(mAdapter);

        RxView.setOnClickListeners(1200, this, mBtnFilm);
    }


    private void initData() {
        // No error callback is given, so a failed load leaves mData null and the button disabled.
        RxHttp.call(this, true, TopicReq.Api().getTags(1),
                model -> {
                    mData = model.content.tags;

                    mAdapter.setData(mData);
                    mAdapter.notifyDataSetChanged();
                },
                null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_film) {
            if (checkPos < 0) {
                return;
            }

            Intent intent = new Intent(this, TakeFilmActivity.class);
            intent.putExtra("type", TakeFilmActivity.Type.SEND);
            intent.putExtra("data", mData.get(checkPos).question);
            intent.putExtra("index", mData.get(checkPos).tagtype);
            // Making the button unclickable before starting the next screen stops a second tap
            // from launching it twice while this activity finishes.
            mBtnFilm.setClickable(false);
            startActivity(intent);

            // Finishing removes this picker, so going back from the film screen does not return
            // here.
            finish();
        }
    }
}

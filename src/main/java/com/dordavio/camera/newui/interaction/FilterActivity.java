/*
 * Edits the user's matching filter: a gender choice, an optional channel and one tag chosen from a
 * three-column grid, then saves them with saveProfile and closes. On start it loads the tag list
 * and chains the profile request onto the same stream. On the main thread it then uses the profile
 * to preset the radio group, the channel text and the checked tag before handing the list to the
 * tag adapter. mGender, mChannel and checkPos hold the current choices, and they are what the save
 * button sends.
 */
package com.dordavio.camera.newui.interaction;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dordavio.camera.R;
import com.dordavio.camera.model.FilterSettingModel;
import com.dordavio.camera.model.TagModel;
import com.dordavio.camera.newnet.RequestManager;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.MsgReq;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newnet.response.consumer.ExceptionConsumer;
import com.dordavio.camera.newnet.response.consumer.PreHandleConsumer;
import com.dordavio.camera.newnet.response.consumer.ResponseConsumer;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.widget.ClearEditText;
import com.dordavio.camera.newui.widget.SimpleTextWatcher;
import com.dordavio.camera.newui.widget.recyclerview.GridDivider;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FilterActivity extends BaseActivity {
    private com.dordavio.camera.newui.interaction.TagAdapter mAdapter;
    private List<TagModel.Tag> mData;
    /**
     * Index in mData of the first checked tag, or -1 when none is checked; the save handler reads
     * the tag type at this index.
     */
    private int checkPos = -1;
    private View mRootView;
    private AppCompatTextView mDefaultHint, mChannelStateText, mBtnSave;
    private AppCompatRadioButton mRbNoLimit, mRbMale, mRbFemale;
    private RadioGroup mRgGender;
    private ClearEditText mChannelEditText;
    private RecyclerView mRecyclerView;
    /**
     * Gender code sent to the server: 0 for no limit, 2 for male, 1 for female, the same mapping
     * initData uses to restore it.
     */
    private int mGender = -1;

    /**
     * Null while the channel field is blank.
     */
    private String mChannel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideKeyboard(true);
        setStatusBarTransparent();
        setContentBackgroundColor(R.color.white);
        setContentView(R.layout.filter_activity);
        initView();
        initData();
    }

    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mRbNoLimit = findViewById(R.id.rb_no_limit);
        mRbMale = findViewById(R.id.rb_male);
        mRbFemale = findViewById(R.id.rb_female);
        mRgGender = findViewById(R.id.rg_gender);
        mChannelEditText = findViewById(R.id.channel_edit_text);
        mDefaultHint = findViewById(R.id.default_hint);
        mChannelStateText = findViewById(R.id.channel_state_text);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBtnSave = findViewById(R.id.btn_save);
        // Stays disabled until the tag callback finds a checked tag.
        mBtnSave.setEnabled(false);

        mChannelEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(s)) {
                    mChannel = s.toString();
                    // Each non-blank edit starts a channel lookup, and its reply replaces the
                    // default hint with the typed text and the returned channel number. Blank text
                    // clears mChannel and restores the hint.
                    RxHttp.call(FilterActivity.this, MsgReq.Api().getChannel(s.toString()), model -> {
                        mDefaultHint.setVisibility(View.GONE);
                        mChannelStateText.setVisibility(View.VISIBLE);
                        mChannelStateText.setText(getString(R.string.channel_detail, s, model.content.channelNum));
                    }, null);
                } else {
                    mChannel = null;
                    mDefaultHint.setVisibility(View.VISIBLE);
                    mChannelStateText.setVisibility(View.GONE);
                }
            }
        });

        // Registered before the default radio is checked below, so checking "no limit" fires this
        // listener and starts mGender at 0; any other id leaves mGender unchanged.
        mRgGender.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_no_limit:
                    mGender = 0;
                    break;
                case R.id.rb_male:
                    mGender = 2;
                    break;
                case R.id.rb_female:
                    mGender = 1;
                    break;
            }
        });

        //注册默认项
        mRbNoLimit.setChecked(true);

        // Three columns, with divider sizes given in dp and converted to pixels.
        GridDivider divider = new GridDivider(DisplayUtil.dip2px(16), DisplayUtil.dip2px(8));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(divider);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new com.dordavio.camera.newui.interaction.TagAdapter(this);
        mAdapter.setOnCheckChangeCallback((v, isChecked) -> {
            // Check changes are ignored until the tag list has been loaded.
            if (mData == null) {
                return;
            }
            boolean hasCheck = false;
            // Takes the first checked tag, e.g. tags 0 and 4 checked give checkPos 0; when no tag
            // is checked, checkPos resets to -1 and save is disabled.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isChecked) {
                    checkPos = i;
                    hasCheck = true;
                    break;
                }
            }
            if (!hasCheck) {
                checkPos = -1;
            }
            mBtnSave.setEnabled(hasCheck);
        });
        mRecyclerView.setAdapter(mAdapter);

        mBtnSave.setOnClickListener(v -> {
            // Sends the three current choices; on success the screen closes.
            RxHttp.call(this, MsgReq.Api().saveProfile(mGender, mData.get(checkPos).tagtype, mChannel), model -> {
                finish();
            }, null);
        });

    }

    private void initData() {
        // Tags and profile are fetched in sequence, each response passing through
        // PreHandleConsumer before the next step. The chain is registered with RequestManager
        // under this activity's hash code.
        RequestManager.addRequest(hashCode(), TopicReq.Api().getTags(2)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showPageLoad())
                .doOnNext(new PreHandleConsumer<>())
                .observeOn(Schedulers.io())
                .flatMap(model -> {
                    // mData must be set here, because the profile response looks up its tag in it.
                    // The list is filled on the main thread, with the profile.
                    mData = model.content.tags;
                    // Switches the stream to the profile request, so onResp receives the profile
                    // while mData already holds the tags.
                    return MsgReq.Api().getProfile();
                })
                .subscribeOn(Schedulers.io())//二次请求
                .observeOn(Schedulers.io())
                .doOnNext(new PreHandleConsumer<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseConsumer<FilterSettingModel>() {
                    @Override
                    public void onResp(FilterSettingModel model) {
                        hidePageLoad();
                        //性别
                        mGender = model.content.gender;
                        // Maps the stored gender code back to its radio id; an unknown code gives
                        // -1, which clears the group's selection.
                        int id = mGender == 0 ? R.id.rb_no_limit : mGender == 2 ? R.id.rb_male : mGender == 1 ? R.id.rb_female : -1;
                        mRgGender.check(id);
                        //频道
                        mChannel = model.content.channel;
                        // Setting the text fires the watcher above, which looks up the saved
                        // channel or shows the default hint if it is blank.
                        mChannelEditText.setText(mChannel);

                        //查找选中的标签
                        int pos = 0;
                        // Finds the saved tag by tagtype, e.g. tag types 1, 3, 5 with a saved
                        // tagtype of 3 give checkPos 1; with no match, checkPos keeps its previous
                        // value.
                        for (TagModel.Tag tag : mData) {
                            if (model.content.tagtype == tag.tagtype) {
                                checkPos = pos;
                                break;
                            }
                            pos++;
                        }

                        // The saved tag is checked as its row is bound, which runs the adapter's check
                        // handling as a tap would (the rows are not laid out yet here).
                        if (checkPos >= 0) {
                            mData.get(checkPos).isChecked = true;
                        }
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new ExceptionConsumer<Throwable>() {
                    @Override
                    public void onErr(Throwable throwable, int processCode) {
                        // A failure anywhere in the chain hides the loading view and closes the
                        // screen.
                        hidePageLoad();
                        finish();
                    }
                }));
    }
}

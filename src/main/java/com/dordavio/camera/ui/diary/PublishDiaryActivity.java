/*
 * Hosts the diary publishing screen, a ViewPager whose page 0 is a placeholder for the new diary
 * and whose later pages hold entries loaded from the server. A page's cover or update control
 * opens a resource dialog, and the chosen items go to ImportResActivity. Its result is kept, its
 * video path is placed on the placeholder, and the page's publish control returns that result with
 * the title and three stored dates. A header button edits the dates through
 * UpdateBindInfosActivity, and back returns them as well. The current page's player is paused when
 * pages change, when dragging starts and before other screens open.
 */
package com.dordavio.camera.ui.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.diary.DiaryEventListRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.diary.adapter.DiaryListAdapter;
import com.dordavio.camera.ui.diary.fragment.PublishDiaryPageFragment;
import com.dordavio.camera.ui.main.ImportResActivity;
import com.dordavio.camera.ui.main.VlogRecordActivity;
import com.dordavio.camera.ui.main.dialog.ImportMoreResDialog;
import com.dordavio.camera.ui.topic.adapter.PublishDiaryPageAdapter;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class PublishDiaryActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher ,
        ListViewClickHelp,
        DiaryListAdapter.IPublishItemClickListener,
        ViewPager.OnPageChangeListener{

    /**
     * Extra keys for the three dates, which are held as millisecond stamps. They are read at start
     * and written back on every exit that sets a result.
     */
    public static final String PARAM_LOVER_DAY = "lover_day";
    public static final String PARAM_MY_BIRTHDAY = "my_birthday";
    public static final String PARAM_OTHER_BIRTHDAY = "other_birthday";

    public static final String PARAM_BIND_STATUS = "bind_status";
    public static final String PARAM_EVENTINFO = "event_info";

    /**
     * Request codes handled in onActivityResult; REUQEST_UPDTE and REQUEST_IMPORT share one branch
     * there.
     */
    private static final int REQUEST_UPDATE_BINDINFOS = 1;

    private long loveDate;
    private long selfDate;
    private long otherDate;
    private TextView date_tips;


    private static final int REUQEST_UPDTE = 2;
    public static final int REQUEST_IMPORT = 3;
    public static final String DIARY_TITLE = "diary_title";
    public static final int REQUEST_PUBLISH_VLOG = 4;//发布Vlog

    /**
     * Result of the import screen. It stays null until an import succeeds, and while it is null
     * the publish control does nothing.
     */
    private Intent createTopicResultIntent;

    private boolean isLoadMore;
    private int pageNum = 1;
    private ArrayList<TopicInfo> topicInfos;
    private ImportMoreResDialog importMoreResDialog;

    private PublishDiaryPageAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;

    /**
     * The page whose player was last current. It is paused when another page becomes current, when
     * a drag starts and when the date editor opens.
     */
    private PublishDiaryPageFragment currentPlayingFragment;
    private ArrayList<CheckedPhotoInfo> photoInfos;
    private String videoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_diary);
        initView();
        initData();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemChildViewClick(View childView, int position) {

    }


    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(this);
        // Index 0 is reserved for the new diary's placeholder before any server data arrives.
        // Fetched entries therefore start at position 1, and onActivityResult can always write the
        // imported video to index 0.
        topicInfos = new ArrayList<>();
        topicInfos.add(0, new TopicInfo());

        date_tips = (TextView) findViewById(R.id.date_tips);
        // BIND shows the event text from the intent, with a missing extra shown as empty. Any
        // other status shows the current date.
        if (getIntent().getIntExtra(PARAM_BIND_STATUS, -1) == APPConfigs.Constants.BIND) {
            ImageView imageView = (ImageView) findViewById(R.id.title_right_image);
            imageView.setImageResource(R.mipmap.update_userinfo_icon);
            imageView.setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(this);

            date_tips.setText(TextUtils.nullStrToStr(getIntent().getStringExtra(PARAM_EVENTINFO), ""));
        } else {
            date_tips.setText(DateUtils.getMonth(System.currentTimeMillis()));
        }

        // Each missing date extra defaults to 0.
        loveDate = getIntent().getLongExtra(PARAM_LOVER_DAY, 0);
        otherDate = getIntent().getLongExtra(PARAM_OTHER_BIRTHDAY, 0);
        selfDate = getIntent().getLongExtra(PARAM_MY_BIRTHDAY, 0);

        viewPager = (ViewPager) findViewById(R.id.diary_viewpager);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new PublishDiaryPageAdapter(fragmentManager, this, topicInfos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        // ViewPager raises any limit below 1 to 1, so the neighbours of the current page are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPageMargin(100);
        pagerAdapter.setPublishItemClickListener(new PublishDiaryPageAdapter.IPublishItemClickListener() {
            @Override
            public void onPublishItemClicked(View childView) {
                int childViewId = childView.getId();
                switch (childViewId) {
                    case R.id.cover_image:
                    case R.id.update_vlog:
                        showImportMoreResDialog();
                        break;
                    case R.id.publish_text:
                        // Publishing requires an import result. The extras are added to that same
                        // intent, so the caller receives the import data together with the title
                        // and dates.
                        if (null != createTopicResultIntent) {
                            createTopicResultIntent.putExtra(DIARY_TITLE, videoTitle);
                            createTopicResultIntent.putExtra(PARAM_MY_BIRTHDAY, selfDate);
                            createTopicResultIntent.putExtra(PARAM_OTHER_BIRTHDAY, otherDate);
                            createTopicResultIntent.putExtra(PARAM_LOVER_DAY, loveDate);

                            setResult(RESULT_OK, createTopicResultIntent);
                            finish();
                        }
                        break;
                }
            }

            @Override
            public void onVideoTitleChange(String text) {
                // Keeps the latest title text from the page so that publish can attach it.
                videoTitle = text;
            }
        });
        pagerAdapter.setCurrentFragmentChanged(new PublishDiaryPageAdapter.IOnCurrentFragmentChangCallback() {
            @Override
            public void onCurrentFragmentChanged(PublishDiaryPageFragment currentFragment) {
                LogUtil.i("onCurrentFragmentChanged onCurrentFragmentChanged onCurrentFragmentChanged");
                // Pauses the outgoing page before tracking the new one, so the previous page stops
                // when another becomes current.
                if (null != currentPlayingFragment) {
                    currentPlayingFragment.pausePlayer();
                }

                currentPlayingFragment = currentFragment;
            }
        });

        photoInfos = new ArrayList<>();
    }

    private void initData() {
        // Requests only the first page of 20 entries; pageNum stays at 1.
        DiaryEventListRequest request = new DiaryEventListRequest(String.valueOf(pageNum), String.valueOf(20));
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                final ArrayList<TopicInfo> loadedInfos
                        = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getString("content"), TopicInfo.class);
                if (null == loadedInfos) return;

                // Entries are appended after the placeholder. The adapter is set again after the
                // notify so that the pager builds its pages anew for the new count.
                topicInfos.addAll(loadedInfos);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
            }

            // A failed request leaves only the placeholder page.
            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_image:
                finish();
                break;
            case R.id.title_right_image://更新绑定信息
                Intent updateBindInfdsIntent = new Intent(this, UpdateBindInfosActivity.class);
                updateBindInfdsIntent.putExtra(PARAM_MY_BIRTHDAY, selfDate);
                updateBindInfdsIntent.putExtra(PARAM_OTHER_BIRTHDAY, otherDate);
                updateBindInfdsIntent.putExtra(PARAM_LOVER_DAY, loveDate);
                startActivityForResult(updateBindInfdsIntent, REQUEST_UPDATE_BINDINFOS);
                // The editor covers this screen, so the playing page is paused as it opens.
                if (null != currentPlayingFragment) {
                    currentPlayingFragment.pausePlayer();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code, including a cancelled
        // recording.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REUQEST_UPDTE:
            case REQUEST_IMPORT:
                if (null == data) return;

                // The intent is kept whole so that publish can return it. The video path is also
                // copied onto the placeholder so its page can show the new video.
                createTopicResultIntent = data;

                String videoUrl = data.getStringExtra("video_path");
                topicInfos.get(0).setVideourl(videoUrl);
                // The adapter flag stays on while notifyDataSetChanged runs. A runnable posted to
                // the main thread's looper clears it one second later.
                pagerAdapter.setUpdateAdapterData(true);
                pagerAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter.setUpdateAdapterData(false);
                    }
                }, 1000);
                break;
            case REQUEST_UPDATE_BINDINFOS:
                if (null == data) return;

                // The editor returns the dates as text, and each one is turned back into a stamp
                // under the keys that are later sent to the caller.
                loveDate = DateUtils.dateToStampDayLong(data.getStringExtra("love_date"));
                selfDate = DateUtils.dateToStampDayLong(data.getStringExtra("self_birthday"));
                otherDate = DateUtils.dateToStampDayLong(data.getStringExtra("other_birthday"));

                // Days together are whole days since loveDate, rounded down by integer division.
                // For example, 907,200,000 ms (10.5 days) gives 10.
                date_tips.setText(DateUtils.getMonth3(System.currentTimeMillis()) + "  " +
                        "在一起的第" + ((System.currentTimeMillis() - loveDate) / (24 * 60 * 60 * 1000)) + "天");
                break;
            case REQUEST_PUBLISH_VLOG:
                // After recording, any open dialog is replaced by a fresh one so the user can pick
                // the new material.
                if (null != importMoreResDialog && importMoreResDialog.isShowing()) {
                    importMoreResDialog.dismiss();
                }

                showImportMoreResDialog();
                break;
        }
    }

    /**
     * Pauses the adapter's current page, then creates and shows a new dialog on each call. The
     * field points at the newest dialog so later dismiss calls reach it. A confirmed selection
     * replaces photoInfos and starts ImportResActivity with it under REQUEST_IMPORT.
     */
    private void showImportMoreResDialog() {
        if (pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().pausePlayer();
        }
        importMoreResDialog = new ImportMoreResDialog(this);
        importMoreResDialog.setResIndex(ImportMoreResDialog.RES_PUBLISH_DIARY);
        importMoreResDialog.setiUserCheckedCallback(new ImportMoreResDialog.IUSerCheckedCallback() {
            @Override
            public void userChecked(ArrayList<CheckedPhotoInfo> checkedInfos) {
                photoInfos.clear();
                photoInfos.addAll(checkedInfos);
                Intent importResIntent = new Intent(PublishDiaryActivity.this, ImportResActivity.class);
                importResIntent.putExtra(ImportResActivity.PARAM_RES_INDEX, ImportResActivity.RES_PUBLISH_DIARY);
                importResIntent.putExtra("checked_res", photoInfos);
                startActivityForResult(importResIntent, REQUEST_IMPORT);
            }
        });
        importMoreResDialog.show();
    }

    @Override
    public void onPublishItemClicked(View childView) {

        switch (childView.getId()) {
            case R.id.cover_image:
            case R.id.update_vlog:

                break;
        }
    }

    /**
     * Back always reports RESULT_OK with the current dates, so dates edited here reach the caller
     * even without publishing.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra(PARAM_MY_BIRTHDAY, selfDate);
        result.putExtra(PARAM_OTHER_BIRTHDAY, otherDate);
        result.putExtra(PARAM_LOVER_DAY, loveDate);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.i("onPageScrolled position: " + position);
    }

    @Override
    public void onPageSelected(int position) {
         LogUtil.i("onPageSelected: " + position);

        // Page 0 is the new entry, so it shows today. Other pages show their entry's createtime,
        // which must be a decimal millisecond string or parseLong throws.
        if (position == 0) {
            date_tips.setText(DateUtils.getMonth(System.currentTimeMillis()));
        } else {
            date_tips.setText(DateUtils.getMonth(Long.parseLong(topicInfos.get(position).getCreatetime())));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.i("onPageScrollStateChanged state: " + state);
        // Pauses as soon as a drag starts, before the page actually changes.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (null != currentPlayingFragment) {
                currentPlayingFragment.pausePlayer();
            }
        }
    }

    /**
     * Public entry point that starts the recorder. The dialog is dismissed one second later, and
     * the REQUEST_PUBLISH_VLOG result reopens it.
     */
    public void startRecordActivity() {
        startActivityForResult(new Intent(PublishDiaryActivity.this, VlogRecordActivity.class), PublishDiaryActivity.REQUEST_PUBLISH_VLOG);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != importMoreResDialog && importMoreResDialog.isShowing()) {
                    importMoreResDialog.dismiss();
                }
            }
        }, 1000);
    }
}

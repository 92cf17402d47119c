/*
 * Runs a search screen with one text box and six category tabs, each tied to a fragment in a view
 * pager. The tab state list infos, the tab views in tagText and the fragments in fragmentList are
 * aligned by index. initPageTag keeps them in step: it unchecks and restyles the old tab, styles
 * the new one, moves the pager, and runs the current query in that fragment. The search button
 * sends the query only to the checked tab's fragment, and the text watcher switches between clear,
 * QR and search icons. The QR icon needs camera and storage permission before it opens the capture
 * screen with the profile stored in shared preferences.
 */
package com.dordavio.camera.ui.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.search.fragment.TopicSearchAllFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchBaseFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchLocationFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchProfessionFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchTagFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchUserFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchVideoFragment;
import com.dordavio.camera.ui.search.model.TopicSearchTagInfo;
import com.dordavio.camera.ui.user.activity.CaptureActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CustomViewPager;
import com.dordavio.camera.utils.LogUtil;

import java.util.ArrayList;

public class TopicSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText search_key;
    private ImageView clear_image, qr_image;
    private TextView search_text;
    private TopicSearchAllFragment allFrament;
    private TopicSearchUserFragment userFragment;//用户
    private TopicSearchVideoFragment videoFragment;//视频
    private TopicSearchProfessionFragment professionFragment;//职业
    private TopicSearchTagFragment topicFragment;//话题
    private TopicSearchLocationFragment locationFragment;//地点
    /**
     * Order must match infos and tagText, because all three lists are indexed by the same tab
     * position.
     */
    private ArrayList<TopicSearchBaseFragment> fragmentList;
    private FragmentManager fragmentManager;
    private CustomViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private ArrayList<TextView> tagText;
    /**
     * Holds which tab is checked. initPageTag keeps at most one entry checked by clearing the
     * first checked one it finds before setting the new one.
     */
    private ArrayList<TopicSearchTagInfo> infos;
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        clear_image = (ImageView) findViewById(R.id.clear_image);
        clear_image.setOnClickListener(this);

        search_key = (EditText) findViewById(R.id.search_key);
        search_key.addTextChangedListener(this);

        qr_image = (ImageView) findViewById(R.id.qr_image);
        search_text = (TextView) findViewById(R.id.search_text);
        search_text.setOnClickListener(this);
        qr_image.setOnClickListener(this);

        infos = new ArrayList<>();
        // The first tab starts checked. This matches the initPageTag(0) call at the end of
        // initView, which unchecks it and checks it again.
        infos.add(new TopicSearchTagInfo("综合", true));
        infos.add(new TopicSearchTagInfo("用户"));
        infos.add(new TopicSearchTagInfo("视频"));
        infos.add(new TopicSearchTagInfo("职业"));
        infos.add(new TopicSearchTagInfo("话题"));
        infos.add(new TopicSearchTagInfo("地点"));

        tagText = new ArrayList<>();
        tagText.add((TextView) findViewById(R.id.search_all_text));
        tagText.add((TextView) findViewById(R.id.search_user_text));
        tagText.add((TextView) findViewById(R.id.search_vedio_text));
        tagText.add((TextView) findViewById(R.id.search_profession_text));
        tagText.add((TextView) findViewById(R.id.search_topics_text));
        tagText.add((TextView) findViewById(R.id.search_location_text));

        for (TextView textView : tagText) {
            // Every tab gets the same kind of listener, which finds the tab's index by comparing
            // view ids.
            textView.setOnClickListener(new TagTextClickListener());
        }

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        fragmentManager = getSupportFragmentManager();
        fragmentList = new ArrayList<TopicSearchBaseFragment>();
        allFrament = new TopicSearchAllFragment();
        userFragment = new TopicSearchUserFragment();
        videoFragment = new TopicSearchVideoFragment();
        professionFragment = new TopicSearchProfessionFragment();
        topicFragment = new TopicSearchTagFragment();
        locationFragment = new TopicSearchLocationFragment();

        fragmentList.add(allFrament);
        fragmentList.add(userFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(professionFragment);
        fragmentList.add(topicFragment);
        fragmentList.add(locationFragment);

        pagerAdapter = new PagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Besides styling the first tab, this runs that fragment's search right away with the
        // still-empty text, trimmed to "".
        initPageTag(0);
    }

    private class TagTextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int size = tagText.size();
            for (int i = 0; i < size; i++) {
                // The first tab whose id matches wins; a view with no matching id does nothing.
                if (v.getId() == tagText.get(i).getId()) {
                    initPageTag(i);
                    break;
                }
            }
        }

    }

    private void initPageTag(int current) {

        // If the three lists differ in size, the indexed access below could go past the end of one
        // list, so the call is logged and ignored.
        if (infos.size() != tagText.size() || tagText.size() != fragmentList.size()) {
            LogUtil.i("数据源不匹配");
            return;
        }

        int size = infos.size();
        // Stops at the first checked tab, relying on the rule that only one tab is checked at a
        // time.
        for (int i = 0; i < size; i++) {
            if (infos.get(i).isChecked()) {
                infos.get(i).setChecked(false);
                tagText.get(i).setTextColor(ContextCompat.getColor(this, R.color.gray_99));
                tagText.get(i).setBackgroundResource(R.drawable.search_tag_item_noselect_bg);
                tagText.get(i).getPaint().setFakeBoldText(false);
                break;
            }
        }

        // current must be between 0 and 5; this line does no range check.
        infos.get(current).setChecked(true);
        tagText.get(current).setTextColor(ContextCompat.getColor(this, R.color.black));
        tagText.get(current).setBackgroundResource(R.drawable.search_tag_item_select_bg);
        tagText.get(current).getPaint().setFakeBoldText(true);
        viewPager.setCurrentItem(current);
        // Each tab switch runs the search again in the target fragment with the current trimmed
        // text, so the results follow the search box.
        fragmentList.get(current).doSearch(search_key.getText().toString().trim());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.qr_image:
                startQRcode();
                break;

            case R.id.clear_image:
                // Clearing the text also triggers afterTextChanged, which brings back the QR icon
                // and hides the search button.
                search_key.setText("");
                clear_image.setVisibility(View.GONE);
                break;
            case R.id.search_text:
                doSearch(search_key.getText().toString().trim());
                break;
            default:
                break;
        }

    }

    /**
     * Checks the camera permission first, then storage permission. When either is missing, the
     * method requests it and returns without opening the scanner.
     */
    private void startQRcode() {

        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQ_PERM_CAMERA);
            return;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQ_PERM_EXTERNAL_STORAGE);
            return;
        }

        // Builds the user's profile from shared-preference values read through the base-class
        // helpers and passes it under the key user_info. The result comes back with request code
        // REQ_QR_CODE.
        Intent intent = new Intent(this, CaptureActivity.class);
        UserInfo userInfo = new UserInfo();
        userInfo.setAvatar(getStringFromSp("avatar"));
        userInfo.setGender(getIntFromSp("gender"));
        userInfo.setGuid(getStringFromSp("user_id"));
        userInfo.setNickname(getStringFromSp("nickname"));
        userInfo.setUsername(getStringFromSp("username"));
        userInfo.setProfession(getStringFromSp("profession"));
        userInfo.setIntroduction(getStringFromSp("introduction"));
        intent.putExtra("user_info", userInfo);
        startActivityForResult(intent, REQ_QR_CODE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Returns the fragment instances built in initView by position, so the pager pages and tag
     * indexes line up. getCount reports 0 when the list is null.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<TopicSearchBaseFragment> fragmentList;

        public PagerAdapter(FragmentManager fragmentManager, ArrayList<TopicSearchBaseFragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return null == fragmentList ? 0 : fragmentList.size();
        }
    }

    private void doSearch(String content) {
        int size = infos.size();
        // -1 means no tab is checked; the bounds check below turns that case into a no-op.
        int currentFgPostion = -1;
        for (int i = 0; i < size; i++) {
            if (infos.get(i).isChecked()) {
                currentFgPostion = i;
                break;
            }
        }

        if (currentFgPostion < 0 || currentFgPostion >= fragmentList.size()) {
            return;
        }

        fragmentList.get(currentFgPostion).doSearch(content);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks the trimmed text, so input of only spaces counts as empty and keeps the QR icon
        // showing.
        if (search_key.getText().toString().trim().length() > 0) {
            clear_image.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the QR icon's space in the layout, so the row does not
            // shift while typing.
            qr_image.setVisibility(View.INVISIBLE);
            search_text.setVisibility(View.VISIBLE);
        } else {
            qr_image.setVisibility(View.VISIBLE);
            search_text.setVisibility(View.INVISIBLE);
            clear_image.setVisibility(View.GONE);
        }
    }

    /**
     * These entry points use the fixed tab order from initView: 1 user, 2 video, 3 profession, 4
     * topic, 5 location. Each one also reruns that tab's search.
     */
    public void showUserInfoFragment() {
        initPageTag(1);
    }

    public void showVideoFragment() {
        initPageTag(2);
    }

    public void showProfessFragment() {
        initPageTag(3);
    }

    public void showTagFragment() {
        initPageTag(4);
    }

    public void showLocationSearchFragment() {
        initPageTag(5);
    }
}

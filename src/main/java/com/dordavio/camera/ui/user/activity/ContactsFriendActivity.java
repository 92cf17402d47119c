/*
 * Shows the user's contacts on two swipeable tabs. The first lists users who have already joined,
 * passed in as a serializable extra under PARAM_JOINED_USERS; the second lists contacts who have
 * not joined. A tab strip drives the ViewPager. Clicking the second tab shows the invite button in
 * the title bar and makes NoJoinedContactsFragment reload. Tapping invite calls that fragment's
 * sendInviteRequest, and the fragment can enable the button and change its label through
 * setRightText.
 */
package com.dordavio.camera.ui.user.activity;

import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.circle.model.ContactsInfo;
import com.dordavio.camera.ui.user.fragment.JoinedContactsFragment;
import com.dordavio.camera.ui.user.fragment.NoJoinedContactsFragment;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：通讯录朋友
 */
public class ContactsFriendActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Column name placed as the third projection entry, after display name and number, so it sits
     * at index 2 of any cursor built from PHONES_PROJECTION.
     */
    private static final String PHONE_BOOK_LABLE = "phonebook_label";

    // 联系人的名称
    public static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 联系人电话
    public static final int PHONES_NUMBER_INDEX = 1;

    // 联系人的显示名称
    // 电话号码
    // 联系人名称拼音
    public static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER, PHONE_BOOK_LABLE };

    private ViewPager viewPager;
    /**
     * Page order follows tab order: index 0 is joined users and index 1 is contacts not joined.
     * The adapter and the tab switch in init both rely on this order.
     */
    private ArrayList<BaseFragment> fragments;
    private PagerAdapter pagerAdapter;

    private JoinedContactsFragment joinedContactsFragment;
    private NoJoinedContactsFragment noJoinedContactsFragment;

    private List<ContactsInfo> contactsInfos = Collections.synchronizedList(new ArrayList<ContactsInfo>());
    private FragmentManager fragmentManager;
    private ArrayList<UserInfo> userInfos;

    private TextView joined_text;
    private TextView contacts_text;
    /**
     * Intent extra key. The value must be an ArrayList<UserInfo>, because it is cast to that type
     * when read.
     */
    public static final String PARAM_JOINED_USERS = "joined_users";

    private TextView titleRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_friend);

        initView();
    }

    /**
     * The invite button starts hidden and disabled. It becomes visible only when the second tab is
     * clicked, and enabled only through setRightText.
     */
    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        titleRightText = findViewById(R.id.title_right_text2);
        titleRightText.setBackgroundResource(R.mipmap.invite_contacts_icon);
        titleRightText.setGravity(Gravity.CENTER);
        titleRightText.setText("邀请");
        titleRightText.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleRightText.setEnabled(false);
        titleRightText.setVisibility(View.GONE);
        titleRightText.setOnClickListener(this);

        joined_text= (TextView) findViewById(R.id.joined_text);
        contacts_text= (TextView) findViewById(R.id.contacts_text);
        viewPager= (ViewPager) findViewById(R.id.pager);

        fragments = new ArrayList<>();
        userInfos = new ArrayList<>();

        // A missing extra leaves the joined list empty rather than null, so JoinedContactsFragment
        // always receives a list.
        ArrayList<UserInfo> joinedUsers = (ArrayList<UserInfo>) getIntent().getSerializableExtra(PARAM_JOINED_USERS);
        if (joinedUsers != null) userInfos.addAll(joinedUsers);

        joinedContactsFragment = JoinedContactsFragment.getInstance(userInfos);
        noJoinedContactsFragment = NoJoinedContactsFragment.getInstance();

        fragments.add(joinedContactsFragment);
        fragments.add(noJoinedContactsFragment);
        viewPager.addOnPageChangeListener(this);
        fragmentManager = getSupportFragmentManager();

        pagerAdapter = new PagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        init(0, (PagerSlidingTabStrip) findViewById(R.id.pager_strip), viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Reads the tab count before attaching the pager to the strip, then clamps index to it. Index
     * 0 gives page 0 for any count, and an index past the end gives tabSize. Tab styling and the
     * invite button change only in onClickTab; onPageSelected is empty, so a swipe changes the
     * page without restyling.
     */
    private void init(int index, PagerSlidingTabStrip pagerStrip, final ViewPager pager) {

        final int tabSize = pagerStrip.getTabCount();
        pager.setAdapter(pagerAdapter);

        pager.setCurrentItem(index >= tabSize ? tabSize : index);

        pagerStrip.setViewPager(pager);
        pagerStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener()
        {
            @Override
            public void onClickTab(View view, int position)
            {
                switch (position)
                {
                    case 0:
                        pager.setCurrentItem(0);
                        titleRightText.setVisibility(View.GONE);
                        joined_text.setTextSize(19);
                        contacts_text.setTextSize(16);
                        joined_text.setTextColor(ContextCompat.getColor(ContactsFriendActivity.this,R.color.black));
                        contacts_text.setTextColor(ContextCompat.getColor(ContactsFriendActivity.this,R.color.gray_99));
                        break;
                    case 1:
                        pager.setCurrentItem(1);
                        titleRightText.setVisibility(View.VISIBLE);
                        joined_text.setTextSize(16);
                        contacts_text.setTextSize(19);
                        joined_text.setTextColor(ContextCompat.getColor(ContactsFriendActivity.this,R.color.gray_99));
                        contacts_text.setTextColor(ContextCompat.getColor(ContactsFriendActivity.this,R.color.black));
                        // Every click on this tab reloads the list of contacts who have not
                        // joined, not just the first click.
                        getNoJoinedContacts();
                        break;
                }
            }
        });
        pagerStrip.setOnDoubleClickTabListener(new PagerSlidingTabStrip.OnDoubleClickTabListener() {
            @Override
            public void onDoubleClickTab(View view, int position) {

            }
        });
    }

    /**
     * Lets the not-joined fragment enable or disable the invite button and set its label.
     */
    public void setRightText(boolean enable,String text){
        titleRightText.setEnabled(enable);
        titleRightText.setText(text);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the fragments list by position. A null list gives zero pages, and each title is built
     * from its position, e.g. "fragment[1]".
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "fragment" + "[" + position + "]";
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 邀请
     */
    @Override
    public void onClick(View v) {
        // Only the invite button is handled here; sending invites is left to the not-joined
        // fragment.
        switch (v.getId()){
            case R.id.title_right_text2:
                if (noJoinedContactsFragment != null) noJoinedContactsFragment.sendInviteRequest();
                break;
        }
    }

    /**
     * 刷新未加入联系人
     */
    public void getNoJoinedContacts() {
        if (noJoinedContactsFragment != null) noJoinedContactsFragment.initData();
    }

}

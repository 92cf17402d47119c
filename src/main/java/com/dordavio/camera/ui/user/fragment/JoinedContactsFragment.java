/*
 * A fragment that lists device contacts who are registered users, each with a follow button. After
 * READ_CONTACTS is granted, a worker thread reads phone rows, skips blank numbers and repeated
 * names, and hands the list back on the UI thread. getContactsFriends then sends normalized
 * numbers and names to the server, and setUserInfos replaces the shown users with the reply.
 * Pull-to-refresh repeats this whole chain, while following a user or returning from the user
 * center updates one row's follow status in place. The fragment casts its activity to
 * ContactsFriendActivity and BaseActivity, so it must be hosted by an activity of that type.
 */
package com.dordavio.camera.ui.user.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.ConcernUserRequest;
import com.dordavio.camera.net.request.user.RegiestedContactsReqeust;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.circle.model.ContactsInfo;
import com.dordavio.camera.ui.user.activity.ContactsFriendActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.adapter.JoinContactsAdapter;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入的通讯录
 */
public class JoinedContactsFragment extends BaseFragment implements ListViewClickHelp, XListView.IXListViewListener {
    /**
     * Request code used for the user center screen and matched in onActivityResult.
     */
    private static final int REQUEST_USER_INFO = 1;
    /**
     * Extra key carrying the row index to the user center and back, so the result can find its
     * row.
     */
    private static final String PARAM_POSITION = "position";
    private View parentView;
    private XListView listView;
    private JoinContactsAdapter adapter;
    /**
     * The list passed to getInstance is stored as is, so setUserInfos clears and refills the
     * caller's list as well as the adapter's.
     */
    private ArrayList<UserInfo> userInfos;

    /**
     * Starts empty in initView, so getContactsFriends called before any contacts read returns
     * without a request.
     */
    private List<ContactsInfo> contactsInfos;
    private LinearLayout nodate_layout;

    public static JoinedContactsFragment getInstance(ArrayList<UserInfo> userInfos) {
        JoinedContactsFragment fragment = new JoinedContactsFragment();
        // Kept in a field rather than in arguments; a null list is replaced by an empty one in
        // initView.
        fragment.userInfos = userInfos;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_joined_contacts_fragment, container, false);
        // initView runs first because the contacts read and server reply use listView and the
        // adapter.
        initView();
        initData();
        return parentView;
    }

    private void initData() {
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.READ_CONTACTS)
                .setRationalMessage("需要授予获取联系人权限")
                .setRationalBtn("去设置").build();
        Acp.getInstance(getActivity()).request(options, new AcpListener() {
            @Override
            public void onGranted() {
                getContactsInfos();
            }

            @Override
            public void onDenied(List<String> permissions) {

            }
        });
    }

    // 在子线程读取通讯录中有手机号的联系人
    private void getContactsInfos() {
        // The activity is captured on the UI thread because the worker thread cannot safely call
        // getActivity later.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new list is built on every read so that a refresh does not add the same
                // contacts twice.
                final List<ContactsInfo> infos = new ArrayList<>();
                ArrayList<Long> contactsIds = new ArrayList<>();
                // Rows are ordered by sort_key, so rows with the same name sit next to each other,
                // and the name check below relies on that.
                Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsFriendActivity.PHONES_PROJECTION, null, null, "sort_key");
                if (phones != null) {
                    // key holds the name of the last kept row; rows with blank numbers are skipped
                    // before the name check and do not change it.
                    String key = "";
                    while (phones.moveToNext()) {
                        ContactsInfo contactsInfo = new ContactsInfo();
                        //得到手机号码
                        String phoneNumber = phones.getString(ContactsFriendActivity.PHONES_NUMBER_INDEX);
                        contactsInfo.setContactsMobile(phoneNumber);
                        //当手机号码为空或者为空字段 跳过当前循环
                        if (TextUtils.isStrEmpty(contactsInfo.getContactsMobile()))
                            continue;
                        //得到联系人名称
                        String contactName = phones.getString(ContactsFriendActivity.PHONES_DISPLAY_NAME_INDEX);
                        // Only the first number of a contact is kept: rows "Ann 111", "Ann 222",
                        // "Bob 333" give Ann 111 and Bob 333.
                        if (key.equals(contactName)) {
                            continue;
                        } else {
                            key = contactName;
                        }
                        contactsInfo.setContactsName(contactName);
                        infos.add(contactsInfo);
                    }
                    phones.close();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped on the UI thread, and the request is skipped if the
                        // fragment has been detached in the meantime.
                        contactsInfos = infos;
                        if (getActivity() != null) {
                            getContactsFriends();
                        }
                    }
                });
                ((ContactsFriendActivity) activity).getNoJoinedContacts();
            }
        }).start();
    }

    private void getContactsFriends() {
        // With no contacts the refresh indicators are stopped and no request is made; the current
        // rows stay.
        if (contactsInfos.isEmpty()) {
            listView.setRefreshTime(DateUtils.getDate());
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        JSONArray array = new JSONArray();
        for (ContactsInfo info : contactsInfos) {
            JSONObject object = new JSONObject();
            // Numbers are normalized before sending: "+86 123-4567-8901" loses spaces, then
            // dashes, then the +86 prefix, becoming "12345678901".
            object.put("username", info.getContactsMobile().replaceAll(" ", "").replaceAll("-", "").replaceAll("\\+86", ""));
            object.put("realname", info.getContactsName().replaceAll(" ", ""));
            array.add(object);
        }
        ((ContactsFriendActivity) getActivity()).dispatchNetWork(new RegiestedContactsReqeust(array.toString())
                , new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // The reply's content field is parsed as a UserInfo array and replaces the
                        // shown rows.
                        ArrayList<UserInfo> userInfos = (ArrayList<UserInfo>) JSON.parseArray(response.getResultObj().getString("content"), UserInfo.class);
                        setUserInfos(userInfos);
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        // On failure only the indicators stop; the existing rows remain.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
    }

    private void initView() {
        listView = (XListView) parentView.findViewById(R.id.listView);
        if (userInfos == null) {
            userInfos = new ArrayList<UserInfo>();
        }
        contactsInfos = new ArrayList<>();
        adapter = new JoinContactsAdapter(getActivity(), userInfos, this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        nodate_layout = (LinearLayout) parentView.findViewById(R.id.nodate_layout);
        // The empty-state layout is hidden once there are rows, whether from getInstance or a
        // later reply.
        if (!userInfos.isEmpty()) {
            nodate_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildViewClick(View childView, int position) {
        switch (childView.getId()) {
            case R.id.user_photo_bg:{
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                // The whole UserInfo and its position go to the user center so the returned result
                // can update that row.
                intent.putExtra("user_info", userInfos.get(position));
                intent.putExtra(PARAM_POSITION, position);
                startActivityForResult(intent, REQUEST_USER_INFO);
            }
                break;
            case R.id.follow_user:{
                // Users who are not logged in are sent to login instead of following.
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getBaseActivity());
                    break;
                }
                followUserRequest(position);
            }
                break;
        }
    }

    /**
     * position is used again inside the callbacks to update the same row after the request ends.
     */
    private void followUserRequest(int position) {
        ((BaseActivity) getActivity()).showHookLoadingDialog();
        ((ContactsFriendActivity) getActivity())
                .dispatchNetWork(new ConcernUserRequest(userInfos.get(position).getGuid(), "0"), new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("关注成功");
                        ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                            @Override
                            public void run() {
                                // The row is marked followed only after the 2-second success
                                // display ends.
                                userInfos.get(position).setConcernStatus(1);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Code 11032 is handled like success, showing "已关注" and marking the row
                        // followed.
                        if (code == 11032) {
                            ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("已关注");
                            ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                                @Override
                                public void run() {
                                    userInfos.get(position).setConcernStatus(1);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else if (11051 == code){
                            ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                            TipsDialog tipsDialog = new TipsDialog(getActivity(), "",
                                    "无法关注，请先取消拉黑。\n可在设置-黑名单管理中操作",
                                    "好的", new TipsDialog.TipsBtnClickCallBack() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {

                                }
                            });
                            tipsDialog.show();
                        } else {
                            ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_USER_INFO:
                if (data == null) {
                    return;
                }
                // A missing position gives -1, which the range check rejects along with any index
                // past the current list.
                int position = data.getIntExtra(PARAM_POSITION, -1);
                if (position < 0 || position >= userInfos.size()) {
                    break;
                }
                // Only a result carrying user_info changes the row and then re-sends the contacts
                // to reload the list.
                if (data.getSerializableExtra("user_info") != null) {
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info");
                    // The row's status is set from the returned one: a returned 1 stores 0, any
                    // other value stores 1.
                    if (userInfo.getConcernStatus() == 1) {
                        userInfos.get(position).setConcernStatus(0);
                    } else {
                        userInfos.get(position).setConcernStatus(1);
                    }
                    adapter.notifyDataSetChanged();
                    getContactsFriends();
                }
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh repeats the permission check, the contacts read and the server query.
        initData();
    }

    /**
     * Load more stays disabled in initView, so this has nothing to do.
     */
    @Override
    public void onLoadMore() {

    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        // The indicators are stopped before the adapter check, so they stop even if the reply
        // arrives without an adapter.
        listView.setRefreshTime(DateUtils.getDate());
        listView.stopRefresh();
        listView.stopLoadMore();
        if (adapter == null) {
            return;
        }
        // Contents are replaced in place so the adapter keeps its reference to the same list.
        this.userInfos.clear();
        this.userInfos.addAll(userInfos);
        adapter.notifyDataSetChanged();
        if (!this.userInfos.isEmpty()) {
            nodate_layout.setVisibility(View.GONE);
        }
    }

}

package com.dordavio.camera.ui.user.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import com.dordavio.camera.net.request.user.InviteUserToAppReqeust;
import com.dordavio.camera.net.request.user.UnRegiestedContactsReqeust;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.circle.model.ContactsInfo;
import com.dordavio.camera.ui.circle.model.PhoneContactsInfo;
import com.dordavio.camera.ui.circle.view.SideBar;
import com.dordavio.camera.ui.user.activity.ContactsFriendActivity;
import com.dordavio.camera.ui.user.adapter.NoJoinedContactsAdapter;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XExpandableListView;
import com.dordavio.camera.utils.GB2Alpha;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contacts returned by the unregistered-contacts request, grouped under a first-letter
 * key from GB2Alpha. A side bar jumps to a group, and check boxes pick the numbers to invite.
 */
public class NoJoinedContactsFragment extends BaseFragment
		implements SideBar.OnTouchTextChangeListener, ExpandableListViewClickHelp {

	private View parentView;
	private SideBar sideBar;
	private XExpandableListView listView;
	private NoJoinedContactsAdapter adapter;

	private ArrayList<PhoneContactsInfo> infos;
	private LinearLayout nodate_layout;

	private List<ContactsInfo> contactsInfos;

	public static NoJoinedContactsFragment getInstance() {
		return new NoJoinedContactsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_nojoined_contacts, container, false);

		initView();
		return parentView;
	}

	/**
	 * Loads only when no groups are shown yet and the adapter exists, which means initView has
	 * already run. Once groups are filled, later calls do nothing. If the permission is refused,
	 * the list stays as it is.
	 */
	public void initData() {
		if ((infos == null || infos.isEmpty()) && adapter != null) {
			Acp.getInstance(getActivity()).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_CONTACTS)
                    .setRationalMessage("需要授予获取联系人权限")
                    .setRationalBtn("去设置").build(), new AcpListener() {
                @Override
                public void onGranted() {
                    getContactsInfos();
                }

                @Override
                public void onDenied(List<String> permissions) {

                }
            });
		}
	}

	/**
	 * The cursor is read on a new thread, so the contacts query does not block the UI thread.
	 */
	private void getContactsInfos() {
		if (getActivity() == null) {
			return;
		}
		final ContentResolver resolver = getActivity().getContentResolver();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A new list is built on every read, so a second read or setContactsInfos does
				// not change it while it is filled.
				final List<ContactsInfo> contactsInfos = new ArrayList<>();
				// Holds the name of the last row that was kept. Rows are sorted by
				// Phone.SORT_KEY_PRIMARY, so one contact's numbers arrive together, and only the
				// first non-empty number per name is kept. For example, rows (A, 111), (A, 222),
				// (B, 333) yield A/111 and B/333.
				String tempName = "";
				// 获取手机联系人
				Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
                        ContactsFriendActivity.PHONES_PROJECTION, null, null, Phone.SORT_KEY_PRIMARY);

				if (phoneCursor != null) {
					while (phoneCursor.moveToNext()) {

						ContactsInfo contactsInfo = new ContactsInfo();
						// 得到手机号码
						contactsInfo.setContactsMobile(phoneCursor.getString(ContactsFriendActivity.PHONES_NUMBER_INDEX));
						// 当手机号码为空的或者为空字段 跳过当前循环
						if (TextUtils.isStrEmpty(contactsInfo.getContactsMobile()))
							continue;

						// 得到联系人名称
						String contactName = phoneCursor.getString(ContactsFriendActivity.PHONES_DISPLAY_NAME_INDEX);
						// The name is compared only with the previous kept row, so two contacts
						// with the same name are merged only when they are adjacent.
						if (tempName.equals(contactName)) {
							continue;
						}
						tempName = contactName;
						contactsInfo.setContactsName(contactName);
						contactsInfos.add(contactsInfo);
					}
					phoneCursor.close();
				}
				if (getActivity() != null) {
					getNoJoinedContacts(contactsInfos);
				}
			}
		});
		thread.start();
	}

	/**
	 * Sends every collected contact as a JSON array of {username: number, realname: name}, with
	 * spaces removed and numbers written as the joined list writes them. For example, "+86 138-0000-0000"
	 * is sent as "13800000000". Nothing is sent when no contact was collected.
	 */
	private void getNoJoinedContacts(List<ContactsInfo> contactsInfos) {
		if (contactsInfos.isEmpty()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		} else {
			JSONArray array = new JSONArray();
			for (ContactsInfo info : contactsInfos) {
				JSONObject object = new JSONObject();
				object.put("username", info.getContactsMobile().replaceAll(" ", "").replaceAll("-", "").replaceAll("\\+86", ""));
				object.put("realname", info.getContactsName().replaceAll(" ", ""));
				array.add(object);
			}
			((BaseActivity) getActivity())
					.dispatchNetWork(new UnRegiestedContactsReqeust(
                            array.toString()), new NetWorkCallBackWraper() {
						@Override
						public void onSuccess(Response response) {
							// Each returned user becomes one row: username becomes the number and
							// realname becomes the displayed name.
							ArrayList<UserInfo> users = (ArrayList<UserInfo>) JSON.parseArray(
                                    response.getResultObj().getString("content"), UserInfo.class);

							ArrayList<ContactsInfo> infos = new ArrayList<>();
							for (UserInfo userInfo : users) {
								ContactsInfo contactsInfo = new ContactsInfo();
								contactsInfo.setContactsName(userInfo.getRealname());
								contactsInfo.setContactsMobile(userInfo.getUsername());
								infos.add(contactsInfo);
							}
							setContactsInfos(infos);
						}

						@Override
						public void onFail(int errorCode, String message) {
						}
					});
		}

	}

	/**
	 * Paging is off because the whole list is loaded in one pass. Group and child clicks return
	 * true, so taps never collapse a group. Check toggling goes only through onItemChildViewClick.
	 */
	private void initView() {
		sideBar = parentView.findViewById(R.id.sideBar);
		sideBar.setOnTouchTextChangeListener(this);
		listView =  parentView.findViewById(R.id.listView);
		// 关闭分页
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
        // 初始化adapter
        infos = new ArrayList<>();
        adapter = new NoJoinedContactsAdapter(getActivity(), infos, this);
        listView.setAdapter(adapter);
		nodate_layout = parentView.findViewById(R.id.nodate_layout);
		// Created here as well, so setContactsInfos can clear and fill it before any contacts are
		// read.
		contactsInfos = new ArrayList<>();
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				return true;
			}
		});
	}

	@Override
	public void onTouchTextChanged(String text) {
		// Jumps to the first group whose key equals the touched letter. A letter with no group
		// leaves the position unchanged.
		for (int i = 0, length = infos.size(); i < length; i++) {
			if (infos.get(i).getKey().equals(text)) {
				listView.setSelectedGroup(i);
				break;
			}
		}
	}

	/**
	 * 分组头部点击事件
	 */
	@Override
	public void onItemGroupViewClick(View groupView, int groupPosition) {}

	/**
	 * 分组条目点击事件
	 */
	@Override
	public void onItemChildViewClick(View childView, int groupPosition, int childPosition) {
		// Only taps on the check box toggle a contact. The count is rebuilt across all groups each
		// time, so the label always matches. For example, 3 checked gives an enabled "邀请(3)" and 0
		// checked gives a disabled "邀请".
		if (childView.getId() == R.id.contacts_checked) {
			infos
					.get(groupPosition)
					.getInfos()
					.get(childPosition)
					.setChecked(!infos
					.get(groupPosition)
					.getInfos()
					.get(childPosition)
					.isChecked());

			adapter.notifyDataSetChanged();
			// 记录被选条目
			int couunt = 0;
			for (PhoneContactsInfo phoneContactsInfo : infos) {
				for (ContactsInfo contactsInfo : phoneContactsInfo.getInfos()) {
					if (contactsInfo.isChecked()) {
						couunt++;
					}
				}
			}
			if (couunt > 0)
				((ContactsFriendActivity) getActivity()).setRightText(true, "邀请(" + couunt + ")");
			else
				((ContactsFriendActivity) getActivity()).setRightText(false, "邀请");
		}
	}

	/**
	 * Collects the checked numbers without spaces and clears every check mark before sending; a
	 * failed invite checks them again. With nothing checked, it shows a toast and sends no request.
	 * Numbers go out as a JSON array string, e.g. ["123","456"], along with the username and
	 * nickname stored in shared preferences.
	 */
	public void sendInviteRequest() {
		ArrayList<String> mobileArry = new ArrayList<>();
		final ArrayList<ContactsInfo> uncheckedInfos = new ArrayList<>();
		for (int i = 0, len = infos.size(); i < len; i++) {
			ArrayList<ContactsInfo> contactsInfos = infos.get(i).getInfos();
			if (contactsInfos != null) {
				for (int j = 0, contactLen = contactsInfos.size(); j < contactLen; j++) {
					if (contactsInfos.get(j).isChecked()) {
						// 去除电话号码空格
						mobileArry.add(contactsInfos.get(j).getContactsMobile().replaceAll(" ", ""));
						uncheckedInfos.add(contactsInfos.get(j));
						// 取消选中状态
						infos
								.get(i)
								.getInfos()
								.get(j)
								.setChecked(false);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		if (mobileArry.isEmpty()) {
			showToast((BaseActivity) getActivity(), "请选择联系人");
			return;
		}

		String mobiles = "";
		JSONArray array = new JSONArray();
		array.addAll(mobileArry);
		mobiles = array.toString();

		((BaseActivity) getActivity()).showLoadingDialog();
		((BaseActivity) getActivity()).dispatchNetWork(new InviteUserToAppReqeust(
				SharedPreferenceUtil.getStringFromSp("username"), SharedPreferenceUtil.getStringFromSp("nickname"),
				mobiles), new NetWorkCallBackWraper() {
					@Override
					public void onSuccess(Response response) {
						((BaseActivity) getActivity()).dismissLoadingDialog();
						showToast((BaseActivity) getActivity(), "邀请好友成功");
						((ContactsFriendActivity) getActivity()).setRightText(false, "邀请");
					}

					@Override
					public void onFail(int errorCode, String message) {
						((BaseActivity) getActivity()).dismissLoadingDialog();
						showToast((BaseActivity) getActivity(), "邀请好友失败");
						// 恢复选中状态
						for (ContactsInfo info : uncheckedInfos) {
							info.setChecked(true);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 设置联系人数据
	 * 
	 * @param contactsInfos
	 */
	public void setContactsInfos(ArrayList<ContactsInfo> contactsInfos) {
		// Does nothing until onCreateView has built the adapter. Otherwise it replaces the stored
		// contacts and regroups them.
		if (adapter == null) {
			return;
		}
		this.contactsInfos.clear();
		this.contactsInfos.addAll(contactsInfos);
		resetAdapterInfo();
	}

	/**
	 * 重新设置Adapter
	 */
	private void resetAdapterInfo() {
		// Each contact goes into the group with its key, or into a new group added at the end.
		// Group order therefore follows the order the contacts arrive in, not the alphabet.
		for (ContactsInfo contactsInfo : contactsInfos) {
			GB2Alpha mGB2Alpha = new GB2Alpha();
			String key = mGB2Alpha.String2AlphaFirst(contactsInfo.getContactsName(), "b");
			boolean infoIsExist = false;
			for (int i = 0, length = infos.size(); i < length; i++) {
				if (infos.get(i).getKey().equals(key)) {
					infos.get(i).getInfos().add(contactsInfo);
					infoIsExist = true;
					break;
				}
			}
			if (!infoIsExist) {
				PhoneContactsInfo contactsKeyInfo = new PhoneContactsInfo();
				contactsKeyInfo.setKey(key);
				ArrayList<ContactsInfo> contactsInfos = new ArrayList<>();
				contactsInfos.add(contactsInfo);
				contactsKeyInfo.setInfos(contactsInfos);
				this.infos.add(contactsKeyInfo);
			}
		}
		adapter.notifyDataSetChanged();
		if (infos.size() > 0) {
			nodate_layout.setVisibility(View.GONE);
		}
		// Every group is expanded because the group click handler blocks expanding by tap.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			// 展开所有联系人分组
			listView.expandGroup(i);
		}
	}
}

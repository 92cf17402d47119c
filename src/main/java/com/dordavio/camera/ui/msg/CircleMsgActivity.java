/*
 * Shows the current user's conversation list. onCreate first fills the list from a JSON array
 * cached in SharedPreferences, then requests fresh data over the network, which replaces the list
 * and rewrites the cache. Both pull-to-refresh and load-more run that same full request again.
 * Tapping a row opens MsgDetailActivity for a result, passing the row's position. On return, the
 * row is marked locally and the list is fetched again. A long press asks for confirmation, then
 * deletes the conversation with the other user on the server and, on success, removes it from the
 * list.
 */
package com.dordavio.camera.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.msg.ConversationRequest;
import com.dordavio.camera.net.request.msg.MoveConversationRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.adapter.CircleMsgListAdapter;
import com.dordavio.camera.ui.msg.model.ConversationInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class CircleMsgActivity extends BaseActivity implements XListView.IXListViewListener,ListViewClickHelp,ListViewLongClickHelp{

	/**
	 * onActivityResult matches on this request code.
	 */
	public static final int REQUEST_DETAIL = 1;
	/**
	 * This extra key carries the row position to MsgDetailActivity. That activity returns its own
	 * launching intent as the result, so the same position comes back here.
	 */
	public static final String PARAM_REQUEST_POSITION = "request_position";

	private XListView listView ;
	private TextView titleText;
	private CircleMsgListAdapter adapter ;
	private ArrayList<ConversationInfo> infos ;
	/**
	 * This empty-state header is shown only when infos is empty. It is removed and then added
	 * again as needed after each load.
	 */
	private View noDateView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cricle_msg);
		// initView must run first because getDataFromSp and initData use infos, adapter and
		// listView. The cached list is shown before the network reply arrives.
		initView();
		getDataFromSp();
		initData();
	}

	private void initView(){
		findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
		listView = (XListView) findViewById(R.id.listView);
		infos = new ArrayList<>();
		adapter = new CircleMsgListAdapter(this, infos,this,this);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		noDateView = LayoutInflater.from(this).inflate(R.layout.msg_list_nodate_layout, null);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("Circle消息");
		// The title bar text stays hidden while the list head is visible. onScroll shows it again.
		titleText.setVisibility(View.GONE);
		View headView = LayoutInflater.from(this).inflate(R.layout.head_msg_list, null);
		TextView head_title = (TextView) headView.findViewById(R.id.head_title);
		TextView msg_time = (TextView) headView.findViewById(R.id.msg_time);
		head_title.setText("Circle消息");
		msg_time.setText("所有的Circle都在这里");
		listView.addHeaderView(headView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts header rows as well. Indices 0 and 1 keep the title
				// hidden, and 2 or more shows it.
				if (firstVisibleItem  > 1) {
					titleText.setVisibility(View.VISIBLE);
				}else{
					titleText.setVisibility(View.GONE);
				}
			}
		});
	}

	private void getDataFromSp(){
		// initData writes this cached JSON array under the key conversation_list after each
		// successful fetch.
		String conversationInfo = SharedPreferenceUtil.getCahcedFromSp("conversation_list");
		// If nothing is cached, the list is left empty until the network reply arrives.
		if (conversationInfo.isEmpty()) {
			return;
		}
		ArrayList<ConversationInfo> data = (ArrayList<ConversationInfo>)JSON.parseArray(conversationInfo, ConversationInfo.class);
		infos.addAll(data);
		adapter.notifyDataSetChanged();
		// The header is removed before it is conditionally added again, so it is never attached
		// twice.
		listView.removeHeaderView(noDateView);
		if (infos.isEmpty()) {
			listView.addHeaderView(noDateView);
		}
	}

	private void initData(){
		ConversationRequest request = new ConversationRequest();
		dispatchNetWork(request, new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				listView.setRefreshTime(DateUtils.getDate());
				listView.stopRefresh();
				listView.stopLoadMore();
				JSONObject resultObj = response.getResultObj();
				// If the content field is absent or does not parse, data is null. In that case
				// both the list and the cache keep their previous contents.
				ArrayList<ConversationInfo> data = (ArrayList<ConversationInfo>)JSON.parseArray(resultObj.getString("content"), ConversationInfo.class);
				if (data==null) {
					return;
				}
				// The cache is written first, so the next onCreate shows this reply even before
				// its own request returns.
				SharedPreferenceUtil.saveToCahcedSp("conversation_list",JSON.toJSONString(data));
				// The list is replaced rather than appended to, which is why load-more also just
				// reloads everything.
				infos.clear();
				infos.addAll(data);
				adapter.notifyDataSetChanged();
				listView.removeHeaderView(noDateView);
				if (infos.isEmpty()) {
					listView.addHeaderView(noDateView);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				// On failure, only the refresh and load indicators stop. The list already shown
				// stays as it is.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	@Override
	public void onItemChildViewClick(View view, int position) {
		switch (view.getId()) {
		case R.id.parent_layout:
			Intent intent = new Intent(CircleMsgActivity.this, MsgDetailActivity.class);
			// MsgDetailActivity reads this ConversationInfo with getSerializableExtra and needs it
			// to build its title and request.
			intent.putExtra(MsgDetailActivity.PARAM_CONVERSATION_INFO, infos.get(position));
			intent.putExtra(PARAM_REQUEST_POSITION, position);
			startActivityForResult(intent, REQUEST_DETAIL);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemChildViewLongClick(View view, final int position) {
		switch (view.getId()) {
		case R.id.parent_layout:
			TipsDialog tipsDialog = new TipsDialog(this, "", "您确定要删除该消息吗?", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {

				@Override
				public void onRightClick() {
					// The entry is looked up when the user confirms. Later removal goes by object
					// rather than by index, so the right row is removed even if positions shift
					// before the reply arrives.
					final ConversationInfo info = infos.get(position);
					// 取会话中对方的用户id
					String useridto = info.getUseridfrom().equals(CircleMsgActivity.this.getStringFromSp("user_id"))?info.getUseridto():info.getUseridfrom();
					dispatchNetWork(new MoveConversationRequest(getStringFromSp("user_id"), useridto), new NetWorkCallBackWraper() {
						@Override
						public void onSuccess(Response response) {
							infos.remove(info);
							adapter.notifyDataSetChanged();
						}

						// If the delete fails, nothing happens and the row stays in the list.
						@Override
						public void onFail(int errorCode, String errorMsg) {
						}
					});
				}

				@Override
				public void onLeftClick() {

				}
			});
			tipsDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MsgDetailActivity sets RESULT_OK on every successful load and on back, so this check
		// passes for any normal return.
		if (resultCode!=RESULT_OK) {
			return;
		}
		if (requestCode==REQUEST_DETAIL&&data!=null) {
			// A missing position yields -1, which the check below skips.
			int position = data.getIntExtra(PARAM_REQUEST_POSITION, -1);
			if (position>=0) {
				// Setting messtatus to 1 updates the row at once, and initData then reloads the
				// list from the server.
				infos.get(position).setMesstatus(1);
				adapter.notifyDataSetChanged();
				initData();
			}
		}
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled in initView. If it is triggered anyway, it runs the same full
		// reload as a refresh.
		initData();
	}
}

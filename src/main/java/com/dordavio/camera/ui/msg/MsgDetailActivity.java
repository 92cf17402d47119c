/*
 * Shows the messages of one conversation, passed in as a ConversationInfo extra. initData asks for
 * page pageIndex, 20 messages at a time, for the other user and the conversation's msgModel. The
 * reply supplies the circle, the sending user and the messages. A refresh replaces the list and a
 * load-more appends to it. The agree and refuse buttons send either an invite-bind request or a
 * circle-apply request, then update that row's operationtype. Each successful load and each back
 * exit sets RESULT_OK with the launching intent, which returns the caller's extras plus the last
 * message text under "msg".
 */
package com.dordavio.camera.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.diary.UserBindCoupleRequest;
import com.dordavio.camera.net.request.msg.MsgJudgeApplyRequest;
import com.dordavio.camera.net.request.msg.MsgListReqeust;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.msg.adapter.MsgDetailAdapter;
import com.dordavio.camera.ui.msg.model.ConversationInfo;
import com.dordavio.camera.ui.msg.model.MsgInfo;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MsgDetailActivity extends BaseActivity implements ListViewClickHelp,XListView.IXListViewListener,ListViewLongClickHelp{

	/**
	 * onCreate reads this extra before initView, which uses it for the title.
	 */
	public static final String PARAM_CONVERSATION_INFO = "conversation_info";

	private XListView listView ;
	private MsgDetailAdapter adapter ;
	private TextView titleText;
	private ArrayList<MsgInfo> msgInfos ;
	private ConversationInfo conversationInfo;
	/**
	 * Both this and userInfo stay null until the first successful response, which hands them to
	 * the adapter through its setters.
	 */
	private CircleInfo circleInfo;
	private UserInfo userInfo;
	/**
	 * When isLoadMore is true, a reply is appended to the list; when false, it replaces the list.
	 */
	private boolean isLoadMore;
	/**
	 * pageIndex starts at 1. onLoadMore increases it, and both refresh and a successful invite
	 * reset it to 1.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		conversationInfo = (ConversationInfo) getIntent().getSerializableExtra(PARAM_CONVERSATION_INFO);
		initView();
		initData();
	}

	private void initView(){
		findViewById(R.id.title_back_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The launching intent is returned as the result, so CircleMsgActivity gets its
				// position extra back.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(conversationInfo.getUserDto().getNickname());
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		msgInfos
				= new ArrayList<>();
		// circleInfo and userInfo are still null at this point.
		adapter = new MsgDetailAdapter(this, msgInfos, circleInfo, userInfo,this,this);
		listView.setAdapter(adapter);
	}

	private void initData(){
		// 取会话中对方的用户id
		String useridto = conversationInfo.getUseridfrom().equals(getStringFromSp("user_id"))?conversationInfo.getUseridto():conversationInfo.getUseridfrom();
		// The page size is sent as the string "20". The same 20 decides below whether load-more is
		// enabled.
		MsgListReqeust request = new MsgListReqeust(useridto, String.valueOf(conversationInfo.getMsgModel()), String.valueOf(pageIndex),String.valueOf(20));
		dispatchNetWork(request, new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				listView.setRefreshTime(DateUtils.getDate());
				listView.stopLoadMore();
				listView.stopRefresh();
				JSONObject resultObj = response.getResultObj();
				JSONObject contentObj = resultObj.getJSONObject("content");
				// Without a content object, the list stays unchanged. The indicators have already
				// been stopped above.
				if (contentObj==null) {
					return;
				}

				circleInfo = JSON.parseObject(contentObj.getString("circle"), CircleInfo.class);
				userInfo = JSON.parseObject(contentObj.getString("userfrom"), UserInfo.class);
				adapter.setCircleInfo(circleInfo);
				adapter.setUserInfo(userInfo);

				ArrayList<MsgInfo> data = (ArrayList<MsgInfo>)JSON.parseArray(contentObj.getString("messages"), MsgInfo.class);
				if (data==null) {
					return;
				}
				// A full page suggests there may be more. For example, 20 messages turn load-more
				// on, while 13 turn it off.
				if (data.size()>=20) {
					listView.setPullLoadEnable(true);
				}else{
					listView.setPullLoadEnable(false);
				}
				if (!isLoadMore) {
					msgInfos.clear();
				}
				msgInfos.addAll(data);
				adapter.setAvatar(conversationInfo.getAvatar());
				adapter.notifyDataSetChanged();
				// The last message of this page is stored as "msg". The empty check avoids reading
				// index -1.
				if (!data.isEmpty()) {
					MsgDetailActivity.this.getIntent().putExtra("msg", data.get(data.size()-1).getMescontent());
				}
				// The result is set on each success, so even the page's first load reports back to
				// the caller.
				MsgDetailActivity.this.setResult(RESULT_OK, MsgDetailActivity.this.getIntent());
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				// This undoes the increment from onLoadMore, so the next load-more asks for the
				// same page again. For example, a failed page 3 resets pageIndex to 2.
				if (isLoadMore) {
					pageIndex--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				showToast(errorMsg);
			}
		});
	}

	@Override
	public void onItemChildViewClick(View view, final int position) {
		switch (view.getId()) {
		
		case R.id.agree_text:
			// TYPE_INVITE goes through the invite (bind) request; any other type goes through the
			// circle apply request.
			if (msgInfos.get(position).getMestype()==MsgInfo.TYPE_INVITE) {
				inviteMsgOperation(position, MsgInfo.OPER_TYPE_AGREE);
			}else{
				applyMsgOperation(position, MsgInfo.OPER_TYPE_AGREE);
			}
			break;
		case R.id.refuse_text:
			if (msgInfos.get(position).getMestype()==MsgInfo.TYPE_INVITE) {
				inviteMsgOperation(position, MsgInfo.OPER_TYPE_REFUSE);
			}else{
				applyMsgOperation(position, MsgInfo.OPER_TYPE_REFUSE);
			}
			break;
		// This opens the user center with userInfo from the last response, which is null if no
		// response has arrived yet.
		case R.id.user_photo_bg:
			Intent intent = new Intent(this,UserCenterActivity.class);
			intent.putExtra("user_info", userInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void applyMsgOperation(final int position,final int operationType){
		showLoadingDialog();
		// This uses circleInfo's guid, so it needs at least one successful response. The operation
		// code is sent as a string.
		MsgJudgeApplyRequest request = new MsgJudgeApplyRequest(msgInfos.get(position).getGuid(),circleInfo.getGuid(), String.valueOf(operationType));
		dispatchNetWork(request, new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				dismissLoadingDialog();
				// Only the local row changes on success. Unlike the invite path, nothing is
				// reloaded.
				msgInfos.get(position).setOperationtype(operationType);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				dismissLoadingDialog();
				showToast(errorMsg);
			}
		});
	}

	private void inviteMsgOperation(final int position,final int operationType){
		showLoadingDialog();
		// operationType is not part of this request; agree and refuse both send the sender id and
		// message guid. operationType only sets the local row state.
		UserBindCoupleRequest request = new UserBindCoupleRequest(msgInfos.get(position).getSenderid(),msgInfos.get(position).getGuid());
		dispatchNetWork(request, new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				// The account is marked as bound through LoginHandler.
				LoginHandler.updateBindStatus(1);
				dismissLoadingDialog();
				msgInfos.get(position).setOperationtype(operationType);
				adapter.notifyDataSetChanged();
				// This resets to the first page and reloads, so the list reflects the server after
				// the bind.
				isLoadMore = false;
				pageIndex = 1;
				initData();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				dismissLoadingDialog();
				showToast(errorMsg);
			}
		});
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		pageIndex = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		pageIndex++;
		initData();
	}

	@Override
	public void onBackPressed() {
		// The system back key behaves the same as the title back button.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onItemChildViewLongClick(View view, int position) {
	}
}

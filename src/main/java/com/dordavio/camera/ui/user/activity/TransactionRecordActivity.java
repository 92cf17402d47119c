/*
 * Shows the user's payment records and lets a record be paid again through Alipay or WeChat.
 * initData fills the infos list that the adapter displays, and shows the empty layout when there
 * are no records. A repay tap in a row opens PaymentOptionsDialog, and each choice first creates
 * an order on the server and then hands it to that payment SDK. A successful payment sets
 * RESULT_OK and finishes the activity. Alipay's result arrives through mHandler and WeChat's
 * through the static WxPayManager callback.
 */
package com.dordavio.camera.ui.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.topic.AlipayOrderRequest;
import com.dordavio.camera.net.request.topic.WechatOrderRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.user.PayResult;
import com.dordavio.camera.ui.user.adapter.PayRecordListAdapter;
import com.dordavio.camera.ui.user.dialog.PaymentOptionsDialog;
import com.dordavio.camera.ui.user.model.PayRecordInfo;
import com.dordavio.camera.ui.user.model.WechatModel;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.wxapi.WxPayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易记录
 */
public class TransactionRecordActivity extends BaseActivity implements ListViewClickHelp, Handler.Callback {

    public static final int REQUEST_BUY_VIP = 1;

    private XListView listView;
    private LinearLayout nodate_layout;

    private PayRecordListAdapter adapter;
    /**
     * This is the same list object the adapter was built with. It is only changed in place and
     * followed by notifyDataSetChanged, so the adapter always sees the current records.
     */
    private ArrayList<PayRecordInfo> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        nodate_layout = findViewById(R.id.nodate_layout);
        listView = findViewById(R.id.listView);
        infos = new ArrayList<PayRecordInfo>();
        adapter = new PayRecordListAdapter(TransactionRecordActivity.this, infos, this);
        listView.setAdapter(adapter);
        // Pull-to-load and pull-to-refresh are both off, so the records are loaded only once, from
        // onCreate.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    /**
     * Only clicks on repay_text open the payment dialog; clicks on other child views are ignored.
     */
    @Override
    public void onItemChildViewClick(View childView, int position) {
        switch (childView.getId()) {
            case R.id.repay_text:
                PaymentOptionsDialog dialog = new PaymentOptionsDialog(TransactionRecordActivity.this, new PaymentOptionsDialog.IPaymentCheckedCallback() {
                    @Override
                    public void onUserChecked(PaymentOptionsDialog.PayType payType) {
                        if (payType == PaymentOptionsDialog.PayType.ALI) {
                            buyVipByAli(payType);
                        } else if (payType == PaymentOptionsDialog.PayType.WECHAT) {
                            buyVipByWechat(payType);
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    private void buyVipByWechat(PaymentOptionsDialog.PayType payType) {
        WechatOrderRequest request = new WechatOrderRequest("1");
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // content holds a JSON string that is parsed into WechatModel. If parsing yields
                // null, the flow stops with no message.
                String content = response.getResultObj().getString("content");
                WechatModel model = JSON.parseObject(content, WechatModel.class);

                if (model == null) {
                    return;
                }

                PayReq req = new PayReq();
                req.partnerId = model.getMch_id();
                req.appId = model.getAppid();
                req.prepayId = model.getPrepay_id();
                // "Sign=WXPay" is the fixed package value the WeChat Pay SDK uses for app
                // payments.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = model.getNonce_str();
                req.timeStamp = model.getTimestamp();
                req.sign = model.getSign();

                // The callback is a static field, so each call replaces the previous one. Success
                // sets RESULT_OK and finishes, while cancel and failure leave the screen open.
                WxPayManager.iPayCallback = new WxPayManager.IPayCallback() {
                    @Override
                    public void paySuccess() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void payCancle() {
                    }

                    @Override
                    public void payFail() {
                    }
                };

                App.getInstance().iwxapi.sendReq(req);
            }

            @Override
            public void onFail(int code, String err) {
            }
        });
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result map
     * to mHandler.
     */
    private void buyVipByAli(PaymentOptionsDialog.PayType payType) {

        AlipayOrderRequest request = new AlipayOrderRequest("1");

        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The order string sits inside the content object and is passed to payV2
                // unchanged.
                final String orderInfo = response.getResultObj().getJSONObject("content").getString("order");   // 订单信息

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(TransactionRecordActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFail(int code, String err) {
            }
        });
    }

    public static final int SDK_PAY_FLAG = 1;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can call finish.
     */
    private Handler mHandler = new Handler(this);

    private void initData() {
        Request request = new Request("/pay/get/record");
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                String content = response.getResultObj().getString("content");

                // A null parse result is treated as a failure: the existing list and the
                // empty-view state are left as they were.
                ArrayList<PayRecordInfo> infoList = (ArrayList<PayRecordInfo>) JSON.parseArray(content, PayRecordInfo.class);
                if (infoList == null) {
                    LogUtil.i("交易记录解析失败");
                    return;
                }

                infos.clear();
                infos.addAll(infoList);

                adapter.notifyDataSetChanged();

                // Shows the empty layout when the server returns zero records, for example "[]".
                if (infos.isEmpty()) {
                    nodate_layout.setVisibility(View.VISIBLE);
                } else {
                    nodate_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String err) {

            }
        });
    }

    /**
     * Handles only SDK_PAY_FLAG messages and returns false for every message. Any status other
     * than "9000" is only logged and leaves the screen open.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SDK_PAY_FLAG) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            /**
             对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            LogUtil.i("resultStatus = " + resultStatus + "  resultInfo = " + resultInfo.toString());

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Marks the user as VIP locally before returning RESULT_OK to the caller.
                saveToSp("is_vip_user", true);
                setResult(RESULT_OK);
                finish();
            }
        }

        return false;
    }
}
